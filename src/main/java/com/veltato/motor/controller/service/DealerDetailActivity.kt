/*
 * Shows a dealer's details, taken from a serialized DealerInfo in the launching Intent: name,
 * rating, address, distance from the user, opening hours, notice, an image banner and a paged list
 * of customer comments. setView reads the extra, fills the header views, wires the map, phone and
 * banner actions, then calls loadCommentList for the first page. The XRecyclerView listener calls
 * loadCommentList again to refresh or load more. The page counter and params map are shared
 * between that listener and the request callback, and the callback moves page forward only when a
 * full page arrives.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.google.android.material.appbar.AppBarLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.DealerCommentAdapter
import com.veltato.motor.adapter.RecommendAdAdapter
import com.veltato.motor.controller.MotorBaseListActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.circle.ShowLocationActivity
import com.veltato.motor.im.runtimepermissions.PermissionsManager
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction
import com.veltato.motor.model.entity.DealerComment
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MomentEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.MotorAMapUtils
import com.veltato.motor.utils.ScreenUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.dialog.WarningDialog
import com.veltato.motor.widget.image.RectImageView

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_dealer_detail.*

/**
 * For   经销商详情
 */

class DealerDetailActivity : MotorBaseListActivity() {
    var adAdapter: RecommendAdAdapter<*>? = null
    var dealerInfo: DealerInfo? = null
    var viewPager: ViewPager? = null
    var index_tv: TextView? = null
    // The same instance is handed to DealerCommentAdapter, so items are added and cleared in place
    // and then notifyDataSetChanged is called; assigning a new list would detach it from the
    // adapter.
    var commentList: MutableList<DealerComment> = ArrayList()
    var commentAdapter: DealerCommentAdapter? = null
    override fun pushLayoutId(): Int {
        return R.layout.activity_dealer_detail
    }

    override fun setView(savedInstanceState: Bundle?) {
        // Everything that fills the page depends on this extra; without it only the app bar drag
        // callback at the end is set.
        if (intent.getSerializableExtra("dealerInfo") != null) {
            dealerInfo = intent.getSerializableExtra("dealerInfo") as DealerInfo
            title_text_center?.text = dealerInfo?.supplierName
            initBanner()
            back_tv?.setOnClickListener { finish() }
            name_info_tv?.text = dealerInfo?.supplierName
            // The rating bar gets the star value truncated to an integer, while rate_tv shows two
            // decimals, e.g. a star of 4.75 selects 4 and displays "4.75".
            ratingBar?.setSelectedNumber(dealerInfo?.salesScore?.star!!.toInt())
            rate_tv?.text =  String.format("%.2f",dealerInfo?.salesScore?.star)
            count_tv?.text = "" + dealerInfo?.salesScore?.commentCount + "条"
            address_tv?.text = dealerInfo?.address
            // Opens ShowLocationActivity with a MomentEntity carrying the dealer's coordinate,
            // address and name, plus the showDealer flag.
            address_layout?.setOnClickListener {
                val entity = MomentEntity()
                entity.coordinate = dealerInfo?.lnglat
                entity.location = dealerInfo?.address
                entity.title = dealerInfo?.supplierName
                val intent = Intent(this, ShowLocationActivity::class.java)
                intent.putExtra("momentEntity",entity as java.io.Serializable?)
                intent.putExtra("showDealer", true)
                startActivity(intent)
            }
            // The distance is shown only when the app has a current location with a positive
            // latitude and the dealer has coordinates; otherwise dis_tv is hidden.
            if (MotorApplication.getInstance().currentLocation!=null&&MotorApplication.getInstance().currentLocation.latitude>0&&dealerInfo?.lnglat!=null){
                val dealerLatLng = com.amap.api.maps.model.LatLng(dealerInfo!!.lnglat!!.lat,dealerInfo!!.lnglat!!.lng)
                val myLatLng = com.amap.api.maps.model.LatLng(MotorApplication.getInstance().currentLocation.latitude,MotorApplication.getInstance().currentLocation.longitude)
                val dis = MotorAMapUtils.calculateMileage(dealerLatLng,myLatLng)
                if (dis < 100) {//少于100米
                    dis_tv.text = "距您<100m"
                }else if (dis > 100 && dis< 1000) {//少于1000（1公里）米
                    // Between 100 and 1000 m the value is truncated to whole metres, e.g. 523.7
                    // shows "距您523m".
                    dis_tv.text ="距您" + dis.toInt() + "m"
                }else{//带一位小数点
                    // From 1000 m up the metres are divided by 1000 and rounded half up to one
                    // decimal, e.g. 1050 gives 1.05, shown as "距您1.1km".
                    val bigDis = BigDecimal(dis.toDouble())
                    val bigtwo = BigDecimal(1000)
                    val disKm = bigDis.divide(bigtwo, 1, BigDecimal.ROUND_HALF_UP).toDouble()
                    dis_tv?.text = "距您" + disKm + "km"
                }
                dis_tv?.visibility = View.VISIBLE
            }else{
                dis_tv?.visibility = View.GONE
            }
            phone_iv?.setOnClickListener{
                // An empty mobile number stops here with a toast, before any permission is
                // requested.
                if (TextUtils.isEmpty(dealerInfo?.mobile)) {
                    ToastUtils.showShortToast(this, "暂无经销商联系方式")
                    return@setOnClickListener
                }
                // The confirm dialog appears only after PermissionsManager reports the phone
                // permission granted; a denial shows the hint dialog instead.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this as Activity?, GlobalConstants.PHONE_ACCESS,
                    object : PermissionsResultAction() {
                        override fun onGranted() {
                            val dialog = WarningDialog(this@DealerDetailActivity)
                            dialog.create("拨打电话", dealerInfo?.mobile, "取消", "呼叫", object :
                                    WarningDialog.OnSelectDialogListener {
                                override fun onRightClick() {
                                    callPhone(dealerInfo?.mobile!!)
                                }
                                override fun onLeftClick() {
                                }
                            }).show()
                        }
                        override fun onDenied(permission: String) {
                            showHintDialog()
                        }
                    })
            }
            // Each time keeps its first five characters, e.g. "09:00:00" becomes "09:00"; a
            // missing time leaves that side empty, as in "营业时间：-18:00".
            time_tv?.text = "营业时间：" + (if (dealerInfo?.startTime == null) "" else dealerInfo?.startTime?.substring(0,5)) + "-" + (if (dealerInfo?.endTime == null) "" else dealerInfo?.endTime?.substring(0,5))
            if (TextUtils.isEmpty(dealerInfo?.affiche)){
                notice_content?.setText("门店公告：")
            }else{
                notice_content?.setText("门店公告：" +dealerInfo?.affiche)
            }
            // The adapter is attached before the first load so that the callback's
            // notifyDataSetChanged refreshes a bound list.
            commentAdapter = DealerCommentAdapter(this as Activity?, commentList)
            xRecyclerView.adapter = commentAdapter
            // Sets the message and image that the empty state shows when the dealer has no
            // comments.
            layout_public_error?.setErrorMessage("没有任何评价哦~",R.drawable.ic_dy_no_data,false)
            loadCommentList()
            xRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
                override fun onRefresh() {
                    // A refresh restarts at page 1 and turns load-more back on, because the
                    // success callback turns it off after a short page.
                    page = 1
                    xRecyclerView.setNoMore(false)
                    xRecyclerView.setLoadingMoreEnabled(true)
                    loadCommentList()
                }
                override fun onLoadMore() {
                    loadCommentList()
                }
            })
        }
        val params = appbar_layout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * 拨打电话（打开拨号界面）
     *
     * @param phoneNum 电话号码
     */
    fun callPhone(phoneNum: String) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to press
        // call.
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:$phoneNum")
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun initBanner() {
        viewPager = findViewById<View>(R.id.viewPager) as ViewPager?
        index_tv = findViewById<View>(R.id.index_tv) as TextView?
        val context: Context = this
        val screenInfo = ScreenUtils.getScreenScreenInfo(context)
        // The width is the screen width less 68 px, and the height keeps a 750:385 ratio of the
        // screen width, e.g. a 1080 px screen gives 1012 x 554.
        val bannerW = screenInfo.screenWidth - 68
        val bannerH = screenInfo.screenWidth * 385 / 750
        val layoutParams = RelativeLayout.LayoutParams(
            bannerW,
            bannerH
        )
        viewPager?.layoutParams = layoutParams
        if (dealerInfo?.images != null && dealerInfo?.images?.size!! > 0) {
            adAdapter = object : RecommendAdAdapter<String>(context, dealerInfo?.images,
                R.layout.item_dealer_banner, 1f) {
                // Loads the URL at the given position from dealerInfo.images directly, rather than
                // using the item argument.
                override fun pushItem(view: View?, item: String?, position: Int) {
                    val image: RectImageView? = view?.findViewById<View>(R.id.item_recommend_image) as RectImageView?
                    image?.setImageWithURL(this@DealerDetailActivity, dealerInfo?.images?.get(position))
                }
            }
            // The counter starts at "1/N" and onPageSelected updates it with the 1-based position,
            // e.g. the third image shows "3/N".
            index_tv?.text = "1/" + dealerInfo?.images?.size
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    index_tv?.text = "" + (position + 1) + "/" + dealerInfo?.images?.size
                }

                override fun onPageScrollStateChanged(arg0: Int) {}
            })
            viewPager?.adapter = adAdapter
            index_tv?.visibility = View.VISIBLE
            // Clears the background so that the placeholder used for dealers without images does
            // not show behind the banner.
            viewPager?.background = null
        } else {
            index_tv?.visibility = View.GONE
            // With no images the counter is hidden and the ViewPager shows the placeholder
            // drawable instead.
            viewPager?.setBackgroundResource(R.drawable.dealer_top_no)
        }
    }

    fun loadCommentList() {
        // The params map is shared, so it is cleared before each request to drop keys left by
        // earlier calls.
        params.clear()
        params["page"] = page
        params["size"] = size
        params["suId"] = dealerInfo?.suId
        getWithoutProgress(
            "https://device.dealer-api.example/wx/wx/mz/sales/comment",
            params, object : HttpCallbackListener() {
                override fun onConnectionFailed() {
                    // On a failure only the refresh indicator stops; the list and page stay as
                    // they were.
                    xRecyclerView.refreshComplete()
                }

                override fun onServerError(
                    error: String,
                    statusCode: Int
                ) {
                    xRecyclerView.refreshComplete()
                }

                override fun onRequestSuccess(
                    result: String,
                    requestId: Any
                ) {
                    Log.i(TAG, "onRequestSuccess: $result")
                    xRecyclerView.refreshComplete()
                    //没登录
                    if (!TextUtils.isEmpty(result) && "UNAUTHORIZED" == JSON.parseObject(
                            result
                        ).getString("error")
                    ) {
                        commentList.clear()
                        startActivity(Intent(this@DealerDetailActivity,LoginActivity::class.java))
                        commentAdapter?.notifyDataSetChanged()
                        xRecyclerView.invalidate()
                        return
                    }
                    val response = parseResult(result)
                    val dataResult = JSON.parseObject(
                        response
                    )
                    val total = dataResult.getIntValue("total")
                    // The header count uses the server's total, not the number of comments loaded
                    // so far.
                    all_comment_tv.text = "全部评价(" + total + ")"
                    val commentEntities = JSON.parseArray(
                        dataResult.getString("items"),
                        DealerComment::class.java
                    )
                    LogUtil.v(TAG, "size " + commentEntities?.size)
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) commentList.clear()
                    if (commentEntities != null && commentEntities.size > 0) {
                        commentList.addAll(commentEntities)
                        // page advances only on a full page, e.g. with size 10, ten items move on
                        // to the next page, while seven leave page unchanged.
                        if (commentEntities.size == size) page++
                    }
                    // A null or short page turns off load-more until the next refresh resets it.
                    if (commentEntities == null || commentEntities.size < size) {
                        xRecyclerView.setNoMore(true)
                        xRecyclerView.setLoadingMoreEnabled(false)
                    }
                    // An empty first page hides the list and shows nestScrollView, which holds the
                    // empty state; because page only advances on full pages, it is still 1 in that
                    // case.
                    if (page == 1 && commentList.size == 0) {
                        xRecyclerView.visibility = View.GONE
                        nestScrollView?.visibility = View.VISIBLE
                    } else {
                        xRecyclerView.visibility = View.VISIBLE
                        nestScrollView?.visibility = View.GONE
                    }
                    commentAdapter?.notifyDataSetChanged()
                    xRecyclerView.invalidate()
                }
            })
    }
}
