/*
 * Shows a paged list of dealers, filtered by province and city, by the user's position, by order
 * type and by the caller's source. setView installs the adapter, loads the provinces and asks for
 * the location permission. doLocation then either starts a location fix or loads the list without
 * a position. A fix, a province pick or a city pick each updates a shared filter field and calls
 * refresh, and getDealerList builds its request from those fields. Tapping a dealer either returns
 * it to the caller as the activity result or opens its detail screen.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.DealerAdapter
import com.veltato.motor.controller.BaseListActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MotorLatLng
import com.veltato.motor.model.entity.ProvinceInfo
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView

import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

//门店列表
open class ChoiceDealerActivity: BaseListActivity(), AMapLocationListener, MotorTitleView.OnTitleClickListener {
    /**
     * RESULT is the result code passed to setResult when a dealer is returned to the caller.
     */
    companion object {
        var RESULT = 100
        /**
         * The "from" extra is read back in setView, and a non-empty value makes item taps return
         * the dealer instead of opening its detail.
         */
        fun choiceDealer(context: Activity, requestCode: Int, from: String?) {
            val intent = Intent(context, ChoiceDealerActivity::class.java)
            intent.putExtra("from", from)
            context.startActivityForResult(intent, requestCode)
        }
        /**
         * setView reads orderType with getIntExtra and a default of 0, and getDealerList sends it
         * only when it is above 0.
         */
        fun choiceDealer(context: Activity, requestCode: Int, from: String?, orderType: Int?) {
            val intent = Intent(context, ChoiceDealerActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("orderType", orderType)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * This list is handed to DealerAdapter and is only cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the current contents.
     */
    var dealerInfos: MutableList<DealerInfo> = ArrayList()//门店列表
    private var provinceId: String? = null //省份ID
    private var cityId: String? = null //City的ID
    var provinceInfos: MutableList<ProvinceInfo> = ArrayList() //省份数组
    var orderType:Int? = 0
    var userLocation: String? = null    //用户位置 "纬度,经度"
    /**
     * Set by the first failed fix so that only that failure triggers a list load.
     */
    private var fixFailed = false
    var from: String? = null
    /**
     * Sent as the "suid" request parameter only when it is non-empty.
     */
    var suid: String? = null
    var citys: MutableList<String> = ArrayList() //City数组
    /**
     * proIndex indexes provinceInfos, and cityIndex indexes the nodes of that province.
     */
    private var proIndex: Int=0
    private var cityIndex: Int=0
    var dealerAdapter: RecyclerView.Adapter<*>? = null

    /**
     * The item position indexes dealerInfos directly, so the adapter must show dealerInfos in the
     * same order.
     */
    open fun setAdapter() {
        dealerAdapter = DealerAdapter(dealerInfos, this)
        fragment_circle_common_recyview.adapter = dealerAdapter
        val adapter = dealerAdapter as DealerAdapter
        adapter.setItemClick(object : DealerAdapter.ItemClick {
            override fun itemClick(position: Int) {
                //有来源时返回选中的门店，否则进入门店详情
                if (!TextUtils.isEmpty(from)) {
                    val intent = Intent()
                    intent.putExtra("dealerInfo", dealerInfos[position])
                    setResult(RESULT, intent)
                    finish()
                }else{
                    val intent = Intent(this@ChoiceDealerActivity, DealerDetailActivity::class.java)
                    intent.putExtra("dealerInfo", dealerInfos[position])
                    this@ChoiceDealerActivity.startActivity(intent)
                }
            }
        })
    }

    /**
     * The adapter is installed before any request runs, because getDealerList notifies
     * dealerAdapter and the list view when results arrive.
     */
    override fun setView(savedInstanceState: Bundle?) {
        //初始化适配器
        setAdapter()
        //获取省份列表
        getProvinceList()
        //读取已缓存的当前位置
        if (MotorApplication.getInstance().currentLocation != null) {
            val amap = MotorApplication.getInstance().currentLocation
        }
        //申请定位权限
        requestPermission(258, getString(R.string.str_need_location_per))
        // The city spinner has no data until a province is picked, so its empty state asks the
        // user to choose a province first.
        val nicePro = findViewById<NiceSpinner>(R.id.city_spinner)
        nicePro?.setShowNoData(object :NiceSpinner.ShowNoData{
            override fun showNoData() {
                ToastUtils.showShortToast(this@ChoiceDealerActivity, "请先选择省份")
            }

        })
        // from keeps its current value unless the intent carries a non-empty one.
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            from = intent.getStringExtra("from")
        }
        orderType = intent.getIntExtra("orderType", 0)
        layout_public_title.setOnTitleClickListener(this)
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    /**
     * When permission is granted this activity is the location listener. When it is denied the
     * list loads at once with no userLocation.
     */
    override fun doLocation(granted: Boolean) {
        if (granted) {
            LocationUtils.getInstance().startLocation(this, this)
        } else {
            getDealerList()
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation) {
        try {
            LogUtil.e(TAG, "location" + amapLocation.toStr() + "," + amapLocation.getAddress())
            if (amapLocation.errorCode != 0) {
                // A failed fix has no position: the first one loads the list without it, and
                // location goes on until a fix succeeds.
                if (!fixFailed) {
                    fixFailed = true
                    refresh()
                }
                return
            }
            // The successful fix is cached on the application object for other screens to read.
            MotorApplication.getInstance().setCurrentLocation(amapLocation)
            var latLng = MotorLatLng(amapLocation.latitude, amapLocation.longitude)
            //刷新当地门店
            userLocation = amapLocation.latitude.toString() + "," + amapLocation.longitude.toString()
            refresh()
            // Location stops after the first good fix, so later position updates do not reload the
            // list.
            LocationUtils.getInstance().stopLocation()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null userLocation means the one-shot request started in doLocation is still pending.
        if (userLocation == null) {
            LocationUtils.getInstance().stopLocation()
        }
    }

    /**
     * Resetting page to 1 makes a successful getDealerList clear dealerInfos before adding
     * results, instead of appending them.
     */
    override fun refresh() {
        page = 1
        getDealerList()
    }


    /**
     * 获取省份列表
     */
    fun getProvinceList(): Unit? {
        // The response body goes through parseResult, and its "items" array becomes ProvinceInfo
        // objects. Failures are ignored, which leaves the province spinner without data.
        getWithoutProgress("https://api.dealers.example/wx/wx/mz/region/get", null, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                provinceInfos.clear()
                //获取省份列表
                val jsonData = JSON.parseObject(parseResult(result))
                provinceInfos = JSON.parseArray(jsonData.getString("items"), ProvinceInfo::class.java)
                val pro = ArrayList<String>()
                // Names are added in server order, so a spinner position equals the index into
                // provinceInfos.
                for (i in 0..provinceInfos.size - 1) {
                    pro.add(provinceInfos[i].regionName)
                }
                initProSpinner(pro)
            }

            override fun onConnectionFailed() {
            }

            override fun onServerError(result: String, statusCode: Int) {
            }
        })
        return Unit
    }

    /**
     * 初始化省份列表
     */
    private fun initProSpinner(pro: List<String>) {
        val nicePro = findViewById<NiceSpinner>(R.id.pro_spinner)
        nicePro?.attachDataSource(pro)
        nicePro?.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                proIndex = position
                (view as TextView).gravity = Gravity.CENTER_HORIZONTAL
                //获取省份的ID
                provinceId = provinceInfos[proIndex].id.toString()
                //将城市列表清空，并增加当前省份的 城市
                citys.clear()
                for (i in 0..provinceInfos[proIndex].nodes.size - 1) {
                    citys.add(provinceInfos[proIndex].nodes[i].regionName)
                }
                // An empty cityId counts as absent in getDealerList, so the list reloads for the
                // whole province until a city is chosen.
                cityId =""                //清空上一次的cityId
                val nicePro = findViewById<NiceSpinner>(R.id.city_spinner)
                nicePro.setText(getString(R.string.str_choice_city))
                //数据改变通知
                refresh()
                // citys is built from the same province's nodes, so a city spinner position
                // matches an index into nodes.
                initCitySpinner(citys)
            }
        })
    }

    /**
     * 根据当前省份加载城市列表，设置数据切换监听
     */
    private fun initCitySpinner(city: List<String>) {
        val cityPro = findViewById<NiceSpinner>(R.id.city_spinner)
        cityPro?.attachDataSource(city)
        cityPro?.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner?, view: View?, position: Int, id: Long) {
                cityIndex = position
                (view as TextView).gravity = Gravity.CENTER_HORIZONTAL
                //获取city的ID
                val city = provinceInfos[proIndex].nodes[cityIndex]
                cityId = city.id.toString()
                //搜索查询特定的区域的数据
                refresh()
            }
        })
    }

    override fun pushLayoutId(): Int {
        return R.layout.dealer_choice_activity
    }

    /**
     * 获取门店列表
     */
    fun getDealerList(): Unit? {
        // params is cleared on every call, so a filter dropped since the last request is not sent
        // again.
        params.clear()
        params["page"] = page
        params["size"] = size
        if (!TextUtils.isEmpty(provinceId))
            params["provinceId"] = provinceId!!
        if (orderType!!>0)
            params["orderType"] = orderType!!
        if (!TextUtils.isEmpty(cityId))
            params["cityId"] = cityId!!
        if (!TextUtils.isEmpty(suid))
            params["suid"] = suid!!
        if (!TextUtils.isEmpty(userLocation))
            params["userLocation"] = userLocation!!
        // isAuthen is sent for the sources "appoint", "repair" and "service". A null from matches
        // none of them, because Kotlin's nullable equals returns false.
        if (!TextUtils.isEmpty(from) && (from.equals("appoint") || from.equals("repair")) || from.equals("service")) {
            params["isAuthen"] = "1"
        }
        getWithoutProgress("https://api.dealers.example/wx/wx/mz/sales/list", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: "+result)
                fragment_circle_common_recyview.refreshComplete()
                // On an UNAUTHORIZED reply the list is emptied and the login screen opens, and the
                // method returns before any paging state changes.
                if (!TextUtils.isEmpty(result) && JSON.parseObject(result).getString("error") == "UNAUTHORIZED") {
                    dealerInfos.clear()
                    startActivity(Intent(this@ChoiceDealerActivity, LoginActivity::class.java))
                    //刷新门店列表
                    dealerAdapter?.notifyDataSetChanged()
                    fragment_circle_common_recyview.invalidate()
                    return
                }
                //获取门店列表
                val jsonData = JSON.parseObject(parseResult(result))
                val dealerList = JSON.parseArray(jsonData.getString("items"), DealerInfo::class.java)
                LogUtil.v(TAG, "size " + dealerList?.size)
                if(page==1)
                    dealerInfos.clear()
                if (dealerList != null && dealerList.size > 0) {
                    // New dealers are checked by suId against a snapshot of the list already
                    // shown. With shown suIds A and B and a page returning B and C, only C is
                    // added. Reversing the snapshot changes only the scan order, not the result.
                    var listedDealers = ArrayList<DealerInfo>()
                    listedDealers.addAll(dealerInfos)
                    listedDealers.reverse()
                    for (dealer in dealerList) {
                        var hasType = false
                        for (nodeInfo in listedDealers) {
                            if (dealer.suId == nodeInfo.suId) {
                                hasType = true
                                break
                            }
                        }
                        if (!hasType)
                            dealerInfos.add(dealer)
                    }
                    // page moves on only after a full page. With size 10, a 10-item reply sets
                    // page to 2, and a 7-item reply keeps it and turns off loading more.
                    if (dealerList.size == size)
                        page += 1
                    if (dealerList.size < size) {
                        fragment_circle_common_recyview.setNoMore(true)
                        fragment_circle_common_recyview.setLoadingMoreEnabled(false)
                    } else {
                        fragment_circle_common_recyview.setNoMore(false)
                        fragment_circle_common_recyview.setLoadingMoreEnabled(true)
                    }
                    if (page == 1 && dealerInfos.size == 0) {
                        fragment_circle_common_recyview.visibility = View.GONE
                        layout_public_error.visibility = View.VISIBLE
                    } else {
                        fragment_circle_common_recyview.visibility = View.VISIBLE
                        layout_public_error.visibility = View.GONE
                    }
                    //刷新门店列表
                    dealerAdapter?.notifyDataSetChanged()
                    fragment_circle_common_recyview.invalidate()
                } else {
                    // A null or empty reply ends paging. On page 1 dealerInfos was already
                    // cleared, so the notify shows the empty list behind the error layout.
                    fragment_circle_common_recyview.setNoMore(true)
                    fragment_circle_common_recyview.setLoadingMoreEnabled(false)
                    if (page == 1) {
                        //首页无数据时显示空页面并刷新已清空的列表
                        fragment_circle_common_recyview.visibility = View.GONE
                        layout_public_error.visibility = View.VISIBLE
                        dealerAdapter?.notifyDataSetChanged()
                    }
                }
            }

            // A server or connection failure only stops the refresh indicator, and the list and
            // page stay as they were.
            override fun onServerError(result: String, statusCode: Int) {
                fragment_circle_common_recyview.refreshComplete()
            }

            override fun onConnectionFailed() {
                fragment_circle_common_recyview.refreshComplete()
            }
        })
        return Unit
    }

    /**
     * This asks for the current page, which the last full reply has already advanced.
     */
    override fun loadMore() {
        getDealerList()
    }

    /**
     * Returns null because setAdapter installs the list's adapter directly.
     */
    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return null
    }
}
