/*
 * Runs the first step of rider vehicle authentication: the rider photographs or picks a driving
 * licence, crops it, and OCR fills the owner name and frame number. The rider then chooses a
 * dealer, and the next button is enabled once both fields, the dealer and a cropped image path are
 * present. Pressing it checks the frame number with the server, uploads the cropped image, and on
 * upload success forwards everything to MotorAuthSecondActivity. path and images are shared along
 * this chain, and path holds the local crop file until upload replaces it with the returned URL. A
 * "finish" string posted on the event bus closes the screen.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.fragment.WarningDialogFragment
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.AuthCheckInfo
import com.veltato.motor.model.entity.BaiduOcrDriverLicense
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ConvertUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.RecognizeService
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.datepicker.DatePicker
import com.veltato.motor.widget.dialog.ListDialog
import com.veltato.motor.widget.image.CircleImageView
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class MotorAuthActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener, UploadSuccessListener {

    /**
     * Supplies the layout resource; every findViewById call in this class looks up a view of this
     * layout and tolerates a null result through the nullable casts.
     */
    override fun pushLayoutId(): Int {
        return R.layout.activity_motor_auth
    }

    /**
     * Holds the local file path of the last crop; onUploadSuccess overwrites it with the uploaded
     * image URL before toNext sends it as "userPic".
     */
    var path :String? = null
    /**
     * Set only from the dealer picker result (request 100); setNext_btnEnable requires it to be
     * non-null.
     */
    var dealerInfo:DealerInfo? = null
    var choiceMode:ChoiceMode? = null
    var motorEntity:MotorEntity? = null
    /**
     * The list handed to ImageUploadManager for upload; filled by the crop result branch.
     */
    var images:MutableList<ImagePathVO> = ArrayList()
    var reMotor:MotorEntity? =null
    /**
     * Result of the frame-number check; it must be non-null before the upload starts, and it is
     * forwarded to the next screen.
     */
    var authCheckInfo: AuthCheckInfo? = null
    private var photoUtils: PhotoUtils? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The notice dialog is shown on every onCreate, so it appears again whenever the activity
        // is recreated.
        val warningDialogFragment= WarningDialogFragment.newInstance(
                "车主认证须知",
                "<font color='#343A55' size='20'>1、认证车主和绑定车辆信息需上传购车</font><font color='#FA6E5B' size='20'>发票、行驶证照片</font>" +
                        "<font color='#343A55' size='20'>审核</font><p></p>" +
                        "<font color='#343A55' size='20'>2、审核通过后，将获得认证车主标识及享受示例平台提供的专属服务" +
                        "</font><p></p><font color='#343A55' size='20'>3、</font><font color='#FA6E5B' size='20'>行驶证、发票</font><font color='#343A55' size='20'>等相关资料，仅用于审核认证车辆的真实性，示例将严格保密，不会公开给他人，不会用于其他商业行为</font>")
        warningDialogFragment.show(supportFragmentManager, null)

        val titleView = findViewById<MotorTitleView>(R.id.title_view) as MotorTitleView?
        titleView?.setOnTitleClickListener(this)
        photoUtils = PhotoUtils(this)
        imageUploadManager = ImageUploadManager(this)
        // Each extra is cast only when present, so a missing extra leaves the field null instead
        // of failing the cast.
        if(intent.getSerializableExtra("choiceMode") != null) choiceMode = intent.getSerializableExtra("choiceMode") as ChoiceMode
        if(intent.getSerializableExtra("updateMotor")!= null ) motorEntity = intent.getSerializableExtra("updateMotor") as MotorEntity
        // Prefills the phone from the application's current user; toNext still requires exactly 11
        // characters.
        val phone_et = findViewById<EditText>(R.id.phone_et) as EditText?
        phone_et?.setText(MotorApplication.getInstance().userInfo.phone)

        val service_tv = findViewById<TextView>(R.id.service_tv) as TextView?
        service_tv?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Opens the customer-service page of the WeChat mini program (release build)
                // through the WeChat SDK.
                val api = WXAPIFactory.createWXAPI(this@MotorAuthActivity, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path = "pages/customer_service/index"
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开正式版,测试版,体验版
                api.sendReq(req)
            }

        })
        val take_iv = findViewById<ImageView>(R.id.take_iv) as ImageView?
        take_iv?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                showTakePicDialog()
            }
        })
        val retake_layout = findViewById<LinearLayout>(R.id.retake_layout) as LinearLayout?
        retake_layout?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                showTakePicDialog()                    }
        })
        val store_tv = findViewById<TextView>(R.id.store_tv) as TextView?
        store_tv?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Request code 100 is the one onActivityResult checks for the chosen dealer.
                ChoiceDealerActivity.choiceDealer(this@MotorAuthActivity,100,"auth" )
            }
        })
        val next_btn = findViewById<Button>(R.id.next_btn) as Button?
        next_btn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Starts the submit chain: checkFrameNo, then upload, then onUploadSuccess, then
                // toNext.
                checkFrameNo()

            }

        })
        val name_et = findViewById<EditText>(R.id.name_et) as EditText?
        name_et?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Re-evaluates the button state on every keystroke; the sn_et watcher below does
                // the same.
                setNext_btnEnable()
            }

        })

        val sn_et = findViewById<EditText>(R.id.sn_et) as EditText?
        sn_et?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setNext_btnEnable()
            }

        })
    }

    private fun checkFrameNo() {
        // params is shared state, so it is cleared first to keep earlier request keys out of this
        // call.
        params.clear()
        params.put("frameNumber", (findViewById<EditText>(R.id.sn_et) as EditText?)?.text.toString().trim())
        // No progress dialog is shown for the check; a server error and a null parse result
        // produce the same wrong-frame-number toast.
        getWithoutProgress("https://device.vendor.example/wx/wx/check", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                JSONObject.parseObject(result)
                // A null AuthCheckInfo from the parsed payload is treated as an invalid frame
                // number.
                authCheckInfo = JSONObject.parseObject(parseResult(result), AuthCheckInfo::class.java)
                // Upload starts only after a successful check; its outcome comes back through
                // onUploadSuccess or onUploadError on this activity.
                if (authCheckInfo != null) {
                    // images holds at most the one cropped photo, because each new crop clears
                    // it first.
                    imageUploadManager.initUploadImages(images, this@MotorAuthActivity, 3)
                } else {
                    ToastUtils.showShortToast(this@MotorAuthActivity, "车架号错误，请重新输入")
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                ToastUtils.showShortToast(this@MotorAuthActivity, "车架号错误，请重新输入")
            }
        })
    }

    /**
     * Validates in order (frame number, name, phone non-empty, phone exactly 11 characters) and
     * stops at the first failure with a toast; e.g. "1380013800" (10 characters) is rejected.
     */
    private fun toNext() {
        val sn = (findViewById<EditText>(R.id.sn_et) as EditText?)?.text.toString().trim()
        if(TextUtils.isEmpty(sn)) {
            ToastUtils.showShortToast(this,"请输入车架号")
            return
        }
        val name = (findViewById<EditText>(R.id.name_et) as EditText?)?.text.toString().trim()
        if(TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(this,"请输入姓名")
            return
        }
        val phone = (findViewById<EditText>(R.id.phone_et) as EditText?)?.text.toString().trim()
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this,"请输入手机号")
            return
        }
        if(phone.length!=11){
            ToastUtils.showShortToast(this,"请输入正确的手机号")
            return
        }
        val nextIntent = Intent(this,MotorAuthSecondActivity::class.java)
        nextIntent.putExtra("sn",sn)
        nextIntent.putExtra("name",name)
        nextIntent.putExtra("phone",phone)
        nextIntent.putExtra("dealerInfo",dealerInfo)
        nextIntent.putExtra("choiceMode",choiceMode)
        if (motorEntity!=null) nextIntent.putExtra("updateMotor",motorEntity)
        // Forwards the caller's flags with defaults: isAddMotor is true when absent, isCommon is
        // false.
        nextIntent.putExtra("isAddMotor",intent.getBooleanExtra("isAddMotor",true))
        nextIntent.putExtra("isCommon",intent.getBooleanExtra("isCommon",false))
        nextIntent.putExtra("userPic",path)//   userPic,行驶证，dealerInfo,专卖店，authCheckInfo
        nextIntent.putExtra("authCheckInfo",authCheckInfo)
        startActivity(nextIntent)
    }

    /**
     * Closes this screen when a "finish" string is posted on the event bus; the handler runs on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        if (!TextUtils.isEmpty(message)&& message == "finish"){
           finish()
        }
    }

    /**
     * Remembers which route started the permission request (1 album, 2 camera), because the grant
     * arrives later in doSDCard or doCamera.
     */
    private var permissionRoad = 0 // 授权访问相册1，  相机2
    private fun showTakePicDialog() {
        // Item 0 is take photo and item 1 is pick from album; any other position does nothing.
        listDialog?.create("", arrayOf(getString(R.string.str_take_photo), getString(R.string.str_select_album)), object : ListDialog.OnDialogItemClickListener {
            override fun onDialogItemClick(text: String?, position: Int) {
                    if (position == 0) {
                        takePhoto()
                    } else if (position == 1) {
                        pickPhoto()
                    }


            }
        })?.show()
    }

    private fun pickPhoto() {
        permissionRoad = 1
        // The album route needs only the storage permission.
        requestPermission(306, getString(R.string.str_need_access_sd_card))
    }

    private fun takePhoto() {
        permissionRoad = 2
        // The camera route asks for the camera first; doCamera then also asks for storage, and
        // doSDCard finishes the route.
        requestPermission(322, getString(R.string.str_open_camera_per))
    }

    /**
     * Any permissionRoad other than 1, including the camera value 2, leads to takePhoto here.
     */
    override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 1) {
                photoUtils?.pickPhoto()
            } else {
                photoUtils?.takePhoto()
            }
        }
    }

    /**
     * On the camera route, the camera grant chains into the storage request, so the photo is taken
     * only after both are granted.
     */
    override fun doCamera(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 2) {
                requestPermission(306, getString(R.string.str_need_access_sd_card))
            }
        }
    }
    /**
     * Limits the selectable range from 1970-01-01 to today and preselects 2017-01-01; while the
     * wheels turn, the title shows the date currently selected.
     */
    private fun onYearMonthDayPicker() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to give the picker a 1–12 month.
        val month = c.get(Calendar.MONTH)+1
        val day = c.get(Calendar.DAY_OF_MONTH)
        LogUtil.e("onYearMonthDayPicker","$year/$month/$day")
        val picker = DatePicker(this)
        picker.setTitleText("注册日期")
        picker.setSubmitText("完成")
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(this, 10f))
        picker.setRangeEnd(year, month, day)
        picker.setRangeStart(1970, 1, 1)
        picker.setSelectedItem(2017, 1, 1)
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {

            }
        })
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                picker.setTitleText(picker.selectedYear+"-"+picker.selectedMonth+"-"+picker.selectedDay)
            }

            override fun onMonthWheeled(index: Int, month: String) {
                picker.setTitleText(picker.selectedYear+"-"+month+"-"+picker.selectedDay)
            }

            override fun onDayWheeled(index: Int, day: String) {
                picker.setTitleText(picker.selectedYear+"-"+picker.selectedMonth+"-"+day)
            }
        })
        picker.show()
    }
    /**
     * All four conditions must hold: trimmed name, trimmed frame number, a chosen dealer and a
     * crop path.
     */
    private fun setNext_btnEnable() {
        if(!TextUtils.isEmpty((findViewById<EditText>(R.id.name_et) as EditText?)?.text.toString().trim())&&
                (!TextUtils.isEmpty((findViewById<EditText>(R.id.sn_et) as EditText?)?.text.toString().trim()))&&
                dealerInfo!=null&&
                (!TextUtils.isEmpty(path))){
            (findViewById<Button>(R.id.next_btn) as Button?)?.isEnabled=true
        }

    }

    override fun onLeftClick(v: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e("PersonInfo", "$requestCode,$resultCode")
        if(resultCode== Activity.RESULT_OK){
            when (requestCode) {
                // data is not checked on this route and goes to getImgPath as is. The album route
                // needs data.
                PhotoUtils.REQUEST_TAKE_PHOTO -> {

                     // Both photo routes hand the image to the cropper with request code 4369,
                     // which the crop branch below matches.
                     val imagePath  = photoUtils?.getImgPath(requestCode, data)
                    // 跳转剪裁页面
                     CropImageActivity.StartCropImageActivity(this, imagePath, 4369)

                }
                PhotoUtils.REQUEST_PICK_PHOTO -> {
                    if (data != null) {
                        val imagePath  = photoUtils?.getImgPath(requestCode, data)
                        // 跳转剪裁页面
                        CropImageActivity.StartCropImageActivity(this, imagePath, 4369)
                    }
                }
                // Crop result. path and images (the picture to upload) are set before recognition
                // runs, so they hold the new crop even if recognition fails and the rider types the
                // fields. Only full success refreshes the preview and the button state.
                4369 ->if (data != null) {
                    // Every new crop replaces the single entry in images, so only the latest photo
                    // is uploaded.
                    path = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                    images.clear()
                    val imagePathVO = ImagePathVO()
                    imagePathVO.createdTime = System.currentTimeMillis()
                    imagePathVO.imagePath = path
                    imagePathVO.isUrl = false
                    images.add(imagePathVO)
                    // The preview drawable is built from the crop file now but shown only after
                    // recognition succeeds.
                    val drawable = Drawable.createFromPath(path)
                    loadingDialog.show()
                    // The loading dialog is dismissed in both callbacks, so it closes whether
                    // recognition succeeds or fails.
                    RecognizeService.recVehicleLicense(this, path, object : RecognizeService.ServiceListener {
                        override fun onFail(result: String?) {
                            loadingDialog.dismiss()
                            ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证识别失败，请重拍")
                        }

                        override fun onResult(result: String?) {
                            loadingDialog.dismiss()
                            Log.i(TAG, "onResult: $result")
                            if(TextUtils.isEmpty(result)) {
                                ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证识别失败，请重试")
                                return
                            }
                            val drivingLicense = BaiduOcrDriverLicense.parseData(result)
                            // Fields are checked owner first, then frame number, then registration
                            // date; an early return leaves the fields filled so far in place but
                            // skips the preview update and setNext_btnEnable.
                            if(TextUtils.isEmpty(drivingLicense.ower)) {
                                ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证所有人识别失败，请重拍")
                                return
                            }
                            (findViewById<EditText>(R.id.name_et) as EditText?)?.setText(drivingLicense.ower)
                            if(TextUtils.isEmpty(drivingLicense.motorSn)) {
                                ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证车辆识别代号识别失败，请重拍")
                                return
                            }
                            (findViewById<EditText>(R.id.sn_et) as EditText?)?.setText(drivingLicense.motorSn)
                            if(TextUtils.isEmpty(drivingLicense.registDate)) {
                                ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证注册日期识别失败，请重拍")
                                return
                            }
                            // registDate is sliced by position, so it needs at least 8 characters,
                            // e.g. "20170105" gives 2017, 01 and 05.
                            val registYear = drivingLicense.registDate.substring(0,4)
                            val registMonth = drivingLicense.registDate.substring(4,6)
                            val registDay  = drivingLicense.registDate.substring(6,8)

                            ToastUtils.showShortToast(this@MotorAuthActivity, "行驶证信息识别成功，请确认")

                            (findViewById<CircleImageView>(R.id.photo_iv) as CircleImageView?)?.setImageDrawable(drawable)
                            (findViewById<LinearLayout>(R.id.retake_layout) as LinearLayout?)?.visibility=View.VISIBLE
                            (findViewById<ImageView>(R.id.take_iv) as ImageView?)?.visibility=View.GONE
                            setNext_btnEnable()
                        }

                    })

                }
            }
        } else if(requestCode==100 && data?.getSerializableExtra("dealerInfo")!=null){
            // This branch runs only when resultCode is not RESULT_OK, and it reads the dealer
            // whenever request 100 returns a dealerInfo extra.
            dealerInfo = data?.getSerializableExtra("dealerInfo") as DealerInfo
            (findViewById<TextView>(R.id.store_tv) as TextView?)?.setText(dealerInfo?.supplierName+"  ")
            setNext_btnEnable()
        }
    }

    override fun onUploadSuccess(list: List<ImagePathVO>) {
        imageUploadManager?.dismissProgressBarDialog()
        // An empty result list counts as a failure and asks the rider to retry without moving on.
        if (list.size<=0){
            ToastUtils.showShortToast(this,"请重试")
            return
        }
        // Replaces the local crop path with the first uploaded URL, so toNext sends the remote URL
        // as "userPic".
        path = list[0].imageUrl
        toNext()
    }

    /**
     * path keeps the local crop file, so pressing next again repeats the check and the upload.
     */
    override fun onUploadError(result: String) {
        imageUploadManager?.dismissProgressBarDialog()
        ToastUtils.showShortToast(this,"请重试")

    }
}
