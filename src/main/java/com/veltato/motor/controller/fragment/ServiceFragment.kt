/*
 * Shows a service screen with a header above a two-column staggered list of recommended goods. The
 * header holds a grid of eight service shortcuts, a shop link, a brand-choice image and a poster
 * that appears only when the server sends its config. setView builds the header and adapter, wires
 * the clicks through initUI and fetches the service phone number once. The refresh and loadMore
 * overrides reset or advance page, then getMallData loads goods into goodsList, which goodsAdapter
 * displays. Some shortcuts and the shop link open the login screen instead while the application
 * login flag is false.
 */
package com.veltato.motor.controller.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.GoodsAdapter
import com.veltato.motor.adapter.ServiceAdapter
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.service.AppointmentDriveActivity
import com.veltato.motor.controller.service.ChoiceMotorBrandActivity
import com.veltato.motor.controller.service.DealerListActivity
import com.veltato.motor.controller.service.MoZuZuActivity
import com.veltato.motor.controller.service.OrderRepairActivity
import com.veltato.motor.controller.service.RideSchoolActivity
import com.veltato.motor.controller.service.RoadHelpActivity
import com.veltato.motor.controller.service.SpecialExamActivity
import com.veltato.motor.im.runtimepermissions.PermissionsManager
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction
import com.veltato.motor.model.entity.GoodsEntity
import com.veltato.motor.model.entity.ServiceItemInfo
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.widget.GridViewWrapContent
import com.veltato.motor.widget.dialog.WarningDialog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.Serializable
import java.util.HashMap

class ServiceFragment : BaseListFragment() {

    /**
     * Grid entries for the service shortcuts, filled once by initUI; their order fixes the
     * positions matched in the grid click handler.
     */
    private val list = mutableListOf<ServiceItemInfo>()
    /**
     * Inflated in setView and added as the list's header view; gridView, mall_tv, iv_mozuzu and
     * the brand image are all looked up inside it, so it must exist before initUI runs.
     */
    var header: View? = null
    var serviceAdapter: ServiceAdapter? = null
    var gridView: GridViewWrapContent? = null
    var mall_tv: TextView? = null
    var goodsAdapter: GoodsAdapter? = null
    /**
     * The same list object is handed to GoodsAdapter in setView; getMallData clears and appends to
     * it in place, then calls notifyDataSetChanged on goodsAdapter.
     */
    var goodsList: MutableList<GoodsEntity>? = mutableListOf<GoodsEntity>()
    /**
     * Poster view found at the end of initUI; the poster reply in getMoZuZuPosterImg shows it,
     * sets its click and loads its image.
     */
    var iv_mozuzu: ImageView? = null
    /**
     * Service phone number, null until getServiceMobile gets a non-empty reply; the call dialog
     * shows it and dials only when it is non-null.
     */
    var phone: String? = null

    override fun setView(savedInstanceState: Bundle?) {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.orientation = StaggeredGridLayoutManager.VERTICAL
        fragment_circle_common_recyview.layoutManager = layoutManager
        fragment_circle_common_recyview.setRefreshProgressStyle(22)
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7)
        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey)
        // Inflating against the activity content view with attachToRoot false gives the header
        // layout params from that parent without adding it there; the recycler view adds it as its
        // header view.
        header = LayoutInflater.from(activity).inflate(R.layout.fragment_service,
                activity.findViewById<View>(android.R.id.content) as ViewGroup, false)
        fragment_circle_common_recyview.addHeaderView(header)
        // Side padding of 8dp and bottom padding of 16dp, converted to pixels by dip2px, keep the
        // goods cards off the screen edges.
        fragment_circle_common_recyview.setPadding(DisplayUtils.dip2px(activity, 8f),
                0, DisplayUtils.dip2px(activity, 8f), DisplayUtils.dip2px(activity, 16f))
        goodsAdapter = GoodsAdapter(goodsList,activity)
        fragment_circle_common_recyview.adapter = goodsAdapter
        gridView = header?.findViewById(R.id.gridView)
        mall_tv = header?.findViewById(R.id.mall_tv)
        // Opens the shop page in WebActivity for a logged-in user, otherwise the login screen.
        mall_tv?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(MotorApplication.getInstance().isLogin){
                    val intent = Intent(activity, WebActivity::class.java)
                    val entity = WebEntity()
                    entity.url = "https://h5.moto-app.example/#/pages/home/index"
                    entity.other = "shop"
                    // The cast picks the Serializable overload of putExtra, so WebEntity has to be
                    // Serializable or the cast throws; WebActivity reads it back under the key
                    // webEntity.
                    intent.putExtra("webEntity", entity as Serializable)
                    activity.startActivity(intent)
                }else{
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        })
        // initUI runs after gridView has been looked up because it sets the grid's adapter through
        // gridView!!; the phone fetch happens only here, not on each refresh.
        initUI()
        getServiceMobile()
    }

    override fun loadMore() {
        // The page is raised before the request; if the request fails, onServerError in
        // getMallData lowers it again, so a retry asks for the same page.
        page++
        getMallData()
    }

    override fun getAdapter(): GoodsAdapter? {
        return goodsAdapter
    }

    override fun refresh() {
        // Going back to page 1 makes a successful reply clear goodsList before adding, so a
        // pull-to-refresh replaces the list rather than extending it.
        page = 1
        getMallData()
        getMoZuZuPosterImg()
    }

    //获取摩住租海报图
    private fun getMoZuZuPosterImg(){
        // params is a map kept outside this method, so it is cleared first, and keys left from an
        // earlier request are not sent with this one.
        params.clear()
        params["keys"] = "mzzConfig"
        getWithProgress("https://device.moto-app.example/wx/wx/app/config/get",params,object : HttpCallbackListener() {
            override fun onServerError(result: String?, statusCode: Int) {

            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
            }
            override fun onRequestSuccess(result: String?, requestData: Any?) {
                val parseResult = parseResult(result)
                if (!TextUtils.isEmpty(parseResult)) {
                    // Only the first element of the items array is read; an empty or missing array
                    // leaves the poster untouched.
                    val items = JSONObject.parseObject(parseResult).getString("items")
                    val configItems = JSONObject.parseArray(JSONObject.parseObject(parseResult).getString("items"))
                    if(configItems != null && configItems.size != 0){
                        val jsonObject = configItems.get(0) as JSONObject
                        val myValue = jsonObject.getString("myValue")
                        // The Kotlin literal is a backslash followed by a double quote, so each
                        // such pair in myValue becomes a single quote before myValue is parsed as
                        // its own JSON object; for example {\"coverUrl\":\"a\"} turns into
                        // {'coverUrl':'a'}.
                        val replaceStr: String = myValue.replace("\\\"", "'")
                        val coverUrl = JSONObject.parseObject(replaceStr).getString("coverUrl")
                        val categoryIds = JSONObject.parseObject(replaceStr).getString("categoryIds")
                        // The poster is made visible only here, after a config item has been
                        // found, and its click opens MoZuZuActivity with the categoryIds string
                        // read from the same config.
                        iv_mozuzu?.visibility = View.VISIBLE
                        iv_mozuzu?.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(view: View?) {
                                MoZuZuActivity.newInstance(context,categoryIds)
                            }
                        })
                        // SIZE_ORIGINAL loads the image at its full size. Nothing is loaded once the
                        // fragment is no longer attached when the reply arrives.
                        val ctx = context ?: return
                        Glide.with(ctx).load(coverUrl).apply(RequestOptions().centerCrop().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).placeholder(R.drawable.picture_image_placeholder)).into(iv_mozuzu!!)
                    }
                }
            }
        })
    }

    private fun initUI() {
        // The eight add calls fix the grid order: ride school 0, try ride 1, repair 2, special
        // exam 3, dealer 4, road help 5, wechat service 6, ring help 7. Reordering them needs the
        // same change in the when below.
        list.add(ServiceItemInfo(R.mipmap.icon_ride_school, getString(R.string.ride_school)))
        list.add(ServiceItemInfo(R.mipmap.icon_try_drive, getString(R.string.try_ride)))
        list.add(ServiceItemInfo(R.mipmap.icon_repair, getString(R.string.repair_maintance)))
        list.add(ServiceItemInfo(R.mipmap.icon_exam, getString(R.string.specail_exam)))
        list.add(ServiceItemInfo(R.mipmap.icon_dealer, getString(R.string.dealer)))
        list.add(ServiceItemInfo(R.mipmap.icon_help_road, getString(R.string.road_help)))
        list.add(ServiceItemInfo(R.mipmap.icon_wechat_service, getString(R.string.wechat_service)))
        list.add(ServiceItemInfo(R.mipmap.icon_ring_help, getString(R.string.ring_help)))
        serviceAdapter = ServiceAdapter(activity, list)
        gridView!!.adapter = serviceAdapter
        gridView!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Try ride, repair and special exam need the login flag and fall back to the login
                // screen; ride school, dealer and road help open directly.
                when (position) {
                    0 -> startActivity(Intent(activity, RideSchoolActivity::class.java))
                    1 -> {
                        if(MotorApplication.getInstance().isLogin){
                            startActivity(Intent(activity, AppointmentDriveActivity::class.java))
                        }else{
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                    2 -> {
                        if(MotorApplication.getInstance().isLogin){
                            startActivity(Intent(activity, OrderRepairActivity::class.java))
                        }else{
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                    3 -> {
                        if (MotorApplication.getInstance().isLogin) {
                            startActivity(Intent(activity, SpecialExamActivity::class.java))
                        } else {
                            startActivity(Intent(activity, LoginActivity::class.java))
                        }
                    }
                    4 -> {
                        //dealer
                        val intent = Intent(context, DealerListActivity::class.java)
                        // The from extra tells DealerListActivity that it was opened from this
                        // screen.
                        intent.putExtra("from", "service")
                        startActivity(intent)
                    }
                    5 -> startActivity(Intent(activity, RoadHelpActivity::class.java))
                    6 -> {
                        //微信客服
                        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                        req.path = "pages/customer_service/index"//拉起小程序页面的路径
                        req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
                        api.sendReq(req)
                    }
                    7 -> {
                        // Asks for the permissions in PHONE_ACCESS on this fragment; a grant leads
                        // to the confirm dialog, and a denial calls callPhone(false), which shows
                        // nothing.
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this@ServiceFragment, GlobalConstants.PHONE_ACCESS, object : PermissionsResultAction() {
                            override fun onGranted() {
                                callPhone(true)
                            }
                            override fun onDenied(permission: String) {
                                callPhone(false)
                            }
                        })
                    }
                }
            }
        }
        // The brand image passes the logged-in user's userId to ChoiceMotorBrandActivity; without
        // login it opens the login screen.
        header?.findViewById<ImageView>(R.id.service_image)?.setOnClickListener {
            val isLogin = MotorApplication.getInstance().isLogin
            if (isLogin) {
                val intent = Intent(activity, ChoiceMotorBrandActivity::class.java)
                intent.putExtra("userId", MotorApplication.getInstance().userInfo.userId)
                startActivity(intent)
            } else {
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
            }
        }
    iv_mozuzu = header?.findViewById(R.id.iv_mozuzu)
    }

    /**
     * Shows a confirm dialog titled with the phone number when permission was granted; only the
     * right button goes on to dial, through the String overload below.
     */
    private fun callPhone(isGranted: Boolean) {
        if (isGranted) {
            WarningDialog(activity)
                    .create("拨打电话", phone, "取消", "呼叫", object : WarningDialog.OnSelectDialogListener {
                        override fun onRightClick() {
                            phone?.let { callPhone(it) }
                        }
                        override fun onLeftClick() {
                        }
                    })
                    .show()
        }
    }

    private fun callPhone(phoneNum: String) {
        // ACTION_CALL dials at once without the dialer's own confirmation, which is why it is
        // reached only after the permission request and the dialog above.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    private fun getServiceMobile() {
        // Sent with null params; a server error leaves phone as it was, so the dialog then shows a
        // null number and the right button does nothing.
        getWithProgress("https://device.moto-app.example/wx/wx/spot/check/get/serviceTel", null, object : HttpCallbackListener() {
            override fun onServerError(result: String?, statusCode: Int) {

            }

            override fun onRequestSuccess(result: String?, requestData: Any?) {
                val parseResult = parseResult(result)
                if (!TextUtils.isEmpty(parseResult)) {
                    phone = JSONObject.parseObject(parseResult).getString("phone")
                }
            }
        })
    }

    /**
     * page and size come from the base list class and are sent as page and limit, so the server
     * returns that page with up to size goods.
     */
    private fun getMallData() {
        val map = HashMap<String, Any?>()
        map["page"] = page
        map["limit"] = size
        getWithProgress("https://production.moto-app.example/wx/wx/home/recommendList?", map, object : HttpCallbackListener() {
            override fun onServerError(result: String?, statusCode: Int) {
                fragment_circle_common_recyview.refreshComplete()
                // A failed load-more goes back to the last loaded page so the next try asks for it again.
                if (page > 1) page--
                if (page == 1 && goodsList!!.size == 0) {
                    fragment_circle_common_recyview.visibility = View.GONE
                    nestScrollView.visibility = View.VISIBLE
                } else {
                    fragment_circle_common_recyview.visibility = View.VISIBLE
                    nestScrollView.visibility = View.GONE
                }
            }

            override fun onRequestSuccess(result: String?, requestData: Any?) {
                val parseResult = parseResult(result)
                fragment_circle_common_recyview.refreshComplete()
                if (!TextUtils.isEmpty(parseResult)) {
                    val items = JSONObject.parseObject(parseResult).getString("items")
                    // Parses the items array into GoodsEntity objects; page 1 clears the old goods
                    // first, later pages append.
                    val goods: List<GoodsEntity> = JSON.parseArray(items, GoodsEntity::class.java)
                    if (page == 1) {
                        goodsList?.clear()
                    }
                    if (goods != null && goods.size > 0) {
                        goodsList?.addAll(goods)
                    }
                    // A short page marks the end of the data. For example, with size 10, a page of
                    // 10 keeps loading more enabled, while a later page of 4 sets no-more and
                    // turns loading more off until a full page arrives again.
                    if (goods.size < size) {
                        fragment_circle_common_recyview.setNoMore(true)
                        fragment_circle_common_recyview?.loadMoreComplete()
                        fragment_circle_common_recyview?.setLoadingMoreEnabled(false)
                    } else {
                        fragment_circle_common_recyview?.setLoadingMoreEnabled(true)
                    }

                    // Same empty check as on error: a first page with no goods hides the list and
                    // shows nestScrollView.
                    if (page == 1 && goodsList!!.size == 0) {
                        fragment_circle_common_recyview.visibility = View.GONE
                        nestScrollView.visibility = View.VISIBLE
                    } else {
                        fragment_circle_common_recyview.visibility = View.VISIBLE
                        nestScrollView.visibility = View.GONE
                    }
                    // The adapter is notified only after a non-empty reply; an empty parse result
                    // leaves the list as it was, apart from ending the refresh.
                    goodsAdapter!!.notifyDataSetChanged()
                }
            }
        })
    }

    // 将 newGoods 中 id 不重复的项追加到 shownGoods
    private fun dealRepeat(shownGoods: MutableList<GoodsEntity>?, newGoods: List<GoodsEntity>) {
        // Appends only those entries of newGoods whose id is not already in shownGoods. The inner loop
        // re-reads shownGoods.size, so entries added earlier in this call count too, and duplicates
        // inside newGoods are dropped. When shownGoods is empty, all of newGoods is added as is, duplicates
        // included. shownGoods must not be null.
        if (shownGoods != null && shownGoods.size > 0) {
            for (i in 0 until newGoods.size) {
                var flag = false
                val entity = newGoods[i]
                for (j in 0 until shownGoods.size) {
                    if (shownGoods[j].id.equals(entity.id)) {
                        flag = true
                        break
                    }
                }
                if (!flag) {
                    shownGoods.add(entity)
                }
            }
        } else {
            // Adds newGoods in its own order, so the first batch keeps the server's order and
            // duplicates.
            shownGoods!!.addAll(newGoods)
        }
    }
}
