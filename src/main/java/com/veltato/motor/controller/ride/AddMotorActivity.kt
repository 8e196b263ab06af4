/*
 * Lets a user add a motorbike, or open an existing one, by choosing a cover picture and, for
 * models with isClever equal to 1, scanning an IMEI, then posting the result to the server. init
 * reads the Intent extras into the fields. The image flow runs from the permission callbacks
 * through photoUtils, cropping, addImagePath and imageUploadManager to onUploadSuccess, which
 * stores the uploaded URL in motorEntity.coverImg. Saving sends the plain motor request from
 * commitMotor, or, when choiceMode carries a brand id, the authentication request built by
 * addCommonInfo and commonAuth. permissionRoad is the shared state that tells the permission
 * callbacks which flow started them, and each request builder clears and refills the inherited
 * params map before sending it.
 */
package com.veltato.motor.controller.ride

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.fragment.WarningDialogFragment
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.AuthCheckInfo
import com.veltato.motor.model.entity.BrandDetail
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.ImageUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.StyleUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.dialog.ListDialog
import com.veltato.motor.widget.dialog.WarningDialog
import com.veltato.motor.widget.zxing.bean.ZxingConfig

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

class AddMotorActivity : BaseButterKnifeActivity(), UploadSuccessListener {
    /**
     * Built fresh in add mode or taken from the "updateMotor" extra in update mode; its coverImg
     * is what both save requests send as the cover image.
     */
    var motorEntity: MotorEntity? = null
    var photoUtils: PhotoUtils? = null
    /**
     * Holds at most one picture, because addImagePath clears it before adding; it starts empty, so
     * the big-picture viewer stays closed until a crop result arrives.
     */
    var images: MutableList<ImagePathVO>? = ArrayList<ImagePathVO>()
    /**
     * The model's stock image in add mode or the motor's current cover in update mode;
     * showDefaultImage reloads it and writes it back into coverImg.
     */
    var defaultPic: String? = null
    /**
     * Set only from the scanner result under request code 32769; it is null until then and is sent
     * as it stands by both save requests.
     */
    var imei: String? = null
    var sn //序列号
            : String? = null
    var name //车主姓名
            : String? = null
    var phone //车主手机号
            : String? = null
    var time //购车时间
            : String? = null
    var invoice //发票照片
            : String? = null
    var userPic //行车证照片
            : String? = null
    var dealerInfo //经销商信息
            : DealerInfo? = null
    var authCheckInfo: AuthCheckInfo? = null
    var isCommon = false
    var choiceMode //选择车型的数据
            : ChoiceMode? = null
    /**
     * Only set in add mode; it stays null in update mode, which makes the add_layout comparison in
     * onClick true for any non-null cover.
     */
    var typeEntity: BrandDetail? = null
    private var permissionRoad = 0 //申请权限的途径   1. 拍照    2. 相册   3.imei
    /**
     * Defaults to true when the extra is absent; the save buttons only send anything while it is
     * true.
     */
    var isAddMotor = false
    override fun pushLayoutId(): Int {
        return R.layout.activity_add_motor
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        val application: MotorApplication = MotorApplication.getInstance()
        StyleUtils.StatusBarDarkMode(this, application.getMobileType())
        super.onCreate(savedInstanceState)
        // init runs after super.onCreate; its findViewById lookups rely on the content view being
        // in place by then.
        init()
    }

    /**
     * Restores the stock picture. FIT_CENTER undoes the FIT_XY set by addImagePath, and Glide
     * loads defaultPic at its original size with full disk caching. coverImg is reset so a save
     * sends defaultPic again instead of an uploaded URL.
     */
    fun showDefaultImage() {
        findViewById<ImageView>(R.id.activity_add_motor_show_image)?.setScaleType(ImageView.ScaleType.FIT_CENTER)
        Glide.with(this)
            .load(defaultPic)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .into(findViewById<ImageView>(R.id.activity_add_motor_show_image)!!)
        motorEntity?.coverImg = defaultPic
        // Shows the cover view and hides activity_add_motor_image; onActivityResult hides the
        // latter the same way once a photo is chosen.
        findViewById<ImageView>(R.id.activity_add_motor_show_image)
            ?.setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.activity_add_motor_image)?.setVisibility(View.GONE)
    }

    private fun init() {
        val intent: Intent = getIntent()
        isAddMotor = intent.getBooleanExtra("isAddMotor", true)
        isCommon = intent.getBooleanExtra("isCommon", false)
        // Mode switch: the add branch needs a "motorbikeType" BrandDetail extra and the update
        // branch an "updateMotor" MotorEntity extra, and the non-null casts throw if the expected
        // extra is missing.
        if (isAddMotor) {
            typeEntity = intent.getSerializableExtra("motorbikeType") as BrandDetail
            motorEntity = MotorEntity()
            defaultPic = typeEntity?.getImage()
            motorEntity?.coverImg = typeEntity?.getImage()
            motorEntity?.isClever = typeEntity?.isClever
            motorEntity?.brand = typeEntity?.brandName
            motorEntity?.model = typeEntity?.model
        } else {
            motorEntity = intent.getSerializableExtra("updateMotor") as MotorEntity
            defaultPic = motorEntity?.coverImg
        }
        // Called once both modes have set defaultPic, so the cover view starts on the stock or
        // current picture.
        showDefaultImage()
        // Each optional extra overwrites its field only when present and non-empty, so absent
        // values stay null and the request builders either fall back or send null.
        if (intent.getSerializableExtra("dealerInfo") != null) {
            dealerInfo = intent.getSerializableExtra("dealerInfo") as DealerInfo
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
            name = intent.getStringExtra("name")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            phone = intent.getStringExtra("phone")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("sn"))) {
            sn = intent.getStringExtra("sn")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("time"))) {
            time = intent.getStringExtra("time")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("invoice"))) {
            invoice = intent.getStringExtra("invoice")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("userPic"))) {
            userPic = intent.getStringExtra("userPic")
        }
        if (intent.getSerializableExtra("choiceMode") != null) {
            choiceMode = intent.getSerializableExtra("choiceMode") as ChoiceMode
        }
        if (intent.getSerializableExtra("authCheckInfo") != null) {
            authCheckInfo = intent.getSerializableExtra("authCheckInfo") as AuthCheckInfo
        }

        // Created here; doSDCard and onActivityResult reach it with ?., so those steps do nothing
        // if init has not run.
        photoUtils = PhotoUtils(this)
        showRightIcon(findViewById(R.id.title_text_right1), true)
        findViewById<TextView>(R.id.title_text_left)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.title_text_right1)?.setText("保存")
        findViewById<TextView>(R.id.title_text_center)?.setText("添加车辆")
        // The title-bar save button has no @OnClick binding, so it forwards to onClick, which
        // treats its id like ok_tv.
        findViewById<TextView>(R.id.title_text_right1)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@AddMotorActivity.onClick(view)
            }
        })
        findViewById<TextView>(R.id.activity_add_motor_brand)?.setText(motorEntity?.brand)
        findViewById<TextView>(R.id.activity_add_motor_type)?.setText(motorEntity?.model)
        // Created here; onActivityResult hands it the cropped picture, and it reports back through
        // onUploadSuccess or onUploadError on this activity.
        imageUploadManager = ImageUploadManager(this)
        // The IMEI row is shown only when isClever is exactly 1; a null motorEntity or any other
        // value hides it.
        if (motorEntity != null && motorEntity?.isClever == 1) {
            findViewById<RelativeLayout>(R.id.activity_add_motor_imei)
                ?.setVisibility(View.VISIBLE)
        } else {
            findViewById<RelativeLayout>(R.id.activity_add_motor_imei)
                ?.setVisibility(View.GONE)
        }
    }

    @OnClick(R.id.ok_tv, R.id.activity_add_motor_imei_iv, R.id.add_del_iv, R.id.add_layout)
    fun onClick(view: View) {
        val id = view.id
        // Both save buttons land here. With a choiceMode carrying a brand id the authentication
        // request is sent, otherwise the plain motor request, and in update mode nothing is sent.
        if (id == R.id.ok_tv || id == R.id.title_text_right1) {
            if (isAddMotor) {
                if (choiceMode != null && choiceMode!!.getBrandId() != null) {
                    commonAuth()
                } else {
                    commitMotor()
                }
            }
        } else if (id == R.id.activity_add_motor_scan || id == R.id.activity_add_motor_imei_iv) {
            // Shows the IMEI notice first; only its confirm button sets permissionRoad to 3, which
            // doCamera uses to open the scanner instead of the photo flow.
            val fragment = WarningDialogFragment.newInstance("绑定IMEI须知",
                "<font color='#343A55' size='20'>1、绑定成功后驰程平台将获取到您爱车的</font>" +
                        "<font color='#FA6E5B' size='20'>车况信息</font><font color='#343A55' size='20'>和</font>" +
                        "<font color='#FA6E5B' size='20'>车辆定位</font><font color='#343A55' size='20'>，为您提供更加优质的服务模块，驰程将严格保密，不会公开给他人，不会用于其他商业行为</font><p></p>" +
                        "<font color='#343A55' size='20'>2、扩展功能：</font><br/><font color='#343A55' size='20'>" +
                        "智能体检、监控告警、行程记录等</font>")
            fragment.setOnClickListener(object : WarningDialogFragment.OnClickListener {
                override fun onKnowClick(view: View?) {
                    permissionRoad = 3
                    requestPermission(322, getString(R.string.str_open_camera_per))
                }
            })
            fragment.show(getSupportFragmentManager(), null)
        } else if (id == R.id.add_del_iv) {
            if (images != null && images!!.size > 0) {
                val intent = Intent(this@AddMotorActivity, ScanBigPictureActivity::class.java)
                val list = arrayOf<String?>("file://" + images!![0].getImagePath())
                intent.putExtra("images", list)
                intent.putExtra("position", 0)
                startActivity(intent)
            }
        } else if (id == R.id.add_layout) {
            // reference comparison: the cover still is the model's default image
            if (motorEntity?.coverImg !== typeEntity?.image) {
                listDialog.create("", arrayOf<String?>(
                    getString(R.string.str_recover),
                    getString(R.string.str_take_photo),
                    getString(R.string.str_select_album)
                ), object : ListDialog.OnDialogItemClickListener {
                    // Index 0 restores the default after a confirmation dialog, 1 starts the
                    // camera flow with permissionRoad 1, and 2 starts the album flow with
                    // permissionRoad 2.
                    override fun onDialogItemClick(item: String?, index: Int) {
                        when (index) {
                            0 -> warningDialog.create("注意", "确认恢复默认图片？",
                                "取消", "确定", object : WarningDialog.OnSelectDialogListener {
                                    override fun onLeftClick() {
                                        warningDialog.dismiss()
                                    }

                                    override fun onRightClick() {
                                        showDefaultImage()
                                    }
                                }).show()
                            1 -> {
                                permissionRoad = 1
                                requestPermission(322, getString(R.string.str_open_camera_per))
                            }
                            2 -> {
                                permissionRoad = 2
                                requestPermission(306, getString(R.string.str_need_access_sd_card))
                            }
                        }
                    }
                }).show()
            } else {
                // Without the restore entry the indexes shift: 0 is camera and 1 is album.
                listDialog.create("",
                    arrayOf<String?>(getString(R.string.str_take_photo), getString(R.string.str_select_album)),
                    object : ListDialog.OnDialogItemClickListener {
                        override fun onDialogItemClick(item: String?, index: Int) {
                            if (index == 0) {
                                permissionRoad = 1
                                requestPermission(322, getString(R.string.str_open_camera_per))
                            } else if (index == 1) {
                                permissionRoad = 2
                                requestPermission(306, getString(R.string.str_need_access_sd_card))
                            }
                        }
                    }).show()
            }
        }
    }

    /**
     * addCommonInfo must run first because it clears params. The motor fields are then nested
     * under userMotorbikeBO, where images is the cover string itself, unlike the one-element array
     * that commitMotor sends.
     */
    private fun commonAuth() {
        addCommonInfo()
        val motorBO = JSONObject()
        val application: MotorApplication = MotorApplication.getInstance()
        motorBO.put("alias", application.getUserInfo().nickname)
        motorBO.put("imei", imei)
        motorBO.put("brand", motorEntity?.brand)
        motorBO.put("model", motorEntity?.model)
        motorBO.put("coverImg", motorEntity?.coverImg)
        motorBO.put("images", motorEntity?.coverImg)
        params.put("userMotorbikeBO", motorBO)
        commitInfo()
    }

    /**
     * Fills params for the authentication request. phone and username fall back to the logged-in
     * user's phone and nickname when the extras were empty, so an empty name with a nickname of
     * "rider" sends username "rider". supplierCode becomes an empty string when the dealer has
     * none, while other missing dealer and auth fields are sent as null.
     */
    private fun addCommonInfo() {
        params.clear()
        params.put("brand", motorEntity?.brand)
        params.put("cityId", dealerInfo?.cityId)
        params.put("drivingLicenceImage", userPic)
        params.put("frameNumber", authCheckInfo?.frameNumber)
        params.put("engineNumber", authCheckInfo?.engineNumber)
        params.put("invoiceImage", invoice)
        params.put("invoiceTime", time)
        params.put("model", motorEntity?.model)
        var phoneStr: String? = null
        phoneStr = if (!TextUtils.isEmpty(phone)) {
            phone
        } else {
            MotorApplication.getInstance()?.getUserInfo()?.phone
        }

        params.put("phone", phoneStr)
        params.put("regionId", dealerInfo?.regionId)
        params.put("suId", dealerInfo?.suId)
        params.put("supplierAdress", dealerInfo?.address)
        if (dealerInfo?.supplierCode == null) {
            params.put("supplierCode", "")
        } else {
            params.put("supplierCode", dealerInfo?.supplierCode)
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("username", name)
        } else {
            params.put("username",
                MotorApplication.getInstance()?.getUserInfo()?.nickname)
        }

        params.put("zsMotorId", authCheckInfo?.zsMotorId)
    }

    /**
     * Posts params to the authentication endpoint while loadingDialog shows. On success
     * parseResult runs before the error check, and a clean result posts the plain "finish" string
     * on EventBus and closes the screen.
     */
    private fun commitInfo() {
        loadingDialog.show()
        postWithoutProgress("https://device.app-backend.example/wx/wx/authentication/add",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    loadingDialog.dismiss()
                    parseResult(result)
                    val strError: String? = JSON.parseObject(result).getString("error")
                    // Success is signalled by an empty or missing "error" string; any other value
                    // leaves the screen open.
                    if (TextUtils.isEmpty(strError)) {
                        ToastUtils.showShortToast(this@AddMotorActivity, "保存成功")
                        EventBus.getDefault().post("finish")
                        finish()
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    loadingDialog.dismiss()
                    ToastUtils.showShortToast(this@AddMotorActivity, "保存失败，请重试")
                }
            })
    }

    /**
     * Sends the scanned IMEI to the check endpoint, reusing and clearing the shared params map; a
     * server error shows the IMEI-error toast.
     */
    private fun checkFrameNo() {
        params.clear()
        params.put("imei", imei)
        getWithoutProgress("https://device.app-backend.example/wx/wx/check",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    parseResult(result, true)
                    val json = JSONObject.parseObject(result)
                    val error = json.getString("error")
                    TextUtils.isEmpty(error)
                }

                override fun onServerError(result: String, statusCode: Int) {
                    ToastUtils.showShortToast(this@AddMotorActivity, "imei错误，请重新输入")
                }
            })
    }

    /**
     * Only RESULT_OK results are handled; cancelled camera, album, crop or scan screens leave
     * everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var imgPath: String? = null
            when (requestCode) {
                // Photo and album results are turned into a file path by photoUtils and sent to
                // cropping under 4370; only the photo result checks that the path is non-empty.
                PhotoUtils.REQUEST_TAKE_PHOTO -> {
                    imgPath = photoUtils?.getImgPath(requestCode, data)
                    if (!TextUtils.isEmpty(imgPath)) {
                        findViewById<ImageView>(R.id.activity_add_motor_image)?.setVisibility(View.GONE)
                        CropImageActivity.StartCropImageActivity(this@AddMotorActivity,
                            imgPath,
                            4370)
                    }
                }
                PhotoUtils.REQUEST_PICK_PHOTO -> {
                    if (data != null) {
                        imgPath = photoUtils?.getImgPath(requestCode, data)
                        findViewById<ImageView>(R.id.activity_add_motor_image)?.setVisibility(View.GONE)
                        CropImageActivity.StartCropImageActivity(this@AddMotorActivity,
                            imgPath,
                            4370)
                    }
                }
                // Crop result: the cropped path replaces images and is uploaded at once, and the
                // upload answers through onUploadSuccess or onUploadError.
                4370 -> {
                    if (data != null) {
                        val path = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                        addImagePath(path)
                        imageUploadManager.initUploadImages(images, this)
                    }
                }
                // Scanner result started by doCamera. A non-empty "codedContent" is shown and
                // checked with checkFrameNo, and an empty one only opens the prompt dialog, but
                // imei is overwritten either way.
                32769 -> {
                    if (data != null) {
                        imei = data.getStringExtra("codedContent")
                        if (!TextUtils.isEmpty(imei)) {
                            findViewById<TextView>(R.id.activity_add_motor_imei_tv)?.setText(imei)
                            findViewById<RelativeLayout>(R.id.activity_add_motor_imei)
                                ?.setVisibility(View.VISIBLE)
                            findViewById<ImageView>(R.id.activity_add_motor_frame_number)?.setVisibility(View.GONE)
                            checkFrameNo()
                        } else {
                            promptDialog.create("",
                                getString(R.string.str_imei_code),
                                getString(R.string.str_dialog_know)).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the single picture with a local, not-yet-uploaded entry (isUrl false, stamped with
     * the current time) and previews it with FIT_XY from a rotated drawable; motorEntity.coverImg
     * does not change until onUploadSuccess.
     */
    private fun addImagePath(path: String) {
        images?.clear()
        val imagePathVO = ImagePathVO()
        imagePathVO.setCreatedTime(System.currentTimeMillis())
        imagePathVO.setImagePath(path)
        imagePathVO.setUrl(false)
        images?.add(imagePathVO)
        findViewById<ImageView>(R.id.activity_add_motor_show_image)?.setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.activity_add_motor_show_image)?.setScaleType(ImageView.ScaleType.FIT_XY)
        findViewById<ImageView>(R.id.activity_add_motor_show_image)?.setImageDrawable(ImageUtils.rotateDrawable(path))
        findViewById<TextView>(R.id.add_pic_tv)?.setText("更换图片")
    }

    /**
     * Plain motor request: params is rebuilt from scratch, with images as a one-element array
     * holding the cover. On success it sets RESULT_OK for the caller, posts "finish" and closes. A
     * non-empty error field shows its message, and a server error re-enables the save button.
     */
    private fun commitMotor() {
        loadingDialog.show()
        params.clear()
        val application: MotorApplication = MotorApplication.getInstance()
        params.put("alias", application.getUserInfo().nickname)
        params.put("imei", imei)
        params.put("brand", motorEntity?.brand)
        params.put("model", motorEntity?.model)
        params.put("coverImg", motorEntity?.coverImg)
        params.put("images", arrayOf(motorEntity?.coverImg))
        postWithoutProgress(GlobalConstants.MOTOR_MODEL,
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    dismissLoadingDialog()
                    LogUtil.e(TAG, "Success result = $result")
                    val errorEntity = JSON.parseObject(result, ErrorEntity::class.java)
                    if (TextUtils.isEmpty(errorEntity.error)) {
                        ToastUtils.showShortToast(this@AddMotorActivity, "保存成功")
                        EventBus.getDefault().post("finish")
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.showShortToast(this@AddMotorActivity, errorEntity.message)
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    dismissLoadingDialog()
                    showRightIcon(findViewById(R.id.title_text_right1), true)
                    LogUtil.e(TAG, "Error result = $result")
                }
            })
    }

    /**
     * Storage access granted: permissionRoad 1 opens the camera and any other value opens the
     * album; a denial does nothing here.
     */
    override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 1) {
                photoUtils?.takePhoto()
            } else {
                photoUtils?.pickPhoto()
            }
        }
    }

    /**
     * For photos the camera grant is only the first step: with permissionRoad 1 or 2, storage
     * access is asked next and doSDCard carries on, so 1 ends in takePhoto. With 3 the scanner
     * opens under request code 32769 with beep, vibration, barcode decoding, a white frame and no
     * album button.
     */
    override fun doCamera(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad < 3) {
                requestPermission(306, getString(R.string.str_need_access_sd_card))
                return
            }
            val intent = Intent(this@AddMotorActivity, ScanQrCodeActivity::class.java)
            val config = ZxingConfig()
            config.setPlayBeep(true)
            config.setShake(true)
            config.setDecodeBarCode(true)
            config.setRectColor(R.color.pure_white)
            config.setFrameLineColor(R.color.pure_white)
            config.setFullScreenScan(false)
            config.setShowAlbum(false)
            intent.putExtra("zxingConfig", config as Serializable?)
            startActivityForResult(intent, 32769)
        } else {
            warningDialog.create("小贴士",
                "照片权限被关闭啦，现在去设置-App-照片中允许访问照片就行了",
                "取消",
                "跳过",
                object : WarningDialog.OnSelectDialogListener {
                    override fun onLeftClick() {}
                    override fun onRightClick() {}
                }).show()
        }
    }

    /**
     * Stores the first uploaded URL as the cover so the next save sends it; an empty list returns
     * before the save button is refreshed.
     */
    override fun onUploadSuccess(list: List<ImagePathVO>) {
        imageUploadManager.dismissProgressBarDialog()
        if (list.size > 0) {
            motorEntity?.coverImg = list[0].getImageUrl()
        } else {
            return
        }
        showRightIcon(findViewById(R.id.title_text_right1), true)
    }

    /**
     * On upload failure coverImg keeps its previous value, so a save still sends the old cover.
     */
    override fun onUploadError(result: String) {
        imageUploadManager.dismissProgressBarDialog()
        showRightIcon(findViewById(R.id.title_text_right1), true)
    }

    /**
     * Styles the given title view as an enabled blue button or a disabled gray one; every call in
     * this class passes true.
     */
    fun showRightIcon(title_text_right1: TextView?, hasValue: Boolean) {
        if (hasValue) {
            title_text_right1?.isClickable = true
            title_text_right1?.setTextColor(resources.getColor(R.color.white))
            title_text_right1?.setBackgroundResource(R.drawable.blue_publish)
        } else {
            title_text_right1?.isClickable = false
            title_text_right1?.setTextColor(resources.getColor(R.color.colorb0b4c4))
            title_text_right1?.setBackgroundResource(R.drawable.bg_gray_round)
        }
    }
}
