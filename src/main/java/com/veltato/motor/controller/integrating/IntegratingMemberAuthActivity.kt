/*
 * Lets the user photograph or pick an ID card image, crops it, reads the name and ID number from
 * the card front by OCR into two fields, and submits those fields to the server. A picture request
 * sets permissionRoad and asks for permissions; the grant callbacks then open the camera or
 * gallery through PhotoUtils, and onActivityResult sends the image through cropping and
 * recognition. After cropping, path and images both hold the local file. toNext uploads it first,
 * and onUploadSuccess swaps path for the returned URL and calls toNext again to submit. A posted
 * "finish" event or the title's left button closes the screen.
 */
package com.veltato.motor.controller.integrating

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardResult
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.controller.picture.CropImageActivity
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.AuthCheckInfo
import com.veltato.motor.model.entity.ChoiceMode
import com.veltato.motor.model.entity.DealerInfo
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.NullDataBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.ConvertUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.RecognizeService
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.datepicker.DatePicker
import com.veltato.motor.widget.dialog.ListDialog
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntegratingMemberAuthActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener,
        UploadSuccessListener {

    /**
     * Set just before a permission request and read later in the grant callbacks, so the same
     * storage grant can end in either the gallery or the camera.
     */
    private var permissionRoad: Int = 0// path from sdcard 1, path from camera 2

    var choiceMode: ChoiceMode? = null
    var dealerInfo: DealerInfo? = null
    var path: String? = null
    var motorEntity: MotorEntity? = null
    var reMotor: MotorEntity? = null
    var authCheckInfo: AuthCheckInfo? = null

    private var photoUtils: PhotoUtils? = null

    /**
     * Starts empty. After cropping it holds exactly one entry for the local file, which toNext
     * compares with path to tell whether the picture still needs uploading.
     */
    var images: List<ImagePathVO> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val titleView = findViewById(R.id.title_view) as MotorTitleView?
        titleView?.setOnTitleClickListener(this)


        photoUtils = PhotoUtils(this)

        imageUploadManager = ImageUploadManager(this)

        // Both extras are optional; when one is absent its field stays null.
        if (intent.getSerializableExtra("choiceMode") != null) {
            choiceMode = intent.getSerializableExtra("choiceMode") as ChoiceMode
        }

        if (intent.getSerializableExtra("updateMotor") != null) {
            motorEntity = intent.getSerializableExtra("updateMotor") as MotorEntity
        }

        val takeIv = findViewById(R.id.take_iv) as ImageView?
        takeIv?.setOnClickListener { showTakePicDialog() }

        val retakeLayout = findViewById(R.id.retake_layout) as LinearLayout?
        retakeLayout?.setOnClickListener { showTakePicDialog() }

        val nextBtn = findViewById(R.id.next_btn) as Button?
        nextBtn?.setOnClickListener { toNext() }

        // Only the name field is watched. OCR filling it through setText also runs this check, but
        // edits to the ID field alone do not.
        val nameEt = findViewById(R.id.name_et) as EditText?
        nameEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setNext_btnEnable()
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_integrating_member_auth

    }


    /**
     * If the inherited listDialog is null, no chooser appears. Item indexes follow the array
     * order: 0 opens the camera and 1 opens the album.
     */
    private fun showTakePicDialog() {
        if (listDialog != null)
            listDialog!!.create("", arrayOf<String>(getString(R.string.str_take_photo), getString(R.string.str_select_album)), object : ListDialog.OnDialogItemClickListener {
                override fun onDialogItemClick(itemText: String?, index: Int) {
                    when (index) {
                        0 -> takePhoto()
                        1 -> pickPhoto()
                    }
                }
            }).show()

    }

    private fun pickPhoto() {
        permissionRoad = 1
        requestPermission(306, getString(R.string.str_need_access_sd_card))
    }

    private fun takePhoto() {
        permissionRoad = 2
        requestPermission(322, getString(R.string.str_open_camera_per))
    }

    /**
     * Reached for storage grants. Road 1 opens the gallery, and any other value, which is 2 after
     * a camera grant, opens the camera. A denial does nothing.
     */
    protected override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 1)
                photoUtils?.pickPhoto()
            else
                photoUtils?.takePhoto()
        }
    }

    /**
     * Camera permission alone does not start a capture. For the camera road, a granted camera
     * permission chains a storage request, and doSDCard then starts the capture.
     */
    protected override fun doCamera(isGranted: Boolean) {
        if (isGranted && permissionRoad == 2) {
            requestPermission(306, getString(R.string.str_need_access_sd_card))
        }
    }

    private fun toNext() {
        val nameEt = findViewById(R.id.name_et) as EditText?
        val nameStr = nameEt?.text.toString().trim { it <= ' ' }
        // Both fields are trimmed of spaces and control characters (anything up to ' ') before the
        // empty checks. For example, a name of only blanks counts as empty and stops here with a
        // toast.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.showShortToast(this, "请输入姓名")
            return
        }

        val idcardEt = findViewById(R.id.idcard_et) as EditText?
        val idcardStr = idcardEt?.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(idcardStr)) {
            ToastUtils.showShortToast(this, "请输入身份证号")
            return
        }

        // The card picture goes up first; onUploadSuccess comes back here with its address in path.
        if (images.isNotEmpty() && path == images[0].imagePath) {
            imageUploadManager?.initUploadImages(images, this)
            return
        }
        // Reached when no picture was chosen, so images is empty. It is also reached after
        // onUploadSuccess has replaced path with the uploaded URL, so path no longer matches the
        // local entry.
        upLoadIdCardAndName()
    }

    //更新一些信息
    private fun upLoadIdCardAndName() {
        RetrofitUtils.getApiUrl()
                .userAuthentication((findViewById(R.id.name_et) as EditText).editableText.toString(), (findViewById(R.id.idcard_et) as EditText).editableText.toString())
                .compose(RxHelper.observableIO2Main(this))
                .subscribe(object : MyObserver<NullDataBean>(this, true) {
                    public override fun onSuccess(personInfo: NullDataBean?, msg: String?) {
                        ToastUtils.showShortToast(this@IntegratingMemberAuthActivity, msg)
                        finish()
                    }

                    override fun onFailure(e: Throwable?, message: String?, error: String?) {
                        ToastUtils.showLongToast(this@IntegratingMemberAuthActivity, message)
                    }

                })

    }

    override fun onUploadSuccess(list: List<ImagePathVO>) {

        imageUploadManager?.dismissProgressBarDialog()

        // With an empty result path stays local, so the next toNext starts the upload again.
        if (list.size <= 0) {
            ToastUtils.showShortToast(this, "请重试")
            return
        }

        // Example: path goes from the cropped local file to the returned imageUrl while
        // images[0].imagePath keeps the local file, so the re-entered toNext skips the upload
        // branch and submits.
        this.path = list[0].imageUrl
        toNext()

    }

    /**
     * path is left unchanged, so pressing Next again retries the upload.
     */
    override fun onUploadError(result: String) {

        imageUploadManager?.dismissProgressBarDialog()

        ToastUtils.showShortToast(this, "请重试")

    }

    private fun onYearMonthDayPicker() {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so March reads as 2 and is shown as 3.
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        LogUtil.e("onYearMonthDayPicker", "$currentYear/$currentMonth/$currentDay")
        val picker = DatePicker(this)
        picker.setTitleText("注册日期")
        picker.setSubmitText("完成")
        picker.setCanceledOnTouchOutside(true)
        picker.setUseWeight(true)
        picker.setTopPadding(ConvertUtils.toPx(this, 10f))
        // Dates can be chosen from 1970-01-01 up to today, with 2017-01-01 preselected.
        picker.setRangeEnd(currentYear, currentMonth, currentDay)
        picker.setRangeStart(1970, 1, 1)
        picker.setSelectedItem(2017, 1, 1)
        picker.setResetWhileWheel(false)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
            }
        })
        picker.setOnWheelListener(object : DatePicker.OnWheelListener {
            // Each wheel callback rebuilds the title as year-month-day from the moved wheel's new
            // value and the other two current selections.
            override fun onYearWheeled(index: Int, year: String) {
                picker.setTitleText("$year-${picker.selectedMonth}-${picker.selectedDay}")
            }

            override fun onMonthWheeled(index: Int, month: String) {
                picker.setTitleText("${picker.selectedYear}-$month-${picker.selectedDay}")
            }

            override fun onDayWheeled(index: Int, day: String) {
                picker.setTitleText("${picker.selectedYear}-${picker.selectedMonth}-$day")
            }
        })
        picker.show()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: String) {
        // Empty messages and any string other than "finish" are ignored.
        if (!TextUtils.isEmpty(message)) {
            when (message) {
                "finish" -> finish()
            }
        }
    }

    /**
     * Enables Next only when name and ID number are non-blank, a dealer has been chosen and path
     * is set. It never disables the button, so once enabled it stays enabled.
     */
    private fun setNext_btnEnable() {
        val nameEt = findViewById(R.id.name_et) as EditText?
        val nameStr = nameEt?.text.toString().trim { it <= ' ' }

        val idcardEt = findViewById(R.id.idcard_et) as EditText?
        val idcardStr = idcardEt?.text.toString().trim { it <= ' ' }

        if (!TextUtils.isEmpty(nameStr)
                && !TextUtils.isEmpty(idcardStr)
                && dealerInfo != null
                && !TextUtils.isEmpty(path)) {
            val nextBtn = findViewById(R.id.next_btn) as Button?
            nextBtn?.setEnabled(true)
        }

    }

    override fun onLeftClick(view: View) {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e("PersonInfo", "$requestCode,$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Camera results go to cropping without a null check on data, unlike the gallery
                // branch below.
                PhotoUtils.REQUEST_TAKE_PHOTO -> {
                    val imgPath = photoUtils?.getImgPath(requestCode, data)
                    // 4369 is the request code whose cropped result is handled further down in
                    // this method.
                    CropImageActivity.StartCropImageActivity(this, imgPath, 4369)
                }

                PhotoUtils.REQUEST_PICK_PHOTO -> if (data != null) {
                    val imgPath = photoUtils?.getImgPath(requestCode, data)
                    CropImageActivity.StartCropImageActivity(this, imgPath, 4369)
                }

                // cropped image: recognize the front side of the ID card
                4369 ->
                    if (data != null) {
                        val imgPath = data.getStringExtra(CropImageActivity.IMAGE_PATH)
                        // Storing the local file in both path and images marks the picture as not
                        // yet uploaded for toNext.
                        path = imgPath
                        images = listOf(ImagePathVO(imgPath, false))
                        Drawable.createFromPath(imgPath)
                        // The loading dialog is dismissed in both OCR callbacks, on success and on
                        // failure.
                        loadingDialog.show()
                        RecognizeService.recIDCard(this, "front", imgPath,
                                object : RecognizeService.ServiceListener2<IDCardResult, OCRError> {
                                    override fun onResult(result: IDCardResult?) {
                                        loadingDialog.dismiss()
                                        // Only non-null recognized values overwrite the inputs, so
                                        // a card read without a name keeps whatever the user typed
                                        // there.
                                        if (result != null) {
                                            if (result.name != null) {
                                                (findViewById(R.id.name_et) as EditText).setText(result.name.toString())
                                            }
                                            if (result.idNumber != null) {
                                                (findViewById(R.id.idcard_et) as EditText).setText(result.idNumber.toString())
                                            }
                                        } else {
                                            ToastUtils.showShortToast(this@IntegratingMemberAuthActivity, "身份证识别失败，请重试")
                                        }
                                    }

                                    override fun onFail(error: OCRError?) {
                                        loadingDialog.dismiss()
                                        ToastUtils.showShortToast(this@IntegratingMemberAuthActivity, "身份证识别失败，请重试")
                                    }

                                })
                    }
            }
        } else {
            // Only results that are not RESULT_OK are checked here. Request 100 with a
            // "dealerInfo" extra stores the dealer, shows its name followed by two spaces, and
            // re-checks the Next button.
            when (requestCode) {
                100 -> if (data != null && data.getSerializableExtra("dealerInfo") != null) {
                    dealerInfo = data.getSerializableExtra("dealerInfo") as DealerInfo

                    (findViewById(R.id.store_tv) as TextView?)?.setText(dealerInfo?.supplierName + "  ")

                    setNext_btnEnable()
                }
            }
        }
    }

}
