/*
 * Shows a paged list of tutorial items (RoomInfo) loaded from the server, with pull-to-refresh and
 * load-more. setView wires the title, divider and adapter, then starts the first request. refresh
 * resets page to 1 and loadMore reuses the current page. The success callback merges items into
 * moments through dealRepeat, caches page one and moves page forward only after a full page
 * arrives. On connection failure, the cached first page fills an empty list. An UNAUTHORIZED error
 * clears the list and opens the login screen.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.veltato.motor.R
import com.veltato.motor.adapter.RideSchoolAdapter
import com.veltato.motor.controller.BaseListActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.model.entity.RoomInfo
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration
import java.util.ArrayList

/**
 * 骑士学堂列表
 */
class RideSchoolActivity : BaseListActivity(), MotorTitleView.OnTitleClickListener {

    /**
     * List handed to the adapter; callbacks change it in place and then call notifyDataSetChanged.
     */
    var moments: MutableList<RoomInfo>? = ArrayList()
    var schoolAdapter: RideSchoolAdapter? = null


    override fun setView(savedInstanceState: Bundle?) {
        //顶部标题
        layout_public_title.setTextCenter("骑士学堂")
        layout_public_title.setOnTitleClickListener(this)
        //列表
        fragment_circle_common_recyview.addItemDecoration(MotorDividerDecoration(this, 15, Color.parseColor("#F8F9FC")))
        // The adapter must exist before getSchoolInfoList runs, since every callback dereferences
        // schoolAdapter with !!.
        schoolAdapter = RideSchoolAdapter(this, moments)
        fragment_circle_common_recyview.setAdapter(schoolAdapter)
        getSchoolInfoList()
    }

    override fun onLeftClick(v: View) {
        finish()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_ride_school;
    }

    override fun refresh() {
        // With page at 1, the success callback clears moments and rewrites the cache instead of
        // appending.
        page = 1
        getSchoolInfoList()
    }

    fun getSchoolInfoList(): Unit? {
        // Cleared first so keys from an earlier request on the shared params map are not sent
        // again.
        params.clear()
        params.put("page", page)
        params.put("size", size)
        getWithoutProgress("https://device.service.example/wx/wx/tutorial/", params, object : HttpCallbackListener() {

            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: $result")
                // Both completions are signalled on every reply, because one request serves
                // refresh and load-more alike.
                fragment_circle_common_recyview.refreshComplete()
                fragment_circle_common_recyview.loadMoreComplete()
                if (!TextUtils.isEmpty(result)) {
                    // The error field is checked before the normal parse, and the UNAUTHORIZED
                    // branch returns before reaching it.
                    val err=JSON.parseObject(result).getString("error")
                    if(err=="UNAUTHORIZED"){
                        moments!!.clear()
                        startActivity(Intent(this@RideSchoolActivity,LoginActivity::class.java))
                        schoolAdapter!!.notifyDataSetChanged()
                        fragment_circle_common_recyview.invalidate()
                        return
                    }
                }
                val jsonObject = JSON.parseObject(parseResult(result))
                // The items array is read from the text that parseResult returns.
                val newRooms = JSON.parseArray(jsonObject.getString("items"), RoomInfo::class.java)
                LogUtil.v(TAG, "size " + newRooms.size);
                //缓存数据
                if (page == 1) {
                    // Only the first page is cached, as the raw items JSON that onConnectionFailed
                    // parses back.
                    SharedPrefsUtil.putValue(this@RideSchoolActivity, "cache_recommend_school", jsonObject.getString("items"))
                }

                if (page == 1) {
                    moments!!.clear()
                }

                if (loading_state == 1) {
                    loading_state = 0
                }

                if (newRooms.size > 0) {
                    dealRepeat(moments, newRooms)
                    // Example with size 10: ten items move page from 1 to 2, seven keep page and
                    // set no-more below.
                    if (newRooms.size == size) {
                        page++
                    }
                }
                //加载条件是 判断当前页的数量是否是集合的size
                if (newRooms.size < size) {
                    fragment_circle_common_recyview.setNoMore(true)
                }
                // Page still 1 with an empty list means the first load found nothing, so the error
                // layout replaces the list.
                if (page == 1 && moments!!.size == 0) {
                    fragment_circle_common_recyview.visibility = View.GONE
                    layout_public_error.visibility = View.VISIBLE
                } else {
                    fragment_circle_common_recyview.visibility = View.VISIBLE
                    layout_public_error.visibility = View.GONE
                }
                schoolAdapter!!.notifyDataSetChanged()
                fragment_circle_common_recyview.invalidate()
            }

            override fun onServerError(result: String, statusCode: Int) {
                fragment_circle_common_recyview.refreshComplete()
                fragment_circle_common_recyview.loadMoreComplete()
            }

            override fun onConnectionFailed() {
                fragment_circle_common_recyview.refreshComplete()
                fragment_circle_common_recyview.loadMoreComplete()
                //获取缓存数据
                val cache = SharedPrefsUtil.getValue(this@RideSchoolActivity, "cache_recommend_school", "")
                // The cache is used only when the list is empty, so items on screen are never
                // duplicated.
                if (!TextUtils.isEmpty(cache) && moments != null && moments!!.size <= 0) {
                    val caches = JSON.parseArray(cache, RoomInfo::class.java)
                    moments!!.addAll(caches)
                    schoolAdapter!!.notifyDataSetChanged()
                }
            }
        })
        return Unit
    }

    /**
     * Appends items from newRooms whose roomid is not yet in moments, keeping the existing order.
     * When moments is empty, newRooms is added whole without this check.
     */
    private fun dealRepeat(moments: MutableList<RoomInfo>?, newRooms: List<RoomInfo>) {
        if (moments != null && moments.size > 0) {
            var flag = false
            for (i in newRooms.indices) {
                flag = false
                val roomInfo = newRooms[i]
                // Read again for each new item, so items added earlier in this batch also count as
                // duplicates.
                val size = moments.size

                for (j in 0 until size) {
                    if (moments[j].roomid == roomInfo.roomid) {
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    moments.add(roomInfo)
                }
            }
        } else {
            moments!!.addAll(newRooms)
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return schoolAdapter
    }

    override fun loadMore() {
        getSchoolInfoList()
    }
}
