/*
 * Shows an indexed list of motorbike brands with a header of recommended ones, and hands the
 * chosen brand on to SelectTypeActivity. onCreate sets up the title bar and the IndexableLayout,
 * attaches the brand adapter and then the header adapter, and only then requests the brand list.
 * The success callback fills allBrands and hotBrand, which the two adapters read from. Every click
 * path resolves to a BrandInfo and goes through toDetailType; a RESULT_OK coming back, or a
 * "finish" message, closes this screen.
 */
package com.veltato.motor.controller.ride

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONArray
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.BrandHeaderAdapter
import com.veltato.motor.adapter.BrandInfoAdpter
import com.veltato.motor.listener.OnItemClickListener
import com.veltato.motor.model.entity.BrandInfo
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.widget.MotorTitleView
import java.io.Serializable
import me.yokeyword.indexablerv.IndexableLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectBrandActivity : BaseButterKnifeActivity(), OnItemClickListener {
    var brandAdapter: BrandInfoAdpter? = null
    var headAdapter: BrandHeaderAdapter? = null
    /**
     * Full server list in server order; positions from the brand adapter and from onItemClick
     * index into it. Empty until the request succeeds, so the list starts blank.
     */
    var allBrands: MutableList<BrandInfo> = arrayListOf()
    /**
     * Subset of allBrands whose recommend is 1; header click positions index into this list, not
     * allBrands.
     */
    var hotBrand: MutableList<BrandInfo> = arrayListOf()

    // Views filled by SelectBrandActivity_ViewBinding at bind time.
    @JvmField var layout_public_title: MotorTitleView? = null
    @JvmField var layout_public_swipe_refresh: SwipeRefreshLayout? = null
    @JvmField var fragment_circle_common_recyview: RecyclerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.layout_public_title)!!.setOnTitleClickListener(this)
        findViewById<MotorTitleView>(R.id.layout_public_title)!!.setTextCenter(R.string.str_select_brand)

        findViewById<IndexableLayout>(R.id.indexAbleLayout)!!.setOverlayStyle_Center()
        findViewById<IndexableLayout>(R.id.indexAbleLayout)!!.setLayoutManager(LinearLayoutManager(this))
        setBrandAdapter()
        findViewById<IndexableLayout>(R.id.indexAbleLayout)!!.setCompareMode(0)
        setHeaderAdapter()

        getBrands()
    }

    private fun setHeaderAdapter() {
        // The header starts with one empty-string entry until setData replaces it with hotBrand.
        val list = mutableListOf("")
        headAdapter = BrandHeaderAdapter(" ", "热门品牌", list, this)
        findViewById<IndexableLayout>(R.id.indexAbleLayout)!!.addHeaderAdapter(headAdapter)
        // getOrNull makes clicks on positions with no hot brand, such as the placeholder before
        // data loads, do nothing.
        headAdapter!!.setItemClick { position ->
            hotBrand.getOrNull(position)?.let { toDetailType(it) }
        }
    }

    private fun setBrandAdapter() {
        brandAdapter = BrandInfoAdpter(this)
        brandAdapter!!.setDatas(allBrands)
        findViewById<IndexableLayout>(R.id.indexAbleLayout)!!.setAdapter(brandAdapter)
        // Only a non-negative originalPosition is used, as an index into allBrands.
        brandAdapter!!.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            if (originalPosition >= 0) {
                toDetailType(allBrands[originalPosition])
            }
        }
    }


    private fun getBrands() {
        // params is shared state on the base class; clearing it keeps earlier values out of this
        // request.
        params.clear()
        loadingDialog?.show()
        getWithoutProgress(
            "https://api.ride-service.example/wx/wx/brand/listAll", params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    loadingDialog.dismiss()
                    // Example: three brands with recommend 1, 0, 1 put all three in allBrands and
                    // the first and third in hotBrand.
                    val mList = JSONArray.parseArray(
                        parseResult(result),
                        BrandInfo::class.java
                    )
                    // addAll appends, so the lists hold one copy only because getBrands runs once,
                    // from onCreate.
                    allBrands.addAll(mList)
                    // brands flagged as recommended go to the hot brand header
                    for (i in mList.indices) {
                        if (mList[i].recommend == 1) {
                            hotBrand.add(mList[i])
                        }
                    }
                    headAdapter!!.setData(hotBrand)
                    headAdapter!!.notifyDataSetChanged()
                    brandAdapter!!.setDatas(allBrands)
                    brandAdapter!!.notifyDataSetChanged()
                }

                // Only the dialog is closed; both lists keep what they had, which is nothing on
                // first load.
                override fun onServerError(result: String, statusCode: Int) {
                    loadingDialog.dismiss()
                }
            })
    }

    /**
     * position indexes allBrands directly.
     */
    override fun onItemClick(position: Int) {
        toDetailType(allBrands[position])
    }

    private fun toDetailType(entity: BrandInfo) {
        var intent = Intent(this, SelectTypeActivity::class.java)
        intent.putExtra("motorbikeBrand", entity as Serializable)
        // Forwards this screen's isAddMotor flag, defaulting to true when the caller gave none.
        intent.putExtra("isAddMotor", getIntent().getBooleanExtra("isAddMotor", true))
        startActivityForResult(intent, 8195)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        if (!TextUtils.isEmpty(message) && message.equals("finish"))
            finish()
    }

    /**
     * requestCode is not checked, so any child result with RESULT_OK ends this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A missing result Intent is replaced by an empty one, so the caller still receives
            // isAdd.
            val result = data ?: Intent()
            result.putExtra("isAdd", true)
            setResult(Activity.RESULT_OK, result)
            finish()
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_select_brand
    }

}
