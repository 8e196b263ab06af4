/*
 * Lists the motorbike models of one brand, fetched from a model-list endpoint, both as a full list
 * and as a horizontal strip of cards for models flagged as recommended. setView reads the brand
 * and the extras handed on from earlier pages, wires the adapter and the toolbar behaviour, then
 * starts the first load; refresh repeats the same load. A tap on a list row or a strip card goes
 * through toAddPage, which opens AddMotorActivity either for a result, or with the forwarded
 * extras while closing this page when a choice mode with a brand id was passed. The page also
 * closes on any OK result it receives or on a "finish" string event.
 */
package com.veltato.motor.controller.ride

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONArray
import com.google.android.material.appbar.AppBarLayout
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltato.motor.R
import com.veltato.motor.adapter.TypeAdapter
import com.veltato.motor.controller.BaseListActivity
import com.veltato.motor.listener.OnItemClickListener
import com.veltato.motor.model.entity.AuthCheckInfo
import com.veltato.motor.model.entity.BrandDetail
import com.veltato.motor.model.entity.BrandInfo
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.widget.listener.AppBarStateChangeListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <p>
 * [选择车辆类型]
 * <p>
 */

class SelectTypeActivity : BaseListActivity(),OnItemClickListener {
    /**
     * Set once in setView from the MOTOR_BIKE_BRAND extra; its id is needed by every load, and the
     * non-null assertion on it throws if it is missing.
     */
    private var brandEntity:BrandInfo? = null
    private var typeAdapter:TypeAdapter? = null
    /**
     * The same list instance backs the adapter, so a reload clears and refills it in place and
     * then notifies the adapter, instead of assigning a new list.
     */
    private val typeEntities = ArrayList<BrandDetail>()
    /**
     * Holds only the models with recommend == 1; its size decides whether the header and the strip
     * are shown.
     */
    private val hotList = ArrayList<BrandDetail>()
    var motorEntity:MotorEntity? = null
    var path:String? = null
    var photoUtils: PhotoUtils? = null
    var dealerInfo:DealerInfo? = null
    var name:String? = null
    var phone:String? = null
    var sn:String? = null
    var time:String? = null
    var invoice:String? = null
    var userPic:String? = null
    var isAddMotor:Boolean = false
    var authCheckInfo:AuthCheckInfo? = null
    var choiceMode:ChoiceMode? = null
    // Filled by SelectTypeActivity_ViewBinding at bind time.
    @JvmField var layout_public_swipe_refresh: SwipeRefreshLayout? = null
    /**
     * MOTOR_BIKE_BRAND is the key read here for the incoming brand, and MOTOR_BIKE_TYPE is the key
     * under which the chosen model goes to the next page.
     */
    companion object {
        const val MOTOR_BIKE_BRAND = "motorbikeBrand"
        const val MOTOR_BIKE_TYPE = "motorbikeType"
    }
    override fun pushLayoutId(): Int {
        return R.layout.activity_select_type
    }

    override fun setView(savedInstanceState: Bundle?) {
        // The brand extra is required: this cast fails if the extra is absent or of another type.
        brandEntity = intent.getSerializableExtra(MOTOR_BIKE_BRAND) as BrandInfo
        layout_public_title.setTextCenter(R.string.str_select_type)
        layout_public_title.setOnTitleClickListener(this)
        // Optional extras are copied only when present, and the string ones also skip empty
        // values, so an absent or empty extra leaves its field null.
        if (intent.getSerializableExtra("dealerInfo") != null){
            dealerInfo = intent.getSerializableExtra("dealerInfo") as DealerInfo
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("name"))){
            name = intent.getStringExtra("name")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))){
            phone = intent.getStringExtra("phone")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("sn"))){
            sn = intent.getStringExtra("sn")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("time"))){
            time = intent.getStringExtra("time")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("invoice"))){
            invoice = intent.getStringExtra("invoice")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("userPic"))){
            userPic = intent.getStringExtra("userPic")
        }
        if (intent.getSerializableExtra("motor") != null){
            motorEntity = intent.getSerializableExtra("motor") as MotorEntity
        }
        if (intent.getSerializableExtra("authCheckInfo") != null){
            authCheckInfo = intent.getSerializableExtra("authCheckInfo") as AuthCheckInfo
        }
        if (intent.getSerializableExtra("choiceMode") != null){
            choiceMode = intent.getSerializableExtra("choiceMode") as ChoiceMode
        }
        // The adapter is given typeEntities itself, so it reads the list as this class changes it.
        typeAdapter = TypeAdapter(this,typeEntities)
        typeAdapter?.setOnItemClickListener(this)
        fragment_circle_common_recyview.adapter = typeAdapter
        // The whole list arrives in one response, so paging stays off and loadMore does nothing.
        fragment_circle_common_recyview.setLoadingMoreEnabled(false)

        val layout = findViewById<AppBarLayout>(R.id.appbarlayout)
        // The toolbar is shown only while the app bar is fully collapsed; it stays hidden when the
        // bar is expanded and while it is partway.
        layout?.addOnOffsetChangedListener(object :AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                        //展开状态
                    findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    findViewById<Toolbar>(R.id.toolbar)?.visibility = View.VISIBLE
                } else {
                    //中间状态
                    findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
                }
            }
        })
        // The first load runs at the end of setView, once the adapter is attached to the list.
        getTypeByBrand(brandEntity?.id!!)
    }

    /**
     * Pull-to-refresh reloads the entire model list for the same brand.
     */
    override fun refresh() {
        getTypeByBrand(brandEntity?.id!!)
    }

    override fun loadMore() {

    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return typeAdapter
    }

    /**
     * 根据品牌获取型号
     */
    private fun getTypeByBrand(brandId:String){

        // params is cleared before each request so keys from an earlier call are not sent again.
        params.clear()
        if (loadingDialog != null) {
            loadingDialog.show()
        }
        params.put("brandId",brandId)
        // The progress-free request variant is used, and the loading dialog shown above is
        // dismissed in every callback.
        getWithoutProgress("https://device.example/wx/wx/brand/listModel",params,object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                // The response is first passed through parseResult, and what it returns is parsed
                // as an array of BrandDetail.
                val objects = JSONArray.parseArray(parseResult(result), BrandDetail::class.java)
                // a reload replaces the previous result instead of appending to it
                typeEntities.clear()
                hotList.clear()
                typeEntities.addAll(objects)
                // Old cards are removed before new ones are added, so a refresh does not duplicate
                // the strip.
                findViewById<LinearLayout>(R.id.container_layout)?.removeAllViews()
                findViewById<LinearLayout>(R.id.container_layout)?.visibility = View.VISIBLE
                for (i in objects.indices) {
                    val brandDetail = objects[i]
                    // Every model goes into the full list, but only recommended ones also get a
                    // card; for example, five models with two flagged give five rows and two
                    // cards.
                    if (brandDetail.recommend == 1){
                        hotList.add(brandDetail)
                        val inflate = LayoutInflater.from(this@SelectTypeActivity).inflate(R.layout.item_hot_type,null)
                        val imageView = inflate.findViewById<ImageView>(R.id.imageView)
                        val brand = inflate.findViewById<TextView>(R.id.name_tv)
                        val type = inflate.findViewById<TextView>(R.id.info_tv)
                        ImageLoader.getInstance().displayImage(brandDetail.image,imageView)
                        brand.text = brandDetail.brandName
                        type.text = brandDetail.model
                        // A card tap takes the same path as a row tap.
                        inflate.setOnClickListener {
                            toAddPage(brandDetail)
                        }
                        findViewById<LinearLayout>(R.id.container_layout)?.addView(inflate)
                    }
                }
                // The header text and the strip are shown together, and only when at least one
                // model is recommended.
                if (hotList.size > 0){
                    findViewById<TextView>(R.id.head_tv)?.visibility = View.VISIBLE
                    findViewById<HorizontalScrollView>(R.id.gridView_hot_brand)?.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.head_tv)?.visibility = View.GONE
                    findViewById<HorizontalScrollView>(R.id.gridView_hot_brand)?.visibility = View.GONE
                }
                typeAdapter?.notifyDataSetChanged()
                // Ends the pull-to-refresh indicator and clears any no-more state.
                fragment_circle_common_recyview.refreshComplete()
                fragment_circle_common_recyview.setNoMore(false)
                // With an empty result the list is hidden and the nested scroll view is shown in
                // its place.
                if (typeEntities.size > 0){
                    fragment_circle_common_recyview.visibility = View.VISIBLE
                    findViewById<NestedScrollView>(R.id.nestScrollView).visibility = View.GONE
                }else{
                    fragment_circle_common_recyview.visibility = View.GONE
                    findViewById<NestedScrollView>(R.id.nestScrollView).visibility = View.VISIBLE
                }
            }
            // On any failure only the card container is hidden; the list keeps whatever it showed
            // before.
            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                findViewById<LinearLayout>(R.id.container_layout)?.visibility = View.GONE
            }

            override fun onConnectionFailed() {
                loadingDialog.dismiss()
                findViewById<LinearLayout>(R.id.container_layout)?.visibility = View.GONE
            }

            override fun onRequestFailed(resultCode: Int): Boolean {
                loadingDialog.dismiss()
                findViewById<LinearLayout>(R.id.container_layout)?.visibility = View.GONE
                return super.onRequestFailed(resultCode)
            }
        })
    }

    /**
     * position indexes typeEntities directly, since that is the list the adapter displays.
     */
    override fun onItemClick(position: Int) {
        toAddPage(typeEntities[position])
    }

    private fun toAddPage(brandDetail: BrandDetail?){
        val addMotorIntent = Intent(this, AddMotorActivity::class.java)
        // The caller's flag is forwarded; without one it defaults to true.
        val isAddMotor = intent.getBooleanExtra("isAddMotor",true)
        addMotorIntent.putExtra(SelectTypeActivity.MOTOR_BIKE_TYPE, brandDetail)
        addMotorIntent.putExtra("isAddMotor",isAddMotor)
        // Without a choice mode or its brand id, the next page is opened for a result, handled in
        // onActivityResult; otherwise the collected details are forwarded and this page closes.
        if (choiceMode?.brandId == null){
            startActivityForResult(addMotorIntent,8195)
        }else{
            addMotorIntent.putExtra("sn",sn)
            addMotorIntent.putExtra("name",name)
            addMotorIntent.putExtra("phone",phone)
            addMotorIntent.putExtra("dealerInfo",dealerInfo)
            addMotorIntent.putExtra("choiceMode",choiceMode)
            // The held motor gets the chosen brand name and model before it is forwarded, so the
            // next page receives it already updated.
            if (motorEntity != null) {
                motorEntity?.brand = brandDetail?.brandName
                motorEntity?.model = brandDetail?.model
                addMotorIntent.putExtra("motor",motorEntity)
            }
            addMotorIntent.putExtra("isCommon",intent.getBooleanExtra("isCommon",false))
            addMotorIntent.putExtra("userPic",userPic)
            addMotorIntent.putExtra("invoice",invoice)
            addMotorIntent.putExtra("time",time)
            addMotorIntent.putExtra("authCheckInfo",authCheckInfo)
            startActivity(addMotorIntent)
            // This page closes right away in this branch, so returning from the next page skips the
            // model list.
            finish()
        }
    }

    /**
     * Handled on the main thread; any posted String arrives here, but only the exact text "finish"
     * closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message:String){
        if (!TextUtils.isEmpty(message) && message == "finish"){
            finish()
        }
    }

    /**
     * The request code is not checked: any OK result is passed back to this page's own caller
     * before closing, so the pages in the chain close one after another.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
