/*
 * Shows one motorbike out of a list passed in the starting intent, lets the user page through that
 * list, and keeps the page in step with the server. Every page change and every server refresh
 * goes through setView, which fills the labels, bumps travelSeq and, for smart bikes, starts the
 * mileage chain getVipInfo → getBrainMotorRidingInfo → dealTravelData, which fetches trips for one
 * queued VIP period at a time and sums them. Changing the cover runs permission request → camera
 * or album → crop → upload → updateMotor. Binding an IMEI runs camera permission → scanner →
 * checkFrameNo → commitMotor → getMotorInfo. Each request clears the shared params map from the
 * base class and fills it just before sending.
 */
package com.veltato.motor.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.hyphenate.easeui.widget.EaseSwitchButton
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.controller.ride.ScanQrCodeActivity
import com.veltato.motor.controller.service.MotorAuthStatusActivity
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.MotorInfoModel
import com.veltato.motor.model.entity.AllMotor
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.MonthDayInfo
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.MotorVipEntity
import com.veltato.motor.model.entity.VipInfoEntity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.DateTimeUtils
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.ListDialog
import com.veltato.motor.widget.dialog.WarningDialog
import com.veltato.motor.widget.image.WebImageView
import com.veltato.motor.widget.zxing.bean.ZxingConfig
import com.veltato.motor.controller.fragment.WarningDialogFragment
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import org.greenrobot.eventbus.EventBus

/**
 * Implements UploadSuccessListener so that the ImageUploadManager created in init reports back
 * through onUploadSuccess and onUploadError.
 */
class MotorDetailActivity : BaseButterKnifeActivity(), UploadSuccessListener {
    /**
     * Rebuilt on every setView call and reused by updateMotor to show a new cover; it stays null
     * until setView has run once.
     */
    private var options: DisplayImageOptions? = null
    /**
     * The bike on screen. Paging replaces it with a list entry, and getMotorInfo replaces it with
     * the server's copy. Most methods dereference it with !!, so they must run only after it is
     * set.
     */
    var motorEntity: MotorEntity? = null
    var currentMotor: MotorEntity? = null

    var photoUtils: PhotoUtils? = null
    /**
     * Holds at most one entry, because addImagePath clears the list before adding; the upload
     * therefore sends only the newly cropped cover.
     */
    var images: MutableList<ImagePathVO> = ArrayList()
    /**
     * Records which action started a permission request: 1 means take a photo, 2 means pick from
     * the album, 3 means scan an IMEI. doCamera and doSDCard read it to choose the next step.
     */
    private var permissionRoad = 0
    /**
     * The last scanned code. onActivityResult sets it, and checkFrameNo and commitMotor send it.
     */
    var imei: String? = ""


    /**
     * VIP periods that still need their trips fetched. getVipInfo fills it, and each trip request
     * removes one entry through poll.
     */
    var queue: Queue<VipInfoEntity> = LinkedList<VipInfoEntity>()
    /**
     * Trips gathered across all VIP periods, deduplicated by travelCode so that overlapping
     * periods do not count a trip twice.
     */
    var traveList = mutableListOf<MonthDayInfo.DataBean.RowsBean>()//行程数据
    /**
     * Together with totalMileage, this is recomputed from traveList only once the queue is empty.
     */
    var totalTime: Long = 0 //行程时长
    var totalMileage: Double = 0.0 //行程里程
    /**
     * Generation counter. setView increments it, and each mileage request captures the value when
     * it starts and drops its reply if the value has changed since. Replies for a bike the user
     * has paged away from therefore cannot overwrite the totals shown for the current bike.
     */
    private var travelSeq = 0

    /**
     * Taken from the intent only while it is still null. Once set, later init calls on resume keep
     * the list and the current position instead of reading them again.
     */
    var motors: List<MotorEntity>? = null

    /**
     * Index into motors of the bike on screen; goNext and goBefore keep it within 0..size-1.
     */
    var position = 0

    /**
     * Created at the end of init. The cover container's touch listener forwards its events to it.
     */
    var mDetector: GestureDetector? = null

    // Views filled by MotorDetailActivity_ViewBinding at bind time.
    @JvmField var activity_motor_detail_title: MotorTitleView? = null
    @JvmField var activity_motor_detail_brand: TextView? = null
    @JvmField var activity_motor_detail_type: TextView? = null
    @JvmField var activity_motor_detail_mileage: TextView? = null
    @JvmField var activity_motor_detail_frame_number: TextView? = null
    @JvmField var activity_motor_detail_photos: ImageView? = null
    @JvmField var activity_motor_detail_photos_con: RelativeLayout? = null
    @JvmField var activity_motor_detail_frame: RelativeLayout? = null
    @JvmField var activity_motor_imei: RelativeLayout? = null
    @JvmField var activity_motor_imei_tv: TextView? = null

    /**
     * init runs on every resume, so listeners are re-registered and the bike is fetched again each
     * time the activity returns to the foreground, for example after cropping or scanning.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    companion object {
        /**
         * Minimum movement in pixels along one axis for a fling to count. A fling from x=400 to
         * x=250 moves 150, which is more than 120, so it pages forward.
         */
        protected const val FLIP_DISTANCE = 120f
    }

    /**
     * Does nothing on the last index: with 3 bikes and position 2 nothing changes. Paging shows
     * the list's copy of the bike and does not call getMotorInfo.
     */
    private fun goNext() {
        if (position < motors!!.size - 1) {
            position++
            motorEntity = motors!![position]
            setView()
        }
    }

    /**
     * Mirror of goNext; does nothing on index 0.
     */
    private fun goBefore() {
        if (position > 0) {
            position--
            motorEntity = motors!![position]
            setView()
        }
    }

    /**
     * 设置当前骑行的摩托车
     *
     * @param userMotorbikeId
     * @param status //0-设置为非当前，1-设置为当前)
     */
    private fun setCurrentMotor(userMotorbikeId: Int, status: Int) {
        // status 1 marks the bike as the current one and status 0 clears that mark. Both values
        // travel in the query string of a PUT with no body. Both callbacks dismiss the loading
        // dialog.
        params.clear()
        loadingDialog.show()
        putWithoutProgress("https://device.vendor.example/wx/wx/user/set/motorbike/current?userMotorbikeId=".plus(userMotorbikeId).plus("&set=").plus(status), null, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result)
                val jsonObject = JSON.parseObject(result)
                // An empty error field means success. Only then is the switch changed and the
                // local copy of the current bike updated.
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    if (status == 1) {
                        findViewById<EaseSwitchButton>(R.id.default_button)?.openSwitch()
                        // Stores the bike as JSON under "current_motor"; deleteMotor reads the
                        // same key. The "updateCurrent" string is posted on the EventBus for
                        // subscribers.
                        SharedPrefsUtil.putValue(this@MotorDetailActivity, "current_motor", JSON.toJSONString(motorEntity))
                        EventBus.getDefault().post("updateCurrent")
                    } else {
                        findViewById<EaseSwitchButton>(R.id.default_button)?.closeSwitch()
                        SharedPrefsUtil.removeValue(this@MotorDetailActivity, "current_motor")
                    }
                }
            }

            // On failure the only feedback is a toast; the stored current bike is left untouched.
            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(this@MotorDetailActivity, "设置失败")
            }
        })
    }

    private fun init() {
        // Reads position from the intent only while motors is still null, that is, on the first
        // init. Later resumes keep the page the user has moved to.
        if (motors == null) position = intent.getIntExtra("position", 0)
        intent.getBooleanExtra("isMine", false)
        if (motors == null && intent.getSerializableExtra("allMotor") != null) {
            val data = (intent.getSerializableExtra("allMotor") as AllMotor).getData()
            motors = data.getItems()
            motorEntity = motors?.get(position)
        }

        // Shows the list's copy at once, then asks the server for a fresh record. getMotorInfo
        // calls setView again when that record arrives.
        setView()
        getMotorInfo()

        // Returning true consumes every touch, so the detector receives the whole gesture, from
        // the down event to the fling.
        findViewById<RelativeLayout>(R.id.activity_motor_detail_photos_con)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                mDetector?.onTouchEvent(event)
                return true
            }

        })

        findViewById<MotorTitleView>(R.id.activity_motor_detail_title)?.setOnTitleClickListener(this)

        photoUtils = PhotoUtils(this)

        // The upload manager is created only once and kept across resumes, unlike photoUtils,
        // which is rebuilt every time.
        if (this.imageUploadManager == null) {
            this.imageUploadManager = ImageUploadManager(this)
        }

        findViewById<ImageView>(R.id.right_iv)?.setOnClickListener { goNext() }
        findViewById<ImageView>(R.id.left_iv)?.setOnClickListener { goBefore() }

        //设置默认按钮
        findViewById<EaseSwitchButton>(R.id.default_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current bike cannot be changed while a ride is in progress. Otherwise a
                // short vibration gives feedback before the request is sent.
                if (!MotorApplication.getInstance().isRiding) {
                    val vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vib.vibrate(50)
                    // Chooses the request from the switch's current state: an open switch clears
                    // the mark (0), a closed one sets it (1).
                    if (findViewById<EaseSwitchButton>(R.id.default_button)?.isSwitchOpen!!) {//当前条目是当前摩旅，则取消
                        motorEntity?.let { setCurrentMotor(it.id, 0) }
                    } else {//当前条目不是当前摩旅，则设置为当前骑行摩托车
                        motorEntity?.let { setCurrentMotor(it.id, 1) }
                    }
                } else {
                    ToastUtils.showShortToast(this@MotorDetailActivity, R.string.str_riding_cannot_change_motor)
                }
            }
        })

        //更换封面
        findViewById<RelativeLayout>(R.id.change_layout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Item 0 is the camera and item 1 is the album. Each branch records permissionRoad
                // before asking for permission, so the permission result knows what to do next.
                listDialog.create("",
                        arrayOf(getString(R.string.str_take_photo),
                                getString(R.string.str_select_album)),
                        object : ListDialog.OnDialogItemClickListener {
                            override fun onDialogItemClick(dialogItemContent: String, position: Int) {
                                when (position) {
                                    0 -> {
                                        // The camera path needs two permissions. doCamera asks for
                                        // storage next, and doSDCard then takes the photo.
                                        permissionRoad = 1
                                        requestPermission(322,
                                                getString(R.string.str_open_camera_per))
                                    }
                                    1 -> {
                                        // The album path needs only the storage permission, so
                                        // doSDCard picks a photo directly.
                                        permissionRoad = 2
                                        requestPermission(306,
                                                getString(R.string.str_need_access_sd_card))
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }).show()
            }
        })

        // Only onFling acts. Every other callback returns false or does nothing.
        mDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean {
                return false
            }

            override fun onShowPress(e: MotionEvent) {}
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent) {}
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Horizontal movement is checked before vertical. A leftward swipe (start x
                // greater than end x) shows the next bike, and a rightward one shows the previous
                // bike.
                if (e1.x - e2.x > FLIP_DISTANCE) {
                    Log.i("TAG", "<--- left, left, go go go")
                    goNext()
                    return true
                }
                if (e2.x - e1.x > FLIP_DISTANCE) {
                    Log.i("TAG", "right, right, go go go --->")
                    //切换View
                    goBefore()
                    return true
                }
                // Vertical swipes beyond the threshold are consumed but do not page.
                if (e1.y - e2.y > FLIP_DISTANCE) {
                    Log.i("TAG", "向上滑...")
                    return true
                }
                if (e2.y - e1.y > FLIP_DISTANCE) {
                    Log.i("TAG", "向下滑...")
                    return true
                }
                Log.d("TAG", e2.x.toString() + " " + e2.y)
                // Flings shorter than FLIP_DISTANCE on both axes are not handled.
                return false
            }
        })
    }

    /**
     * 存储权限结果：拍照或打开相册
     */
    override fun doSDCard(isGranted: Boolean) {
        // Called with the storage permission result. Road 1 takes a photo and any other value
        // picks from the album. When permission is denied nothing happens.
        if (isGranted) {
            if (permissionRoad == 1) {
                photoUtils?.takePhoto()
            } else {
                photoUtils?.pickPhoto()
            }
        }
    }

    /**
     * 相机权限结果：扫码或继续申请存储权限
     *
     * @param isGranted
     */
    override fun doCamera(isGranted: Boolean) {
        // Called with the camera permission result. Road 3 opens the scanner and road 1 goes on to
        // request storage. Other roads, or a denied permission, do nothing.
        if (isGranted) {
            if (permissionRoad == 3) {
                val intent = Intent(this@MotorDetailActivity, ScanQrCodeActivity::class.java)
                val config = ZxingConfig()
                config.setPlayBeep(true)
                config.setShake(true)
                config.setDecodeBarCode(true)
                config.setRectColor(R.color.pure_white)
                config.setFrameLineColor(R.color.pure_white)
                config.setFullScreenScan(false)
                config.setShowAlbum(false)
                intent.putExtra("zxingConfig", config)
                // This request code is matched in onActivityResult to read the scanned content.
                startActivityForResult(intent, 32769)
            } else if (permissionRoad == 1) {
                requestPermission(306,
                        getString(R.string.str_need_access_sd_card))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; cancelled or failed returns are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                32769 -> {
                    if (data != null) {
                        // The scanned text arrives in the "codedContent" extra. An empty scan
                        // shows a prompt dialog and sends no request.
                        imei = data.getStringExtra("codedContent")
                        if (!TextUtils.isEmpty(imei)) {
                            findViewById<TextView>(R.id.activity_add_motor_imei_tv)?.text = String.format("IMEI %s", imei)
                            findViewById<RelativeLayout>(R.id.activity_add_motor_imei)?.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.activity_add_motor_frame_number)?.visibility = View.GONE
                            // The code is checked with the server before anything is saved.
                            checkFrameNo()
                        } else {
                            promptDialog.create("", getString(R.string.str_imei_code), getString(R.string.str_dialog_know)).show()
                        }
                    }
                }
                PhotoUtils.REQUEST_TAKE_PHOTO -> {
                    // When no image path can be resolved, the crop screen is not opened.
                    val imgPath: String? = photoUtils?.getImgPath(requestCode, data)
                    if (!TextUtils.isEmpty(imgPath)) {
                        CropImageActivity.StartCropImageActivity(this@MotorDetailActivity, imgPath, 4370)
                    }
                }
                PhotoUtils.REQUEST_PICK_PHOTO -> {
                    if (data != null) {
                        val filepath: String? = photoUtils?.getImgPath(requestCode, data)
                        CropImageActivity.StartCropImageActivity(this@MotorDetailActivity, filepath, 4370)
                    }
                }
                // Crop result: the cropped file becomes the only image to upload. Once the upload
                // finishes, onUploadSuccess continues the cover change.
                4370 -> if (data != null) {
                    val mimgPath = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                    this.addImagePath(mimgPath)
                    Drawable.createFromPath(mimgPath)
                    this.imageUploadManager.initUploadImages(this.images, this)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sends the scanned imei to the check endpoint. Only a reply with an empty error field shows
     * the code and goes on to commitMotor; a server error asks the user to scan again.
     */
    private fun checkFrameNo() {
        params.clear()
        params.put("imei", imei)

        getWithoutProgress("https://device.vendor.example/wx/wx/check", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                parseResult(result, true)
                val jsonObject = JSONObject.parseObject(result)
                if (TextUtils.isEmpty(jsonObject.getString("error"))) { //扫二维码成功
                    findViewById<TextView>(R.id.activity_motor_imei_tv)?.text = imei
                    commitMotor()
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@MotorDetailActivity, "二维码有误，请检查后重新扫码")
            }
        })
    }


    /**
     * 提交数据
     */
    private fun commitMotor() {
        // Saves the bike record with the new imei by PUT. The current cover is sent again as
        // coverImg and as the only entry in images. On success getMotorInfo fetches the record
        // again, so setView shows the bound imei and starts the mileage chain.
        loadingDialog.show()
        params.clear()
        params.put("userMotorbikeId", motorEntity?.id)
        params.put("alias", MotorApplication.getInstance().userInfo.nickname)
        params.put("imei", imei)
        params.put("brand", motorEntity?.brand)
        params.put("model", motorEntity?.model)
        params.put("coverImg", motorEntity?.coverImg)
        var images = arrayOf(motorEntity?.coverImg)
        params.put("images", images)

        putWithProgress(GlobalConstants.MOTOR_MODEL, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                dismissLoadingDialog()
                LogUtil.e(TAG, "Success result = $result")
                val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
                // Success is judged by an empty error field; otherwise the server's message is
                // shown.
                if (TextUtils.isEmpty(errorEntity.error)) {
                    ToastUtils.showShortToast(this@MotorDetailActivity, "IMEI保存成功")
                    getMotorInfo()
                } else {
                    ToastUtils.showShortToast(this@MotorDetailActivity, errorEntity.message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                dismissLoadingDialog()
            }

            // Connection failures also dismiss the loading dialog, so it does not stay on screen.
            override fun onConnectionFailed() {
                super.onConnectionFailed()
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Clearing first keeps the upload list at exactly one entry. The entry is stamped with the
     * current time and marked as not a URL.
     */
    private fun addImagePath(imgPath: String) {
        this.images.clear()
        val pathVO = ImagePathVO()
        pathVO.createdTime = System.currentTimeMillis()
        pathVO.imagePath = imgPath
        pathVO.isUrl = false
        this.images.add(pathVO)
    }

    /**
     * Sends the bike's id and receives a ThirdGoodsId, then opens WebActivity on a product page
     * carrying that id, with other set to "shop".
     */
    private fun getVipUrl(motorEntity: MotorEntity) {
        //ta请求，传userMotorId，返回ThirdGoodsId
        params.clear()
        params.put("userMotorId", motorEntity.id)

        getWithoutProgress("https://device.vendor.example/wx/wx/user/transmit/usermotorid", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: $result")
                val result = parseResult(result)
                // When parseResult returns an empty string, no page is opened.
                if (!TextUtils.isEmpty(result)) {
                    val entity = JSON.parseObject<MotorVipEntity>(result, MotorVipEntity::class.java)

                    val webEntity = WebEntity()
                    webEntity.other = "shop"
                    webEntity.url = "https://h5.vendor.example/#/pages/product_detail/index?id=" + entity.getThirdGoodsId()
                    WebActivity.StartWebActivity(this@MotorDetailActivity, webEntity)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {}
        })
    }


    /**
     * Fetches the VIP periods recorded for the bike's imei. It then resets the totals and the trip
     * list, fills the queue, and starts the trip chain with the first period. If there are no
     * periods the chain never starts, and the label keeps the "0.0km" that setView wrote.
     */
    private fun getVipInfo() { //里程请求
        val seq = travelSeq
        params.clear()
        params.put("imei", motorEntity!!.imei)
        getWithoutProgress("https://device.vendor.example/wx/wx/user/tbox/records", this.params, object : HttpCallbackListener() {

            override fun onRequestSuccess(result: String, requestData: Any) {
                Log.i(TAG, "onRequestSuccess: getVipInfo")
                // Drops the reply if setView has run since the request started.
                if (seq != travelSeq) return
                val resultSTr = parseResult(result, false)
                val jsonObject = JSONObject.parseObject(resultSTr)
                val vipList = jsonObject.getString("items")
                val vipInfos = JSONArray.parseArray(vipList, VipInfoEntity::class.java)
                queue.clear()
                totalTime = 0
                totalMileage = 0.0
                // Swaps in a new list rather than clearing the old one, before any trip requests
                // for this generation begin.
                traveList = ArrayList()
                if (vipInfos.size > 0) {
                    for (item in vipInfos) {
                        queue.add(item)
                    }

                    val item = queue.poll()
                    getBrainMotorRidingInfo(item)
                }

            }

            override fun onServerError(result: String, statusCode: Int) {}


        })
    }

    /**
     * app 端，摩托通
     */
    private fun getBrainMotorRidingInfo(it: VipInfoEntity) {
        // Runs only when logged in; otherwise the chain stops here and the label keeps its last
        // value.
        if (MotorApplication.getInstance().isLogin) {
            val seq = travelSeq
            val jsonObject = JSONObject()
            jsonObject.put("deviceCode", motorEntity!!.imei)
            // A pageSize of 65535 with pageCount 1 asks for all of a period's trips in a single
            // page.
            jsonObject.put("pageSize", "65535")
            jsonObject.put("pageCount", "1")
            try {
                // createAt is cut to its first 19 characters and its "T" is replaced by a space,
                // matching the parse pattern. The window starts at whichever is later, the VIP
                // start or the bike's creation time. For example, with a VIP start of 1000 and a
                // creation time of 2000, "from" is 2000.
                val vipCreateAt = motorEntity!!.createAt
                val substring = vipCreateAt.substring(0, 19)
                val vipCreateTime = DateTimeUtils.stringToLong(substring.replace("T", " "), "yyyy-MM-dd HH:mm:ss")
                //比较下时间大小
                val vipStartTime = it.vipStartTime
                if (vipStartTime > vipCreateTime) {
                    jsonObject.put("from", vipStartTime)
                } else {
                    jsonObject.put("from", vipCreateTime)
                }

                val vipEndTime = it.vipEndTime
                jsonObject.put("to", vipEndTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The label updates inside this callback are wrapped in runOnUiThread before they
            // touch views.
            MotorInfoModel.getInstance().httpPost("https://203.0.113.10:8090/moto/api/data/travelList", jsonObject.toJSONString(), object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    // Drops stale replies, so a bike the user has left cannot change the current
                    // totals or advance the current queue.
                    if (seq != travelSeq) return
                    // An empty body shows 0.0km for now and still moves on to the next period
                    // through dealTravelData.
                    if (TextUtils.isEmpty(result)) {
                        if (!isDestroyed()) {
                            runOnUiThread {
                                findViewById<TextView>(R.id.activity_motor_detail_mileage)?.setText("0.0" + "km")
                            }
                        }

                        dealTravelData()
                        return
                    }

                    val monthDayInfo = JSONObject.parseObject(result, MonthDayInfo::class.java)
                    var rows = false
                    if (monthDayInfo != null && monthDayInfo.getData() != null && monthDayInfo.getData().getRows() != null && monthDayInfo.getData().getRows().size > 0) {
                        rows = true
                        for (item in monthDayInfo.getData().getRows()) {
                            var hasThis = false
                            // Linear scan by travelCode. If period A returns t1 and t2 and period
                            // B returns t2 and t3, the list ends up holding t1, t2 and t3.
                            for (travel in traveList) {
                                if (item.travelCode == travel.travelCode) {
                                    hasThis = true
                                    break
                                }
                            }
                            if (!hasThis) {
                                Log.i(TAG, "onRequestSuccess:   totalTime" + totalTime + "  totalMileage" + totalMileage + "  getRidingTime" + item.ridingTime + "   item.getRidingMileage()" + item.ridingMileage)
                                traveList.add(item)
                            }
                        }
                    }
                    if (rows) {
                        dealTravelData()
                    } else {
                        dealTravelData()
                    }
                }

                // A server error is treated like an empty period: the chain continues, so one
                // failed period does not stop the rest from being fetched.
                override fun onServerError(result: String, statusCode: Int) {
                    if (seq != travelSeq) return
                    if (!isDestroyed()) {
                        runOnUiThread {
                            findViewById<TextView>(R.id.activity_motor_detail_mileage)?.setText("0.0" + "km")
                        }
                    }
                    dealTravelData()
                }
            })
        }
    }

    /**
     * 处理骑行数据
     */
    fun dealTravelData() {
        // Either starts the next period's request or, once the queue is empty, sums every
        // collected trip. Trips of 12.34 km and 5.0 km give 17.34, shown as "17.3km".
        val item = queue.poll()
        if (item == null) {
            totalTime = 0
            totalMileage = 0.0
            for (item in traveList) {
                totalTime = totalTime + item.ridingTime
                totalMileage = totalMileage + item.ridingMileage
            }
            runOnUiThread {
                findViewById<TextView>(R.id.activity_motor_detail_mileage)?.setText(String.format("%.1f", totalMileage) + "km")
            }
        } else {
            getBrainMotorRidingInfo(item)
        }
    }


    /**
     * Returns early when there is no bike, before travelSeq is bumped. Otherwise the bump
     * invalidates any mileage requests still in flight for the previous bike.
     */
    private fun setView() {
        options = DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .cacheInMemory(true)
                .build()
        if (motorEntity == null) return
        travelSeq++
        findViewById<TextView>(R.id.activity_motor_detail_mileage)?.setText("0.0km")
        if (!TextUtils.isEmpty(motorEntity!!.brand)) {
            findViewById<TextView>(R.id.activity_motor_detail_brand)?.setText(motorEntity!!.brand)
        }
        if (!TextUtils.isEmpty(motorEntity!!.model)) {
            findViewById<TextView>(R.id.activity_motor_detail_type)?.setText(motorEntity!!.model)
        }

        // A bike without an imei shows its stored mileage, rounded up to one decimal: 12.31
        // becomes 12.4.
        if (TextUtils.isEmpty(motorEntity!!.imei)) { //非智能摩托车，显示记录里程数
            val mileage = BigDecimal(motorEntity!!.mileage.toDouble()).setScale(1, RoundingMode.UP)
            findViewById<TextView>(R.id.activity_motor_detail_mileage)?.setText(String.format("%.1f", mileage) + "km")
        }

        if (!TextUtils.isEmpty(motorEntity!!.imei)) {
            findViewById<TextView>(R.id.activity_add_motor_imei_tv)?.setText(motorEntity!!.imei)
        }
        // The frame row first shows motorbikeId. Further down it is overwritten by frameNumber
        // when that is present, or the row is hidden.
        findViewById<TextView>(R.id.activity_motor_detail_frame_number)?.setText(motorEntity!!.motorbikeId)

        if (!TextUtils.isEmpty(motorEntity!!.coverImg)) {
            ImageLoader.getInstance().displayImage(motorEntity!!.coverImg, findViewById<WebImageView>(R.id.activity_motor_detail_photos), options)
            findViewById<WebImageView>(R.id.activity_motor_detail_photos)?.scaleType = (ImageView.ScaleType.FIT_CENTER)
        } else {
            findViewById<WebImageView>(R.id.activity_motor_detail_photos)?.setImageResource(R.drawable.ic_motor_no_pic)
            findViewById<WebImageView>(R.id.activity_motor_detail_photos)?.background = null
            findViewById<WebImageView>(R.id.activity_motor_detail_photos)?.scaleType = (ImageView.ScaleType.FIT_CENTER)
        }
        // The expiry text is the part of vipEndTime before its first space, with "-" replaced by
        // "/". A vipStatus of 3 replaces that text with the expired label.
        if (!TextUtils.isEmpty(motorEntity!!.vipEndTime)) {
            findViewById<RelativeLayout>(R.id.tbox_layout)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tbox_tv)?.text = "有效期至:" + motorEntity!!.vipEndTime.substring(0, motorEntity!!.vipEndTime.indexOf(" ")).replace("-", "/")

            if (motorEntity!!.vipStatus == 3) {
                findViewById<TextView>(R.id.tbox_tv)?.setText("已过期")
            }
        } else {
            findViewById<RelativeLayout>(R.id.tbox_layout)?.visibility = View.GONE
        }

        // Bikes marked smart or clever show the tbox link and the IMEI row, and only these bikes
        // start getVipInfo.
        if (motorEntity!!.isSmart!! || motorEntity!!.isClever == 1) {
            findViewById<RelativeLayout>(R.id.tbox_layout)?.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    TboxIntroductionActivity.newInstance(this@MotorDetailActivity, motorEntity?.brand, motorEntity?.model!!, motorEntity?.imei, motorEntity?.id.toString())
                }
            })

            findViewById<RelativeLayout>(R.id.activity_motor_imei)?.visibility = View.VISIBLE
            findViewById<View>(R.id.imeiLine)?.visibility = View.VISIBLE

            findViewById<TextView>(R.id.activity_motor_imei_tv)?.text = motorEntity!!.imei
            // With no imei bound, the label becomes a bind prompt. Tapping it shows the notice
            // dialog, and confirming it requests the camera with road 3.
            if (TextUtils.isEmpty(motorEntity!!.imei)) {
                findViewById<TextView>(R.id.activity_motor_imei_tv)?.setText("激活绑定")
                findViewById<TextView>(R.id.activity_motor_imei_tv)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val warningDialogFragment = WarningDialogFragment.newInstance("绑定IMEI须知", "<font color='#343A55' size='20'>1、绑定成功后示例平台将获取到您爱车的</font><font color='#FA6E5B' size='20'>车况信息</font><font color='#343A55' size='20'>和</font><font color='#FA6E5B' size='20'>车辆定位</font><font color='#343A55' size='20'>，" +
                                "为您提供更加优质的服务模块，" +
                                "示例将严格保密，不会公开给他人，不会用于其他商业行为</font>" +
                                "<p></p><font color='#343A55' size='20'>2、扩展功能：</font><br/><font color='#343A55' size='20'>智能体检、监控告警、行程记录等</font>")
                        warningDialogFragment.setOnClickListener(object : WarningDialogFragment.OnClickListener {
                            override fun onKnowClick(view: View) {
                                permissionRoad = 3
                                requestPermission(322, getString(R.string.str_open_camera_per))
                            }
                        })
                        warningDialogFragment.show(supportFragmentManager, null)
                    }

                })
            } else {
                // With an imei bound, the label's compound drawables are removed.
                findViewById<TextView>(R.id.activity_motor_imei_tv)?.setCompoundDrawables(null, null, null, null)
            }

            getVipInfo()
        } else {
            findViewById<RelativeLayout>(R.id.activity_motor_imei)?.visibility = View.GONE
            findViewById<View>(R.id.imeiLine)?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(motorEntity!!.frameNumber)) {
            findViewById<RelativeLayout>(R.id.activity_motor_detail_frame)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_motor_detail_frame_number)?.text = motorEntity!!.frameNumber
        } else {
            findViewById<RelativeLayout>(R.id.activity_motor_detail_frame)?.visibility = View.GONE
        }
        // The authentication row is shown only for belongType 1 or 2.
        if (motorEntity!!.belongType == 1 || motorEntity!!.belongType == 2) {
            findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.auth_layout)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(motorEntity!!.engineNumber)) {
            findViewById<RelativeLayout>(R.id.activity_motor_detail_engine)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_motor_detail_engine_number)?.text = motorEntity!!.engineNumber
        } else {
            findViewById<RelativeLayout>(R.id.activity_motor_detail_engine)?.visibility = View.GONE
        }
        // The default switch mirrors the record's isCycling flag.
        if (motorEntity!!.isCycling == 1) {
            findViewById<EaseSwitchButton>(R.id.default_button)?.openSwitch()
        } else {
            findViewById<EaseSwitchButton>(R.id.default_button)?.closeSwitch()
        }

        // The arrows are hidden at the ends of the list. When motors is null the right arrow stays
        // visible.
        if (position == 0) {
            findViewById<ImageView>(R.id.left_iv)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.left_iv)?.visibility = View.VISIBLE
        }

        if (motors != null && position == motors!!.size - 1) {
            findViewById<ImageView>(R.id.right_iv)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.right_iv)?.visibility = View.VISIBLE
        }
        // The auth icon starts hidden, and only attestationType 2 shows it.
        findViewById<ImageView>(R.id.auth_iv)?.visibility = (View.GONE)
        when (motorEntity!!.attestationType) {
            0 ->
                findViewById<TextView>(R.id.auth_tv)?.text = "未认证"
            1 ->
                findViewById<TextView>(R.id.auth_tv)?.text = "待审核"
            2 -> {
                findViewById<TextView>(R.id.auth_tv)?.text = "已认证"
                findViewById<ImageView>(R.id.auth_iv)?.setImageResource(R.drawable.icon_motor_vip)
                findViewById<ImageView>(R.id.auth_iv)?.visibility = (View.VISIBLE)
            }
            3 ->
                findViewById<TextView>(R.id.auth_tv)?.text = "不通过"
            4 ->
                findViewById<TextView>(R.id.auth_tv)?.text = "待补充"
        }

        // Opening the auth status screen passes the bike along and closes this activity.
        findViewById<TextView>(R.id.auth_tv)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MotorDetailActivity, MotorAuthStatusActivity::class.java)
                intent.putExtra("motorEntity", motorEntity)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * The title's right button asks for confirmation; only the right-hand choice deletes the bike.
     */
    override fun onRight1Click(view: View) {
        warningDialog.create(this@MotorDetailActivity.getString(R.string.str_case), this@MotorDetailActivity.getString(R.string.str_delete_motor_hint_info), object : WarningDialog.OnSelectDialogListener {
            override fun onRightClick() {
                deleteMotor()
            }

            override fun onLeftClick() {

            }
        }).show()
    }

    private fun deleteMotor() {
        // Sends a DELETE with the bike id in the query. Unlike the other requests, success is
        // judged by data.status == "success".
        deleteWithoutProgress(GlobalConstants.MOTOR_MODEL.plus("?id=").plus(motorEntity?.id.toString()), null, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "Success result = $result")
                val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)

                // If the deleted bike is the stored current bike, matched by motorbikeId, the
                // stored entry is removed. The activity then returns RESULT_OK and closes.
                if (errorEntity.data.status == "success") {
                    val value = SharedPrefsUtil.getValue(this@MotorDetailActivity, "current_motor", "")
                    if (!TextUtils.isEmpty(value)) {
                        val entity = JSON.parseObject(value, MotorEntity::class.java)
                        if (entity != null && entity.motorbikeId == motorEntity?.motorbikeId) {
                            SharedPrefsUtil.removeValue(this@MotorDetailActivity, "current_motor")
                        }
                    }
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    ToastUtils.showShortToast(this@MotorDetailActivity, errorEntity.message)
                }
            }

            // Server errors are only logged and passed to parseResult; the activity stays open.
            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Error result = $result")
                parseResult(result)
            }
        })
    }

    /**
     * Fetches the server's record for the bike's id and replaces motorEntity with it, but not the
     * matching entry in motors. The setView that follows bumps travelSeq, which discards the
     * mileage chain started by the earlier setView and starts a new one.
     */
    private fun getMotorInfo() {
        params.clear()
        params.put("userMotorId", motorEntity?.id)
        params.put("tagUserId", MotorApplication.getInstance().userInfo?.userId)
        getWithoutProgress("https://device.vendor.example/wx/wx/user/get/motorbike/id", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "motorInfo result = $result")
                motorEntity = JSON.parseObject(parseResult(result), MotorEntity::class.java)
                setView()
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "Success result = $result")
                parseResult(result)
            }
        })
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_motor_detail
    }

    /**
     * Only the first returned URL is used. An empty list just closes the progress dialog.
     */
    override fun onUploadSuccess(imgUrls: List<ImagePathVO>) {
        imageUploadManager.dismissProgressBarDialog()
        if (imgUrls.size <= 0) return
        val img = imgUrls[0].imageUrl
        updateMotor(img)
    }

    /**
     * The brand is required: when it is empty a toast is shown and the method returns before any
     * request is sent.
     */
    private fun updateMotor(img: String) {
        loadingDialog.show()
        params.clear()
        params.put("userMotorbikeId", motorEntity?.id)
        params.put("alias", MotorApplication.getInstance().userInfo!!.nickname)
        if (TextUtils.isEmpty(motorEntity?.brand)) {
            ToastUtils.showShortToast(this, "车辆品牌为空，无法更新")
            dismissLoadingDialog()
            return
        }
        params.put("brand", motorEntity?.brand)
        params.put("model", motorEntity?.model)
        params.put("coverImg", img)

        var images = arrayOf(img)
        params.put("images", images)


        putWithoutProgress(GlobalConstants.MOTOR_MODEL, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                dismissLoadingDialog()
                LogUtil.e(TAG, "Success result = $result")
                val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
                if (TextUtils.isEmpty(errorEntity.error)) {
                    // Updates both motorEntity and the list entry, so paging away and back still
                    // shows the new cover.
                    motorEntity?.coverImg = img
                    motors!![position].coverImg = img
                    ImageLoader.getInstance().displayImage(motorEntity?.coverImg, findViewById<WebImageView>(R.id.activity_motor_detail_photos), options)
                } else {
                    ToastUtils.showShortToast(this@MotorDetailActivity, errorEntity.message)
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                dismissLoadingDialog()
                LogUtil.e(TAG, "Error result = $result")
            }
        })
    }

    /**
     * On upload failure the progress dialog is closed and a network error toast is shown; the
     * cover and the server record are left as they were.
     */
    override fun onUploadError(msg: String) {
        imageUploadManager.dismissProgressBarDialog()
        ToastUtils.showLongToast(this@MotorDetailActivity, getString(R.string.str_net_error))
    }
}
