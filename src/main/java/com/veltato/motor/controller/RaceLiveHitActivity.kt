/*
 * Shows race pictures, videos and hot content for the current year's seasons. On creation it
 * fetches the year's seasons, keeps them in mBean, puts a RaceVideoPicFragment in the container
 * for the first season and fills the spinner with the season names. After that, the two
 * competition images, the three tabs and the spinner all go through showIndex. showIndex restyles
 * the tabs and asks the fragment to reload for the chosen tab, competition type and selected
 * season.
 */
package com.veltato.motor.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.fragment.RaceVideoPicFragment
import com.veltato.motor.model.entity.MatchSectionDetailBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.widget.MotorTitleView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_race_live_hit.*
import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class RaceLiveHitActivity : BaseButterKnifeActivity() {

    /**
     * The spinner listener passes this value to showIndex, so changing season reloads tab 1.
     */
    var typeUrl = "1"
    /**
     * The starting "2" matches iv_tongyisai, which is preselected below. iv_jinkana sets "1".
     */
    var competitionType = "2"

    /**
     * showIndex indexes this list with the spinner's selected position, so it must be filled
     * before any tab or competition is chosen.
     */
    var mBean: List<MatchSectionDetailBean>? = null
    override fun pushLayoutId(): Int {
        return R.layout.activity_race_live_hit
    }

    override fun onLeftClick(v: View?) {
        super.onLeftClick(v)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.activity_title).setOnTitleClickListener(this)

        // The request finishes asynchronously. Until it succeeds, the fragment is null and mBean
        // is unset.
        getYearRace()

        findViewById<ImageView>(R.id.iv_tongyisai).setOnClickListener {
            // Tapping the image that is already selected does nothing. Otherwise the two images
            // swap selection like a radio pair and the view reloads on tab 1.
            if (!it.isSelected) {
                it.isSelected = true
                iv_jinkana.isSelected = false
                competitionType = "2"
                showIndex(1)
            }
        }
        findViewById<ImageView>(R.id.iv_jinkana).setOnClickListener {
            if (!it.isSelected) {
                it.isSelected = true
                iv_tongyisai.isSelected = false
                competitionType = "1"
                showIndex(1)
            }
        }


        findViewById<LinearLayout>(R.id.ll_pic).setOnClickListener { showIndex(1) }
        findViewById<LinearLayout>(R.id.ll_video).setOnClickListener { showIndex(2) }
        findViewById<LinearLayout>(R.id.ll_hot).setOnClickListener { showIndex(3) }
        iv_tongyisai.isSelected = true

        type_spinner!!.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                showIndex(typeUrl.toInt())
            }

        })
    }

    /**
     * This stays null until the first successful season load. showIndex uses safe calls on it.
     */
    var raceVideoPicFragment: RaceVideoPicFragment? = null

    private fun getYearRace() {
        // Only the four-digit year is sent, so the request covers every season of the current
        // year.
        val sdf = SimpleDateFormat("yyyy", Locale.CHINA)
        RetrofitUtils.getApiUrl().getRaceByYear(sdf.format(Date())).compose(RxHelper.observableIO2Main(this))
            .subscribe(object : MyObserver<List<MatchSectionDetailBean>>(this, true) {
                override fun onSuccess(bean: List<MatchSectionDetailBean>?, message: String?) {
                    // A null or empty response leaves mBean unset and creates no fragment.
                    if (bean != null && bean.size != 0) {
                        if (bean[0].getId() == 0) {
                            // a leading entry with id 0 is left out of the list
                            val list = bean.toMutableList()
                            list.removeAt(0)
                            // If the only entry had id 0, nothing is shown.
                            if (list.isEmpty()) return
                            mBean = list
                        } else {
                            mBean = bean
                        }

                        // The first kept season seeds the fragment, matching the spinner's index 0
                        // set below.
                        raceVideoPicFragment = RaceVideoPicFragment.newInstance(typeUrl, competitionType, mBean!![0].getId())
                        supportFragmentManager.beginTransaction().also {

                            it.replace(R.id.fragment_race_rank, raceVideoPicFragment!!)
                            it.commit()
                        }
                        type_spinner.attachDataSource(mBean!!.map { it.competitionName })
                        type_spinner.setSelectedIndex(0)
                    }

                }

                override fun onFailure(e: Throwable?, message: String?, error: String?) {

                }

            })
    }

    /**
     * index 1, 2 and 3 pick the picture, video and hot tab. Every tab is first reset to the plain
     * style, so any other value leaves no tab highlighted. The fragment still reloads in that
     * case.
     */
    private fun showIndex(index: Int) {
        tv_pic.textSize = 14F
        tv_pic.setTextColor(resources.getColor(R.color.color70768f))
        view_pic.visibility = View.GONE
        tv_video.textSize = 14F
        tv_video.setTextColor(resources.getColor(R.color.color70768f))
        view_video.visibility = View.GONE
        tv_hot.textSize = 14F
        tv_hot.setTextColor(resources.getColor(R.color.color70768f))
        view_hot.visibility = View.GONE
        when (index) {
            1 -> {
                tv_pic.textSize = 18F
                tv_pic.setTextColor(resources.getColor(R.color.color0b1338))
                view_pic.visibility = View.VISIBLE
            }

            2 -> {
                tv_video.textSize = 18F
                tv_video.setTextColor(resources.getColor(R.color.color0b1338))
                view_video.visibility = View.VISIBLE
            }

            3 -> {
                tv_hot.textSize = 18F
                tv_hot.setTextColor(resources.getColor(R.color.color0b1338))
                view_hot.visibility = View.VISIBLE
            }
        }

        raceVideoPicFragment?.stateView?.showLoading()
        raceVideoPicFragment?.initData(index)
        // The season id comes from the spinner position. For example, a selected index of 1 sends
        // mBean[1].getId() with the tab number as text, such as "2" for video.
        raceVideoPicFragment?.getData("refresh", "$index", competitionType, mBean!![type_spinner.getSelectedIndex()].getId())
    }

}
