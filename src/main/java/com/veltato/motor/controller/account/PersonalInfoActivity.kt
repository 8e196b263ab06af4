/*
 * Lets the user view and edit a profile (nickname, region, gender, birthday, about text, avatar
 * and cover image) and submit it to the server. Edits go first into the local userEntity copy.
 * Some come straight from dialogs and pickers, others from the edit, region, camera, gallery and
 * crop screens through onActivityResult. An image change passes through permission requests,
 * cropping and an upload whose callback stores the returned URL, with getPicType choosing between
 * avatar and cover. Only after updateInfo is accepted are the fields copied into the application's
 * user info and an UPDATE_INFO event posted.
 */
package com.veltato.motor.controller.account

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.hyphenate.easeui.model.MessageEvent
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.area.ProvinceActivity
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.im.MotorHelper
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.ErrorEntity
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.ConvertUtils
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.datepicker.DatePicker
import com.veltato.motor.widget.dialog.ListDialog

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_personal_info.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements UploadSuccessListener so the ImageUploadManager created in init can report upload
 * results back to this screen.
 */
class PersonalInfoActivity : BaseButterKnifeActivity(), UploadSuccessListener {
    /**
     * Remembers which action asked for permission: 1 means gallery and 2 means camera. doSDCard
     * and doCamera read it to choose the next step.
     */
    private var permissionRoad: Int = 0
    //是否为修改个人资料
    private var isEditInfo: Boolean = false
    //提交后是否跳转到主页
    private var registerUpdate: Boolean = false
    private var photoUtils: PhotoUtils? = null
    /**
     * Working copy edited on this screen, replaced by the "userEntity" extra when one is passed
     * and otherwise left as an empty entity. Nothing reaches the application's user info until the
     * server accepts a submit.
     */
    private var userEntity: UserEntity? = UserEntity()
    /**
     * Which image is being changed: 0 is the avatar, 1 the cover and -1 means neither has been
     * chosen. It is set when the picture dialog opens and read again when the crop result returns
     * and when the upload finishes.
     */
    private var getPicType = -1

    override fun onRight1Click(view: View) {
        jump()
    }

    override fun onLeftClick(view: View) {
        jump()
    }

    override fun onBackPressed() {
        jump()
    }

    /**
     * Back, the left title button and the right title button all land here. When MainActivity is
     * not already in the stack it is started and this screen closes. Otherwise this screen just
     * closes.
     */
    private fun jump() {
        if (!isExistMainActivity(MainActivity::class.java)) {
            val intent: Intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }

    override fun pushLayoutId(): Int = R.layout.activity_personal_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the account as past its first login each time the screen is created, before the
        // views are filled.
        updateUserSetting()
        init()
    }

    /**
     * 修改用户信息为登陆过
     */
    private fun updateUserSetting() {
        params.clear()
        params.put("isFirstLogin", "0")
        // Success is only logged and server errors are ignored, so this request never blocks or
        // changes the screen.
        putWithoutProgress(GlobalConstants.USER_MODEL + "setting", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "updateUserSetting() $result")
            }

            override fun onServerError(result: String, statusCode: Int) {

            }
        })
    }

    /**
     * 设置用户信息
     */
    private fun setData() {
        // An empty avatar URL leaves the view's current image in place. An empty cover URL falls
        // back to the bundled background drawable.
        userEntity?.let {
            activity_personal_info_nickname?.setTextRight(userEntity?.nickname)
            activity_personal_info_area?.setTextRight(userEntity?.region)
            activity_personal_info_gender?.setTextRight(userEntity?.gender)
            activity_personal_info_birthday?.setTextRight(userEntity?.birthday)
            activity_personal_info_about?.setText(userEntity?.about)
            if (!TextUtils.isEmpty(userEntity?.headimgUrl)) {
                activity_personal_info_photo?.setImageWithURL(this, userEntity?.headimgUrl, R.drawable.ic_photo_default)
            }
            if (!TextUtils.isEmpty(userEntity?.coverimgUrl)) {
                head_bg_imageView?.setImageWithURL(this, userEntity?.coverimgUrl, R.drawable.ic_photo_default)
            }else{
                head_bg_imageView?.setImageDrawable(resources.getDrawable(R.drawable.person_bg_background))

            }


        }
    }

    private fun init() {
        // is_edit_info only retitles the screen and blanks the right title text. The right button
        // still calls jump.
        isEditInfo = intent.getBooleanExtra("is_edit_info", false)
        registerUpdate = intent.getBooleanExtra("registerUpdate", false)
        if (isEditInfo) {
            activity_personal_info_title?.setTextCenter("修改个人信息")
            activity_personal_info_title?.setTextRight1("")
        }
        photoUtils = PhotoUtils(this)
        imageUploadManager = ImageUploadManager(this)
        //个人信息
        if (intent.getSerializableExtra("userEntity") != null) {
            userEntity = intent.getSerializableExtra("userEntity") as UserEntity
        }
        setData()
        activity_personal_info_title?.setOnTitleClickListener(this)
        // Copies every change of the about text into userEntity, so updateInfo validates and sends
        // what is on screen without reading the view.
        activity_personal_info_about?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                userEntity?.about = editable.toString()

            }
        })
    }

    @OnClick(R.id.activity_personal_info_nickname, R.id.activity_personal_info_gender,
            R.id.activity_personal_info_area, R.id.activity_personal_info_birthday,
            R.id.activity_personal_info_enter, R.id.change_head_layout,
            R.id.about_layout, R.id.activity_personal_info_about,
            R.id.activity_personal_info_bg, R.id.head_bg_imageView)
    /**
     * Values picked in dialogs are stored at once. Nickname, about, region and pictures arrive
     * later through onActivityResult.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.change_head_layout -> {
                //更换头像
                getPicType = 0
                showTakePicDialog()
            }
            // Both about views open the same editor with request code 256. The edited text comes
            // back with result code 257, in the else branch of onActivityResult.
            R.id.about_layout, R.id.activity_personal_info_about -> {
                //编辑个人简介
                startActivityForResult(Intent(this, EditInfoActivity::class.java).apply {
                    this.putExtra("type", "about")
                    this.putExtra("value", userEntity?.about)
                }, 256)

            }
            R.id.activity_personal_info_nickname -> {
                //编辑昵称
                startActivityForResult(Intent(this, EditInfoActivity::class.java).apply {
                    this.putExtra("type", "nickname")
                    this.putExtra("value", userEntity?.nickname)
                }, 256)
            }
            // The cover row and the cover image both set type 1 before opening the same picture
            // dialog the avatar uses.
            R.id.activity_personal_info_bg -> {
                //上传背景
                getPicType = 1
                showTakePicDialog()
            }
            R.id.head_bg_imageView -> {
                //更换背景
                getPicType = 1
                showTakePicDialog()
            }
            R.id.activity_personal_info_area -> {
                //选择地区
                val intent = Intent(this, ProvinceActivity::class.java)
                // 8193 is matched in onActivityResult, which reads province, city and city_number
                // from the returned intent.
                startActivityForResult(intent, 8193)
            }
            R.id.activity_personal_info_gender -> {
                //选择性别
                listDialog.create("", arrayOf(getString(R.string.str_male), getString(R.string.str_female)),
                        object : ListDialog.OnDialogItemClickListener {
                            override fun onDialogItemClick(item: String?, position: Int) {
                                when (position) {
                                    // The stored gender is the displayed string for the row, not
                                    // an index. For example, position 0 stores the text of
                                    // R.string.str_male.
                                    0, 1 -> {
                                        userEntity?.gender = item
                                        activity_personal_info_gender?.setTextRight(item)
                                    }
                                }
                            }
                        }).show()
            }
            R.id.activity_personal_info_birthday -> {
                //选择生日
                onYearMonthDayPicker()
            }
            R.id.activity_personal_info_enter -> {
                //提交数据
                updateInfo()
            }
        }


    }

    /**
     * 拍照或相册选择对话框
     */
    private fun showTakePicDialog() {
        // If listDialog is null the tap does nothing, and getPicType keeps the value just set.
        if (listDialog != null) {
            listDialog.create("", arrayOf(getString(R.string.str_take_photo), getString(R.string.str_select_album)),
                    object : ListDialog.OnDialogItemClickListener {
                        override fun onDialogItemClick(item: String?, position: Int) {
                            when (position) {
                                // Position 0 starts the camera flow and position 1 the gallery
                                // flow. Both go through the permission requests below.
                                0 -> takePhoto()
                                1 -> pickPhoto()
                            }
                        }
                    }).show()
        }
    }

    /**
     * 更新个人信息
     */
    private fun updateInfo() {
        // Checks run in order and stop at the first failure: nickname present, about present,
        // about at least 6 characters. For example, "abcde" has length 5 and gets the 6-character
        // toast, while "abcdef" passes.
        if (TextUtils.isEmpty(userEntity?.nickname)) {
            ToastUtils.showShortToast(this, "请输入昵称")
            return
        }

        if (TextUtils.isEmpty(userEntity?.about)) {
            ToastUtils.showShortToast(this, "请输入个性签名")
            return
        }
        if (userEntity?.about?.length!! < 6) {
            ToastUtils.showShortToast(this, "请最少输入6个字")
            return
        }

        // Every field is taken from userEntity. regionId is sent under the key regionIds.
        params.clear()
        params.put("headimgUrl", userEntity?.headimgUrl)
        params.put("nickname", userEntity?.nickname)
        params.put("gender", userEntity?.gender)
        params.put("birthday", userEntity?.birthday)
        params.put("about", userEntity?.about)
        params.put("region", userEntity?.region)
        params.put("regionIds", userEntity?.regionId)
        params.put("coverimgUrl", userEntity?.coverimgUrl)

        putWithoutProgress(GlobalConstants.USER_MODEL + "complete", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e("PersonInfo", "onServerSuccess() result = $result")
                // A successful response can still carry a rejection. An empty error field means
                // accepted, and anything else shows entity.message as a toast.
                val entity = JSON.parseObject(result, ErrorEntity::class.java)
                val userInfo = MotorApplication.getInstance().userInfo
                if (TextUtils.isEmpty(entity.error)) {
                    // Only on acceptance are the eight edited fields copied into the shared user
                    // info and saved back. The chat avatar is then updated and UPDATE_INFO is
                    // posted for other listeners.
                    userInfo.headimgUrl = userEntity?.headimgUrl
                    userInfo.coverimgUrl = userEntity?.coverimgUrl
                    userInfo.nickname = userEntity?.nickname
                    userInfo.gender = userEntity?.gender
                    userInfo.birthday = userEntity?.birthday
                    userInfo.about = userEntity?.about
                    userInfo.regionId = userEntity?.regionId
                    userInfo.region = userEntity?.region
                    MotorApplication.getInstance().setUserInfo(userInfo)
                    MotorHelper.getInstance().setCurrentUserAvatar(userEntity?.headimgUrl)
                    EventBus.getDefault().post(MessageEvent(MessageEvent.Event.UPDATE_INFO, ""))
                } else {
                    ToastUtils.showLongToast(this@PersonalInfoActivity, entity.message)
                }


                // Runs after both branches above, so the screen closes even when entity.error was
                // set. registerUpdate also opens MainActivity first.
                if (registerUpdate) {
                    startActivity(Intent(this@PersonalInfoActivity, MainActivity::class.java))
                }
                finish()
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e("PersonInfo", "onServerError() result = $result")
                // When registerUpdate is false, nothing happens on a server error and the screen
                // stays open with the edits.
                if (registerUpdate) {
                    startActivity(Intent(this@PersonalInfoActivity, MainActivity::class.java))
                    finish()
                }
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogUtil.e("PersonInfo", "$requestCode,$resultCode")
        // Screens that return RESULT_OK are handled here. The text editor answers with its own
        // result codes 257 and 258, so its results are read in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Camera and gallery results both go to the crop screen with request code 4369,
                // which is handled below.
                PhotoUtils.REQUEST_TAKE_PHOTO -> {
                    //拍照后
                    val mPath = photoUtils?.getImgPath(requestCode, data)
                    CropImageActivity.StartCropImageActivity(this, mPath, 4369)
                }
                PhotoUtils.REQUEST_PICK_PHOTO -> {
                    //从相册选择后裁剪
                    if (data != null) {
                        val mPath = photoUtils?.getImgPath(requestCode, data)
                        CropImageActivity.StartCropImageActivity(this, mPath, 4369)
                    }
                }
                4369 -> {
                    if (data != null) {
                        // Upload and preview start together. The cropped file is shown at once
                        // from its local path, while its URL is stored only when onUploadSuccess
                        // runs.
                        val imgPath = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                        //开始上传
                        uploadImages(imgPath)
                        var drawable = Drawable.createFromPath(imgPath)
                        when (getPicType) {
                            0 -> {
                                activity_personal_info_photo?.setImageDrawable(drawable)
                            }
                            1 -> {
                                head_bg_imageView?.setImageDrawable(drawable)
                            }
                        }


                    }
                }
                8193 -> {
                    //选择到地区
                    if (data != null) {
                        // Stored as "province-city": province A and city B give "A-B". The id
                        // comes from city_number.
                        userEntity?.region = "${data?.getStringExtra("province") + "-" + data?.getStringExtra("city")}"
                        activity_personal_info_area?.setTextRight(userEntity?.region)
                        userEntity?.regionId = data?.getStringExtra("city_number")
                        LogUtil.e("PersonInfo", "data = ${data.getStringExtra("province") + "," + data.getStringExtra("city")}")
                    }
                }
            }
        } else {
            when (requestCode) {
                // resultCode here is not RESULT_OK. 257 carries about text and 258 a nickname,
                // both under "info". Any other result code is ignored.
                256 -> {
                    if (data == null) return
                    val info = data.getStringExtra("info")
                    when (resultCode) {
                        257 -> {
                            activity_personal_info_about?.setText(info)
                            userEntity?.about = info
                        }
                        258 -> {
                            activity_personal_info_nickname?.setTextRight(info)
                            userEntity?.nickname = info
                        }
                    }

                }
            }
        }
    }


    /**
     * 选择年月日
     */
    fun onYearMonthDayPicker() {
        // Calendar.MONTH is zero-based, so 1 is added to give months 1 to 12 for the picker.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        LogUtil.e("PersonInfo", "$year/$month/$day")

        val picker = DatePicker(this)
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(this, 10f))
        // The range runs from the same month and day seventy years back up to today. The wheel
        // opens on the fixed selection set below, not on today.
        picker.setRangeEnd(year, month, day)
        //设置最小时间范围70年
        picker.setRangeStart(year - 70, month, day)
        picker.setSelectedItem(1990, 1, 1)
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                // Saved with slashes as year/month/day, while the title shown during wheeling uses
                // dashes.
                userEntity?.birthday = "$year/$month/$day"
                activity_personal_info_birthday?.setTextRight(userEntity?.birthday)
            }
        })
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            override fun onYearWheeled(index: Int, year: String) {
                // Shows the year just wheeled with the currently selected month and day.
                picker.setTitleText("$year-${picker.selectedMonth}-${picker.selectedDay}")
            }

            // Same title format as the year wheel, with the month just wheeled placed in the
            // middle.
            override fun onMonthWheeled(index: Int, month: String) {
                picker.setTitleText("${picker.selectedYear}-$month-${picker.selectedDay}")
            }

            override fun onDayWheeled(index: Int, day: String) {
                picker.setTitleText("${picker.selectedYear}-${picker.selectedMonth}-$day")
            }
        })
        picker.show()
    }

    private fun pickPhoto() {
        // Gallery flow: records road 1 and asks with request 306.
        permissionRoad = 1
        requestPermission(306, getString(R.string.str_need_access_sd_card))
    }

    private fun takePhoto() {
        // Camera flow: records road 2 and asks with request 322. The camera opens only after a
        // second grant; see doCamera.
        permissionRoad = 2
        requestPermission(322, getString(R.string.str_open_camera_per))
    }

    /**
     * Acts only on a grant. Road 1 opens the gallery, and any other road, including 2, opens the
     * camera.
     */
    override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            when (permissionRoad) {
                1 -> photoUtils?.pickPhoto()
                else -> photoUtils?.takePhoto()
            }
        }
    }

    override fun doCamera(isGranted: Boolean) {
        if (isGranted) {
            // A granted road 2 issues request 306, the same request the gallery flow makes. A
            // later doSDCard with road 2 falls to its else branch and starts the camera.
            when (permissionRoad) {
                2 -> requestPermission(306, getString(R.string.str_need_access_sd_card))
            }
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImages(path: String) {
        // Wraps the single cropped file. This activity is the listener, so results arrive in
        // onUploadSuccess or onUploadError.
        val imagePathVO = ImagePathVO(path, false)
        imageUploadManager.initUploadImage(imagePathVO, this)
    }

    override fun onUploadSuccess(list: List<ImagePathVO>) {
        // An empty list returns without storing a URL or dismissing the progress dialog.
        if (list.size <= 0) {
            return
        }
        // Only the first entry is read, since uploadImages sends one file per pick. getPicType at
        // this moment picks the avatar or the cover field.
        val imageUrl = list[0].imageUrl
        when (getPicType) {
            0 ->         //头像
                userEntity?.headimgUrl = imageUrl
            1 ->         //背景
                userEntity?.coverimgUrl = imageUrl
        }
        imageUploadManager.dismissProgressBarDialog()
        // Removes the cropped file under FileUtil.SDCARD_PAHT after a successful upload. After a
        // failed upload it is kept.
        FileUtil.deleteFile(FileUtil.SDCARD_PAHT + "/crop.jpg")
        LogUtil.e("PersonInfo", "上传成功：$imageUrl")
    }

    override fun onUploadError(result: String) {
        // The local preview set after cropping stays visible, but userEntity keeps its previous
        // URL, so a submit sends the old image.
        imageUploadManager.dismissProgressBarDialog()
        LogUtil.e("PersonInfo", "上传失败：$result")
    }

}
