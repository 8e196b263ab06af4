/*
 * Collects an invoice photo and an invoice date as the second step of a motorcycle authentication
 * flow, then either submits them to the server or passes them on. onCreate copies the earlier
 * step's data from Intent extras and wires the click handlers. A photo goes from the chooser
 * dialog through permission requests into onActivityResult, which stores its path in `path` and in
 * the single-entry `images` list. The next button uploads `images`, and onUploadSuccess replaces
 * `path` with the uploaded URL and calls toNextPage. That method posts to the server when an
 * existing motor was passed in, and otherwise starts SelectTypeActivity with everything collected.
 */
package com.veltato.motor.controller.service

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.controller.ride.AddMotorActivity
import com.veltato.motor.controller.ride.SelectTypeActivity
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.AuthCheckInfo
import com.veltato.motor.model.entity.BrandInfo
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.datepicker.DatePicker
import com.veltato.motor.widget.image.CircleImageView
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MotorAuthSecondActivity : BaseButterKnifeActivity(), UploadSuccessListener {
    /**
     * Holds at most one entry, because setInvoiceImage clears it before adding, so an upload only
     * ever sends the most recent photo.
     */
    var images: MutableList<ImagePathVO> = ArrayList()
    /**
     * Set only when an "updateMotor" extra arrives; when non-null, toNextPage submits to the
     * server instead of opening SelectTypeActivity.
     */
    var motorEntity: MotorEntity? = null
    var dealerInfo: DealerInfo? = null
    var choiceMode: ChoiceMode? = null
    var authCheckInfo: AuthCheckInfo? = null
    var sn: String? = null
    var userPic: String? = null
    var name: String? = null
    var phone: String? = null
    /**
     * Holds the local file path of the chosen photo first, then the uploaded image URL once
     * onUploadSuccess runs; nextBtnEnable requires it to be non-empty.
     */
    var path: String? = null
    var photoUtils: PhotoUtils? = null

    /**
     * Set to 1 by pickPhoto and 2 by takePhoto; doSDCard and doCamera read it after permission
     * callbacks to decide which PhotoUtils action to start.
     */
    private var permissionRoad: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra is copied only when present or non-empty, so any field whose extra is missing
        // keeps its null default.
        if (intent.getSerializableExtra("dealerInfo") != null) {
            dealerInfo = intent.getSerializableExtra("dealerInfo") as DealerInfo
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
            name = intent.getStringExtra("name")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            phone = intent.getStringExtra("phone")
        }
        // 车架号
        if (!TextUtils.isEmpty(intent.getStringExtra("sn"))) {
            sn = intent.getStringExtra("sn")
        }
        //行驶证
        if (!TextUtils.isEmpty(intent.getStringExtra("userPic"))) {
            userPic = intent.getStringExtra("userPic")
        }
        //选择的摩托车
        if (intent.getSerializableExtra("updateMotor") != null) {
            motorEntity = intent.getSerializableExtra("updateMotor") as MotorEntity
            // With an existing motor the next button's label is replaced, and for attestationType
            // 4 the right title text is emptied; the right-title click listener registered below
            // stays attached either way.
            if (motorEntity?.attestationType == 4) {
                val titleView = findViewById<View>(R.id.title_view) as MotorTitleView
                titleView.setTextRight1("")
            }
            val nextView = findViewById<View>(R.id.next_btn) as Button
            nextView.text = "提交"

        }
        if (intent.getSerializableExtra("choiceMode") != null) {
            choiceMode = intent.getSerializableExtra("choiceMode") as ChoiceMode
        }
        if (intent.getSerializableExtra("authCheckInfo") != null) {
            authCheckInfo = intent.getSerializableExtra("authCheckInfo") as AuthCheckInfo
        }
        val timeView = findViewById<TextView>(R.id.time_tv)
        // The picker writes into time_tv; that text is later trimmed and read by nextBtnEnable,
        // toNextPage, addCommonInfo and addInvoicePic.
        timeView?.setOnClickListener { showYearMonthDayTimePicker(findViewById<View>(R.id.time_tv) as TextView?) }

        photoUtils = PhotoUtils(this)
        // imageUploadManager is assigned here, before any listener that uses it can fire.
        imageUploadManager = ImageUploadManager(this)
        val iv = findViewById<View>(R.id.take_iv) as ImageView?
        iv?.setOnClickListener { showTakePicDialog() }
        val retakeLayout = findViewById<View>(R.id.retake_layout) as LinearLayout?
        retakeLayout?.setOnClickListener { showTakePicDialog() }
        val btn = findViewById<View>(R.id.next_btn) as Button?
        btn?.setOnClickListener { imageUploadManager.initUploadImages(images, this, 3) }
        val titleView = findViewById<View>(R.id.title_view) as MotorTitleView?
        titleView?.setOnTitleClickListener(this)
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onRight1Click(v: View?) {
        // Passes isSkip = true, which in the new-motor branch sends empty "invoice" and "time"
        // extras; when motorEntity is set, isSkip has no effect.
        toNextPage(true)
    }

    private fun showTakePicDialog() {
        // Nothing is shown when listDialog is null; position 0 takes a photo and position 1 picks
        // from the album.
        if (listDialog != null) {
            listDialog.create("", arrayOf(getString(R.string.str_take_photo), getString(R.string.str_select_album))) { str, position ->
                when (position) {
                    0 -> takePhoto()
                    1 -> pickPhoto()
                }
            }.show()
        }
    }

    private fun pickPhoto() {
        // Both choices go through the storage permission request in the end; taking a photo asks
        // for camera permission first and chains to storage in doCamera.
        permissionRoad = 1
        requestPermission(306, getString(R.string.str_need_access_sd_card))
    }

    private fun takePhoto() {
        permissionRoad = 2
        requestPermission(322, getString(R.string.str_open_camera_per))
    }

    /**
     * A denied permission does nothing; when granted, permissionRoad 1 opens the album and any
     * other value opens the camera.
     */
    override fun doSDCard(isAllow: Boolean) {
        if (isAllow) {
            if (permissionRoad == 1)
                photoUtils?.pickPhoto()
            else
                photoUtils?.takePhoto()
        }
    }

    /**
     * On a camera grant with permissionRoad 2 this requests storage with the same code as
     * pickPhoto, so the camera only opens from doSDCard once both permissions are granted.
     */
    override fun doCamera(isAllow: Boolean) {
        if (isAllow) {
            if (permissionRoad == 2) {
                requestPermission(306, getString(R.string.str_need_access_sd_card))
            }
        }
    }

    private fun showYearMonthDayTimePicker(tv: TextView?) {
        // 0 为年月日模式
        val picker = DatePicker(this, 0)
        //设置可选的年份范围
        val calendar = Calendar.getInstance()
        picker.setRangeStart(1970, 1, 1)//开始年月日
        // Calendar.MONTH is zero-based, so adding 1 gives a month from 1 to 12 (MONTH 2 is passed
        // as 3); the range's end and the initial selection are both today's date.
        picker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))//结束年月日
        //设置选中的年月日
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        //设置顶部线和选中的字体颜色
        picker.setTopLineColor(resources.getColor(R.color.mainThemeColor))
        picker.setLabelTextColor(resources.getColor(R.color.mainThemeColor))
        //设置线的颜色
        picker.setDividerColor(resources.getColor(R.color.mainThemeColor))
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(s: String?, s1: String?, s2: String?) {
                val tv = findViewById<View>(R.id.time_tv) as TextView?
                tv?.text = "$s/$s1/$s2    "
                nextBtnEnable()
            }
        })
        picker.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e("PersonInfo", "$requestCode,$resultCode")
        // Cancelled or failed results return here, leaving the previous image, path and button
        // state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Unlike the two branches below, this branch reads the path without first checking
            // that data is non-null.
            PhotoUtils.REQUEST_TAKE_PHOTO -> {
                path = photoUtils?.getImgPath(requestCode, data)
                setInvoiceImage(path!!)
            }
            PhotoUtils.REQUEST_PICK_PHOTO -> if (data != null) {
                path = photoUtils?.getImgPath(requestCode, data)
                setInvoiceImage(path!!)
            }
            // 4369: 裁剪结果
            4369 ->
                if (data != null) {
                    path = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                    setInvoiceImage(path!!)
                }
            else -> {
            }
        }
    }

    /**
     * Replaces the pending image, shows a preview, swaps the take-photo icon for the retake
     * layout, and re-checks whether the next button can be enabled.
     */
    private fun setInvoiceImage(path: String?) {
        if (path != null) {
            val d = Drawable.createFromPath(path)
            images.clear()
            val imagePath = ImagePathVO()
            imagePath.setCreatedTime(System.currentTimeMillis())
            imagePath.setImagePath(path)
            // isUrl is false because this entry holds a local file path rather than an uploaded
            // URL.
            imagePath.isUrl = false
            images.add(imagePath)
            val iv = findViewById<View>(R.id.photo_iv) as CircleImageView?
            iv?.setImageDrawable(d)
            val retakeLayout = findViewById<View>(R.id.retake_layout) as LinearLayout?
            retakeLayout?.visibility = View.VISIBLE
            val ivTake = findViewById<View>(R.id.take_iv) as ImageView?
            ivTake?.visibility = View.GONE
            nextBtnEnable()
        }
    }

    /**
     * Enables the next button only when both the trimmed date text and path are non-empty; it
     * never sets the button back to disabled.
     */
    private fun nextBtnEnable() {
        val timeView = findViewById<TextView>(R.id.time_tv)
        val time = timeView?.text.toString()
        // 去除首尾空白字符
        var startTrimPosition = 0
        var endTrimPositon = time.length - 1
        var startTrimFound = false
        // Hand-written trim: characters up to ' ' (spaces and control characters) are skipped from
        // the front, then from the back. For "a/b/c" plus four spaces (9 chars), start stays 0 and
        // end drops from 8 to 4, so subSequence(0, 5) gives "a/b/c". All-blank or empty text
        // yields "".
        while (startTrimPosition <= endTrimPositon) {
            val index = if (!startTrimFound) startTrimPosition else endTrimPositon
            val match = time[index] <= ' '
            if (!startTrimFound) {
                if (!match)
                    startTrimFound = true
                else
                    startTrimPosition += 1
            } else {
                if (!match)
                    break
                else
                    endTrimPositon -= 1
            }
        }

        val t = time.subSequence(startTrimPosition, endTrimPositon + 1).toString()
        if (!TextUtils.isEmpty(t) && !TextUtils.isEmpty(path)) {
            val next = findViewById<View>(R.id.next_btn) as Button?
            next?.isEnabled = true
        }
    }

    override fun onUploadSuccess(list: List<ImagePathVO>) {
        // An empty upload result stops here with a retry toast and no navigation.
        if (list.isEmpty()) {
            ToastUtils.showShortToast(this, "请重试")
            return
        }
        imageUploadManager.dismissProgressBarDialog()
        // Only the first uploaded entry is used; from here path holds the remote URL sent as
        // "invoice" or "invoiceImage".
        path = list[0].imageUrl
        toNextPage(false)
    }

    /**
     * With motorEntity set, attestationType 0 or 3 sends the add request via reAuth, type 4 sends
     * the update via addInvoicePic, and any other type does nothing. Without it, all step-one
     * extras plus the invoice data are forwarded to SelectTypeActivity.
     */
    private fun toNextPage(isSkip: Boolean) {
        //车系数据
        val motorbikeBrand = BrandInfo()
        if (motorEntity != null) {
            val intent = Intent(this, AddMotorActivity::class.java)
            motorbikeBrand.id = motorEntity?.brand
            intent.putExtra("updateMotor", motorEntity)
            if (motorEntity?.attestationType == 0 || motorEntity?.attestationType == 3)
                reAuth()
            else if (motorEntity?.attestationType == 4)
                addInvoicePic()

        } else {
            val intent = Intent(this, SelectTypeActivity::class.java)
            intent.putExtra("choiceMode", choiceMode)
            motorbikeBrand.id = choiceMode?.brandId
            motorbikeBrand.brand = choiceMode?.name
            intent.putExtra("motorbikeBrand", motorbikeBrand)
            intent.putExtra("sn", sn)
            intent.putExtra("name", name)
            intent.putExtra("phone", phone)
            intent.putExtra("dealerInfo", dealerInfo)
            intent.putExtra("userPic", userPic)
            intent.putExtra("authCheckInfo", authCheckInfo)
            // "isCommon" (default false) and "isAddMotor" (default true) are copied from this
            // activity's own launching intent.
            intent.putExtra("isCommon", this.intent.getBooleanExtra("isCommon", false))
            intent.putExtra("isAddMotor", this.intent.getBooleanExtra("isAddMotor", true))
            if (!isSkip) {
                intent.putExtra("invoice", path)
                val t = findViewById<View>(R.id.time_tv) as TextView?
                val time = t?.text.toString()
                // 去除首尾空白字符
                var startTrimPosition = 0
                var endTrimPositon = time.length - 1
                var startTrimFound = false
                while (startTrimPosition <= endTrimPositon) {
                    val index = if (!startTrimFound) startTrimPosition else endTrimPositon
                    val match = time[index] <= ' '
                    if (!startTrimFound) {
                        if (!match)
                            startTrimFound = true
                        else
                            startTrimPosition += 1
                    } else {
                        if (!match)
                            break
                        else
                            endTrimPositon -= 1
                    }
                }
                // The same trim as nextBtnEnable, then "/" becomes "-", so the "time" extra
                // carries dash-separated date parts.
                val t1 = time.subSequence(startTrimPosition, endTrimPositon + 1).toString().replace("/", "-")
                intent.putExtra("time", t1)
            } else {
                intent.putExtra("invoice", "")
                intent.putExtra("time", "")
            }
            startActivity(intent)
        }
    }

    /**
     * Clears the shared params map and refills it from motorEntity, dealerInfo, authCheckInfo, the
     * step-one extras and the uploaded invoice URL held in path; this runs before reAuth adds its
     * own key.
     */
    private fun addCommonInfo() {
        params.clear()
        params.put("brand", motorEntity?.brand)
        params.put("cityId", dealerInfo?.cityId)
        params.put("drivingLicenceImage", userPic)
        params.put("frameNumber", sn)
        params.put("engineNumber", authCheckInfo?.engineNumber)
        params.put("invoiceImage", path)
        val t = findViewById<View>(R.id.time_tv) as TextView?
        val time = t?.text.toString()
        // 去除首尾空白字符
        var startTrimPosition = 0
        var endTrimPositon = time.length - 1
        var startTrimFound = false
        while (startTrimPosition <= endTrimPositon) {
            val index = if (!startTrimFound) startTrimPosition else endTrimPositon
            val match = time[index] <= ' '
            if (!startTrimFound) {
                if (!match)
                    startTrimFound = true
                else
                    startTrimPosition += 1
            } else {
                if (!match)
                    break
                else
                    endTrimPositon -= 1
            }
        }

        val t1 = time.subSequence(startTrimPosition, endTrimPositon + 1).toString().replace("/", "-")
        params.put("invoiceTime", t1)
        params.put("model", motorEntity?.model)
        // Falls back to the logged-in user's phone from MotorApplication when no phone extra
        // arrived; username below falls back to the nickname in the same way.
        params.put("phone", if (!TextUtils.isEmpty(phone)) phone else MotorApplication.getInstance()?.userInfo?.phone)
        params.put("regionId", dealerInfo?.regionId)
        params.put("suId", dealerInfo?.suId)
        params.put("supplierAdress", dealerInfo?.address)
        // A missing supplierCode is sent as an empty string rather than null.
        if (dealerInfo?.supplierCode == null)
            params.put("supplierCode", "")
        else
            params.put("supplierCode", dealerInfo?.supplierCode)

        if (!TextUtils.isEmpty(name)) params.put("username", name) else
            params.put("username", MotorApplication.getInstance()?.userInfo?.nickname)
        params.put("zsMotorId", authCheckInfo?.zsMotorId)

    }

    /**
     * Order matters: addCommonInfo clears params first, so userMotorId has to be added after it
     * and before commitInfo posts.
     */
    private fun reAuth() {
        addCommonInfo()
        params.put("userMotorId", motorEntity?.id)
        commitInfo()
    }

    /**
     * On success with an empty "error" string it toasts, posts "finish" on EventBus so subscribed
     * screens in the flow close, then finishes itself; any other error value leaves this screen
     * open.
     */
    private fun commitInfo() {
        postWithoutProgress("https://device.service.example/wx/wx/authentication/add", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result)
                val jsonObject = JSON.parseObject(result)
                val error = jsonObject.getString("error")
                if (error.length == 0) {
                    ToastUtils.showShortToast(this@MotorAuthSecondActivity, "保存成功")
                    EventBus.getDefault().post("finish")
                    finish()
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(this@MotorAuthSecondActivity, "保存失败，请重试")

            }
        })
    }

    /**
     * Sends only the invoice image, the dash-formatted invoice time and the motor id under the key
     * "userMotorbikeId" to the update endpoint, unlike reAuth, which uses "userMotorId".
     */
    private fun addInvoicePic() {
        params.clear()
        params.put("invoiceImage", path)
        val t = findViewById<View>(R.id.time_tv) as TextView?
        val time = t?.text.toString()
        // 去除首尾空白字符
        var startTrimPosition = 0
        var endTrimPositon = time.length - 1
        var startTrimFound = false
        while (startTrimPosition <= endTrimPositon) {
            val index = if (!startTrimFound) startTrimPosition else endTrimPositon
            val match = time[index] <= ' '
            if (!startTrimFound) {
                if (!match)
                    startTrimFound = true
                else
                    startTrimPosition += 1
            } else {
                if (!match)
                    break
                else
                    endTrimPositon -= 1
            }
        }
        val t1 = time.subSequence(startTrimPosition, endTrimPositon + 1).toString().replace("/", "-")
        params.put("invoiceTime", t1)
        params.put("userMotorbikeId", motorEntity?.id)
        // The loading dialog shown here is dismissed in both the success and server-error
        // callbacks.
        loadingDialog.show()
        postWithoutProgress("https://device.service.example/wx/wx/authentication/update", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                loadingDialog.dismiss()
                parseResult(result)
                val jsonObject = JSON.parseObject(result)
                val error = jsonObject.getString("error")
                if (error.length == 0) {
                    ToastUtils.showShortToast(this@MotorAuthSecondActivity, "保存成功")
                    EventBus.getDefault().post("finish")
                    finish()
                }
            }

            override fun onServerError(result: String, statusCode: Int) {
                loadingDialog.dismiss()
                ToastUtils.showShortToast(this@MotorAuthSecondActivity, "保存失败，请重试")
            }
        })
    }

    /**
     * Runs on the main thread for any String event; only "finish", including the one posted after
     * a successful save, closes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        if (TextUtils.isEmpty(message))
            return
        if (message == "finish") {
            finish()
        }
    }

    /**
     * On upload failure path and images are left as they were, so pressing next again retries the
     * same photo.
     */
    override fun onUploadError(result: String) {
        ToastUtils.showShortToast(this, "提交失败,请重试")
        imageUploadManager.dismissProgressBarDialog()
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_motor_auth_second
    }
}
