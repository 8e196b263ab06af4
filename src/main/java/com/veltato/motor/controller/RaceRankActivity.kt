/*
 * Shows one year's races as a horizontal strip of selectable names, each backed by a ranking
 * fragment, and swaps the visible fragment when a name is tapped. onCreate reads the starting tab
 * from the intent, sets up the strip's adapter, then requests the current year's races. The
 * response fills data and fragmentArrayList in the same order and opens the tab at initIndex. A
 * tap moves the "selected" flag in data and calls changeTab, which hides mCurrentFrgment and shows
 * or adds the chosen fragment in one transaction.
 */
package com.veltato.motor.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.RaceRankSectionAdapter
import com.veltato.motor.controller.fragment.RaceRankFragment
import com.veltato.motor.model.entity.MatchSectionDetailBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.widget.MotorTitleView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class RaceRankActivity : BaseButterKnifeActivity() {

    /**
     * Tab to open first, read from the "positionFragment" extra with default 0.
     */
    var initIndex = 0
    /**
     * Entry i holds "name" and "selected" for race i and lines up with fragmentArrayList entry i.
     */
    var data = mutableListOf<Map<String, Any>>()
    /**
     * Position whose fragment is on screen; only changeTab sets it, so a tap on the shown tab
     * starts no transaction.
     */
    var currentIndex = 0
    var fragmentArrayList: MutableList<Fragment>? = null
    var mCurrentFrgment: Fragment? = null
    var adapter: RaceRankSectionAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(positionFragment: Int, context: Context) {
            context.startActivity(Intent(context, RaceRankActivity::class.java)
                    .putExtra("positionFragment", positionFragment))
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_race_rank
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.data_custom_title).setOnTitleClickListener(this)
        if (intent != null) {
            initIndex = intent.getIntExtra("positionFragment", 0)
        }
        val recyclerView = findViewById<RecyclerView>(R.id.race_rank_section_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter = RaceRankSectionAdapter(R.layout.item_race_rank_section, null)
        adapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Every map added to data carries a Boolean under "selected", so this cast holds.
                if (!(data[position]["selected"] as Boolean)) {
                    //重置所有选中状态
                    for (i in data.indices) {
                        // Adding a map makes a new map with "selected" overwritten and stores it
                        // back at i, keeping "name".
                        data[i] += mapOf("selected" to false)
                    }
                    data[position] += mapOf("selected" to true)

                }
                // For example, tapping position 2 while 0 is shown hides fragment 0 and shows
                // fragment 2.
                if (position != currentIndex) {
                    changeTab(position)
                }
                adapter.notifyDataSetChanged()
            }
        })
        recyclerView.adapter = adapter
        getData_2()
    }

    private fun fuck() {
        for (i in 0 until 5) {
            data.add(mutableMapOf("name" to "贵阳骏驰国际赛车场", "selected" to (i == 0)))
        }
    }

    private fun getData_2() {
        // The current year, formatted as four digits, selects which races are returned.
        RetrofitUtils.getApiUrl().getRaceByYear(SimpleDateFormat("yyyy", Locale.CHINA).format(Date()))
                .compose(RxHelper.observableIO2Main(this)).subscribe(object : MyObserver<List<MatchSectionDetailBean>>(this, true) {
                    override fun onSuccess(tResponse: List<MatchSectionDetailBean>?, message: String?) {
                        tResponse?.let {
                            if (tResponse.isNotEmpty()) {
                                fragmentArrayList = ArrayList()
                                for (i in 0 until tResponse.size) {
                                    // Only the entry at initIndex starts selected; if initIndex is
                                    // past the end, none is.
                                    data.add(mutableMapOf("name" to tResponse[i].competitionName, "selected" to (i == initIndex)))
                                    fragmentArrayList?.add(RaceRankFragment.newInstance(tResponse[i], i == 0))
                                }
                                adapter!!.setNewInstance(data)
                                changeTab(initIndex)
                            }
                        }

                    }

                    override fun onFailure(e: Throwable?, errorCode: String?, msg: String?) {

                    }
                })
    }

    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        finish()
    }

    private fun changeTab(position: Int) {
        fragmentArrayList?.let {
            // The bounds check makes an out-of-range position a no-op, leaving currentIndex
            // unchanged.
            if (it.size > position) {
                currentIndex = position
                val ft = supportFragmentManager.beginTransaction()
                //隐藏之前的Fragment
                mCurrentFrgment?.let {
                    ft.hide(it)
                }
                //根据tag找到fragment,如果不为空,则直接显示
                var fragment = supportFragmentManager.findFragmentByTag(it[currentIndex].javaClass.name + currentIndex) ?: it[position]
                mCurrentFrgment = fragment
                if (!fragment.isAdded) {
                    ft.add(R.id.fragment_race_rank, fragment, fragment.javaClass.name + position)
                } else {
                    ft.show(fragment)
                }
                // The whole hide, add or show step is applied as one transaction.
                ft.commit()
            }
        }
    }
}
