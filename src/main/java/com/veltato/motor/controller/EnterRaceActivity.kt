/*
 * Collects a race entry (name, an 11-character phone, province/city/district names, a competition
 * type and group, and up to nine credential images) and posts it. onCreate wires the inputs and
 * starts getData, which loads the race and then getGroupAndType for that race's id. Every input
 * change calls checkFormData, which turns the submit button on or off. Submitting drops the
 * trailing add tile, uploads the images through imageUploadManager, and onUploadSuccess passes the
 * returned entries to submit. The images list is shared with the grid adapter, and the reused
 * addImagePathVO placeholder sits at its end as the "add" cell.
 */
package com.veltato.motor.controller

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.UploadImageAdapter
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.CompetitionTypeAndGroupNew
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.RaceEnRollBean
import com.veltato.motor.model.entity.RegionProvinceCityAreaBean
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.BaseMapUtil
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.PermissionUtils
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.chooseimage.GlideEngine
import com.veltato.motor.widget.picker.jd_address_picker.JDCityConfig
import com.veltato.motor.widget.picker.jd_address_picker.JDCityPicker
import com.veltato.motor.widget.picker.jd_address_picker.OnCityItemClickListener

import kotlinx.android.synthetic.main.activity_enter_race.*

import org.angmarch.views.NiceSpinner
import org.angmarch.views.OnSpinnerItemSelectedListener

class EnterRaceActivity : BaseButterKnifeActivity(), UploadSuccessListener {
    /**
     * Assigned in onCreate; checkFormData dereferences it, so validation must not run before that
     * assignment.
     */
    lateinit var btnSubmit: Button
    var adapter: UploadImageAdapter? = null
    /**
     * Only read in doSDCard and never reassigned here, so it keeps 0 and the nine-image gallery
     * branch is taken.
     */
    var currentType = 0
    /**
     * 0 means nothing has been picked yet, 1 means images and 2 means a single video. It decides
     * whether the add click shows a dialog first and whether restoreAddTile may re-add the tile.
     */
    var currentMediaType = 0
    /**
     * group and type stay null until the spinner selection callback sets both from the same list
     * index.
     */
    var group: String? = null
    var type: String? = null
    /**
     * The list can hold MAX_PIC_LENGHT + 1 entries when the add tile is counted, which is what
     * onAddClick compares against.
     */
    private val MAX_PIC_LENGHT = 9
    var photoUtils: PhotoUtils? = null
    /**
     * Real picks come first, in order, and addImagePathVO comes last while more may be added. The
     * adapter reads this same list, so every change needs notifyDataSetChanged.
     */
    var images: MutableList<ImagePathVO> = ArrayList()
    /**
     * Found by reference with contains and remove, so this single instance is re-added rather than
     * a new one.
     */
    var addImagePathVO = ImagePathVO()
    /**
     * Province, city and district names from the picker. checkFormData requires all three, and
     * submit sends them as they are.
     */
    var proData: String? = null
    var cityData: String? = null
    var districtData: String? = null
    lateinit var provinceId: String
    lateinit var cityId: String
    lateinit var areaId: String
    var alertCityPicker: JDCityPicker? = null
    /**
     * Selects what doSDCard opens: 1 the camera, 2 the image gallery, 3 the video gallery.
     * onAddClick sets 2.
     */
    var permissionRoad = 0
    /**
     * Set by getData. Its id feeds getGroupAndType and the compeitionId field in submit.
     */
    private var raceEnRollBean: RaceEnRollBean? = null
    /**
     * The last gallery selection. It is passed back as selectionData so earlier picks arrive
     * preselected, and onDeleteClick removes from it at the same index as images.
     */
    var picData = ArrayList<LocalMedia>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before uploadPic or the upload callbacks use it.
        imageUploadManager = ImageUploadManager(this)

        titleView.setOnTitleClickListener(this)




        // Both watchers re-validate only after the text has changed.
        et_name?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                checkFormData()
            }

        })

        et_phone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(p0: Editable?) {
                checkFormData()
            }

        })
        // Assigned before any listener below can reach checkFormData.
        btnSubmit = findViewById<Button>(R.id.btn_submit)
        btnSubmit.setOnClickListener { view: View? -> uploadPic() }
        // Not focusable, so a tap opens the address picker instead of the keyboard. The picker is
        // built on the first tap and reused afterwards.
        et_select_address.isFocusable = false
        et_select_address.setOnClickListener {

            if (alertCityPicker == null) {
                initAlertJDAdressPicker()
            }

            alertCityPicker!!.showCityPicker()
        }

        photoUtils = PhotoUtils(this)
        // The list starts with only the add tile, so the grid shows one add cell.
        images.add(addImagePathVO)
        adapter = UploadImageAdapter(this, images, MAX_PIC_LENGHT)
        adapter!!.setOnItemClickListener(object : UploadImageAdapter.OnUploadImageAddClickListener {
            override fun onAddClick() {
                // Nine real entries plus the tile make 10 = MAX_PIC_LENGHT + 1, which shows the
                // limit toast instead of opening a picker.
                if (images.size == ((MAX_PIC_LENGHT + 1))) {
                    ToastUtils.showShortToast(
                        this@EnterRaceActivity,
                        String.format(getString(R.string.limit_more), MAX_PIC_LENGHT.toString())
                    )
                    return
                }

                // With nothing picked, a one-option dialog appears and option 0 starts the
                // permission chain. After images exist (type 1), the chain starts directly.
                if (currentMediaType == 0) {
                    listDialog.create(
                        "",
                        arrayOf(
                            getString(R.string.pic
                            )
                        )
                    ) { optionText,  position -> //上传图片
                        if (position == 0) {
                            permissionRoad = 2
                            requestPermission(322, getString(R.string.str_open_camera_per))
                        }
                    }.show()
                } else if (currentMediaType == 1) {
                    permissionRoad = 2
                    requestPermission(322, getString(R.string.str_open_camera_per))
                }
            }

            /**
             * 图片删除
             *
             * @param position 图片对应position
             */
            override fun onDeleteClick(position: Int) {
                // The tile is appended before the removal, so a full list without a tile gets its
                // add cell back. The index then still points at the same real entry.
                if (!images.contains(addImagePathVO)) images.add(
                    addImagePathVO
                )
                try {
                    // picData is expected to line up with images by index. A mismatch such as a
                    // shorter picData is caught and only printed.
                    images.removeAt(position)
                    picData.removeAt(position)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only the tile remains, so the media type resets and the next add shows the
                // dialog again.
                if (images.size == 1) {
                    currentMediaType = 0
                }
                adapter!!.notifyDataSetChanged()
                checkFormData()
            }

        })
        // Three-column grid with nested scrolling off, so the outer layout does the scrolling.
        rv_picture.layoutManager = GridLayoutManager(this, 3)
        rv_picture.adapter = adapter
        rv_picture.isNestedScrollingEnabled = false
        // Starts the load chain: race info first, then types and groups.
        getData()
    }

    /**
     * Fills the spinner with each entry's desc. On selection, group and type are copied from the
     * entry at the selected index. An empty list leaves the spinner untouched, and a failure is
     * ignored, so submit stays disabled.
     */
    private fun getGroupAndType(id: Int) {
        RetrofitUtils.getApiUrl().getCompetitionTypeAndGroup(id)
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : MyObserver<CompetitionTypeAndGroupNew>(this, false) {
                override fun onSuccess(bean: CompetitionTypeAndGroupNew?, msg: String?) {
                    if (bean != null) {

                        val typeAndGroup = bean.typeAndGroup
                        if(!typeAndGroup.isEmpty()) {
                            val dataset = typeAndGroup.map { it.desc }
                            type_spinner!!.attachDataSource(dataset)
                            type_spinner!!.setOnSpinnerItemSelectedListener(object :
                                OnSpinnerItemSelectedListener {
                                override fun onItemSelected(
                                    p0: NiceSpinner?,
                                    p1: View?, p2: Int, p3: Long
                                ) {
                                    this@EnterRaceActivity.group =
                                        bean.typeAndGroup[p2].group.toString() + ""
                                    this@EnterRaceActivity.type =
                                        bean.typeAndGroup[p2].type.toString() + ""
                                    checkFormData()
                                }

                            })
                        }
                    }
                }

                override fun onFailure(
                    t: Throwable?,
                    errorCode: String?,
                    msg: String?
                ) {
                }
            })
    }

    /**
     * Every rule must pass for the button to be enabled: a non-empty name, a phone of exactly 11
     * characters, all three address names, group and type set, and a non-empty imagePath on the
     * first list entry. For example, a 10-digit phone keeps the button disabled even when
     * everything else is filled in.
     */
    fun checkFormData() {
        var enable = true
        if (TextUtils.isEmpty(et_name?.editableText.toString())) {
            enable = false
        } else {
            val editableText = et_phone?.editableText
            if (TextUtils.isEmpty(et_phone?.editableText.toString())
                || et_phone == null
                || editableText == null || editableText.length != 11
                || TextUtils.isEmpty(proData)
                || TextUtils.isEmpty(cityData)
                || TextUtils.isEmpty(districtData)
                || TextUtils.isEmpty(group)
                || TextUtils.isEmpty(type)
                || images.isEmpty()
                || TextUtils.isEmpty(images[0].imagePath)
            ) {
                enable = false
            }
        }
        btnSubmit.isEnabled = enable
    }

    /**
     * When the last entry has an empty imagePath (the add tile), it is removed so only picked
     * media are uploaded. restoreAddTile puts it back if the upload or submission fails.
     */
    private fun uploadPic() {
        if (images.size > 0) {
            if (TextUtils.isEmpty(images[images.size - 1].imagePath)) {
                images!!.removeAt(images!!.size - 1)
            }
        }
        imageUploadManager.initUploadImages(images, this, 3)
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_enter_race
    }

    /**
     * Sets the title and banner from the response. Only after that does it request types and
     * groups using the race id, so the spinner fills after this call returns.
     */
    private fun getData() {
        RetrofitUtils.getApiUrl().submitRaceEnRoll()
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : MyObserver<RaceEnRollBean>(this, true) {
                public override fun onSuccess(bean: RaceEnRollBean?, msg: String?) {
                    this@EnterRaceActivity.raceEnRollBean = bean
                    titleView.setTextCenter(raceEnRollBean?.competitionName)
                    Glide.with(this@EnterRaceActivity).load(
                        raceEnRollBean?.appBanner
                    ).into(iv_banner)

                    if (raceEnRollBean != null) {
                        getGroupAndType(raceEnRollBean!!.id)
                    }
                }

                // A failed load leaves raceEnRollBean null, so getGroupAndType is never called and
                // the form cannot be enabled.
                override fun onFailure(t: Throwable?, message: String, error: String) {
                    ToastUtils.showShortToast(this@EnterRaceActivity, "获取报名信息失败")
                }
            })
    }

    /**
     * Joins the uploaded URLs with commas, so two uploads "a" and "b" are sent as "a,b". The
     * address is sent as names, not the picker ids.
     */
    private fun submit(urlList: MutableList<ImagePathVO>) {
        var url = urlList.map {
            it.getImageUrl()
        }.joinToString(separator = ",")
        val mapData = BaseMapUtil.getMapData()
        mapData["areas"] = districtData
        mapData["cities"] = cityData
        mapData["compeitionGroup"] = group
        mapData["compeitionId"] = raceEnRollBean?.id
        mapData["compeitionType"] = type
        mapData["credentials"] = url
        mapData["name"] = et_name?.editableText.toString()
        mapData["phone"] = et_phone?.editableText.toString()
        mapData["provinces"] = proData
        RetrofitUtils.getApiUrl().submitEnterRace(BaseMapUtil.getRequestBody(mapData))
            .compose(RxHelper.observableIO2Main(this))
            .subscribe(object : MyObserver<String>(this, true) {
                // On success it shows the returned text and closes the screen. On failure it shows
                // the message and restores the add tile so the user can retry.
                public override fun onSuccess(data: String?, msg: String?) {
                    ToastUtils.showShortToast(this@EnterRaceActivity, data)
                    finish()
                }

                override fun onFailure(t: Throwable?, message: String, error: String) {
                    ToastUtils.showShortToast(this@EnterRaceActivity, message)
                    restoreAddTile()
                }
            })
    }

    /**
     * A three-level picker of province, city and district. On each selection, a null level is
     * skipped and keeps its previous name and id. Both selection and cancel re-run validation.
     */
    private fun initAlertJDAdressPicker() {
        alertCityPicker = JDCityPicker()
        alertCityPicker!!.init(this@EnterRaceActivity)
        val cityConfig = JDCityConfig.Builder().build()
        cityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
        alertCityPicker!!.setConfig(cityConfig)
        alertCityPicker!!.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: RegionProvinceCityAreaBean?,
                city: RegionProvinceCityAreaBean?,
                district: RegionProvinceCityAreaBean?
            ) {
                if (province != null) {
                    proData = province.name.toString()

                    provinceId = province.id
                }
                if (city != null) {
                    cityData = city.name.toString()
                    cityId = city.id
                }
                if (district != null) {
                    districtData = district.name.toString()
                    areaId = district.id
                }
                et_select_address?.setText(
                    "${province?.name}/${city?.name}/${district?.name}"
                )
                checkFormData()
            }

            override fun onCancel() {
                super.onCancel()
                checkFormData()
            }


        })
    }

    /**
     * Keeps the tile last by removing it, appending the new entry and re-appending it, so [A,
     * tile] becomes [A, B, tile]. It neither checks the limit nor touches picData.
     */
    private fun addImagePath(path: String) {
        images.remove(addImagePathVO)
        val imagePathVO = ImagePathVO()
        imagePathVO.createdTime = System.currentTimeMillis()
        imagePathVO.imagePath = path
        imagePathVO.isUrl = false
        images.add(imagePathVO)
        images.add(addImagePathVO)
        Log.i(TAG, "addImagePath: $path  size  ${images.size}")
        if (images.size == (MAX_PIC_LENGHT + 1)) {
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Only RESULT_OK is handled. Request codes from PhotoUtils add a single path, and code 2 (the
     * gallery) rebuilds the whole list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtils.REQUEST_PICK_PHOTO) {
                if (data != null) {
                    val imgPath: String = photoUtils!!.getImgPath(requestCode, data)
                    addImagePath(imgPath)
                }
            } else if (requestCode == PhotoUtils.REQUEST_TAKE_PHOTO) {
                val imgPath: String = photoUtils!!.getImgPath(requestCode, data)
                if (!TextUtils.isEmpty(imgPath)) {
                    addImagePath(imgPath)
                }
            } else if(requestCode == 2){
                val selectList = PictureSelector.obtainMultipleResult(data)
                val pathList = ArrayList<String>()
                // The gallery returns the full selection, earlier picks included because of
                // selectionData, so both lists are replaced rather than appended to.
                picData.clear()
                picData.addAll(selectList)

                for (i in selectList.indices) {
                    val media = selectList[i]
                    // androidQToPath is used when it is non-empty, otherwise path. The result is
                    // resolved through PictureFileUtils.getPath, and the raw string is kept when
                    // that resolves to empty.
                    val imgPath =
                        if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath
                    var path = PictureFileUtils.getPath(this, Uri.parse(imgPath))
                    if (TextUtils.isEmpty(path)) {
                        pathList.add(imgPath)
                    } else {
                        pathList.add(path)
                    }
                }
                images.clear()
                // A single pick is classified by the text after its last dot, so "clip.MP4" gives
                // "mp4", which is looked up in FileUtil.videoTypes. Several picks are always
                // treated as images.
                if (pathList.size == 1) {
                    val path = pathList[0]
                    if (TextUtils.isEmpty(path)) {
                        return
                    }
                    var startIndex = path.lastIndexOf(".") + 1
                    var extension = path.substring(startIndex).toLowerCase()
                    if (hashSetOf(*FileUtil.videoTypes).contains(extension)) {
                        currentMediaType = 2//视频
                    } else {
                        currentMediaType = 1
                    }
                }else{
                    currentMediaType = 1
                }

                Log.i(TAG, "onActivityResult:  type" + currentMediaType)
                for (i in pathList.indices) {
                    val imagePathVO = ImagePathVO()
                    imagePathVO.createdTime = System.currentTimeMillis()
                    imagePathVO.imagePath = pathList[i]
                    Log.i(TAG, "onActivityResult: " + pathList[i])
                    imagePathVO.isUrl = false
                    images!!.add(imagePathVO)
                }
                // The add tile returns only for images and only under nine entries. Eight picks
                // get a tile, nine get none, and a video never gets one.
                if (currentMediaType == 1 && images.size < 9) {
                    Log.i(TAG, "onActivityResult: 1")
                    images.add(addImagePathVO)
                }
                if (currentMediaType == 1 && images.size >= 2) {

                } else if (currentMediaType == 2) {
                    if (images.size > 1) {

                    }
                }
                Log.i(TAG, "onActivityResult: 2")
                adapter!!.notifyDataSetChanged()
                checkFormData()
            }

        }
    }

    /**
     * Once the camera grant arrives, storage access is requested next. doSDCard continues the
     * flow.
     */
    override fun doCamera(isGranted: Boolean) {
        if (isGranted) {
            requestPermission(306, getString(R.string.str_need_access_sd_card))
        }
    }

    /**
     * 申请系统权限回调重写 onRequestPermissionsResult
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        LogUtil.i(TAG, "result")
        // PermissionUtils receives the result before the base class handles it.
        PermissionUtils.getInstance(this).setPermissionCallBack(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Every gallery branch returns with request code 2 and preselects picData. For permissionRoad
     * 2, currentType 1 or 2 allows one image, and 0 or 3 allows nine.
     */
    override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 1) {
                photoUtils!!.takePhoto()
            } else if (permissionRoad == 2) {
                if (currentType == 1 || currentType == 2) {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionData(picData)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(2)
                }else if(currentType == 0 || currentType ==3 ) {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .selectionData(picData)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(2)
                }
            }else if(permissionRoad == 3){
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .selectionData(picData)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(2)
            }
        }
    }

    /**
     * The title's left button closes the screen without saving anything.
     */
    override fun onLeftClick(view: View) {
        super.onLeftClick(view)
        finish()
    }

    /**
     * Closes the progress dialog and restores the add tile, so the user can edit the images and
     * submit again.
     */
    override fun onUploadError(s: String?) {
        ToastUtils.showShortToast(this, "提交失败,请重试")
        imageUploadManager.dismissProgressBarDialog()
        restoreAddTile()
    }

    /**
     * Re-adds the tile only when the media is not a video, there are fewer than MAX_PIC_LENGHT
     * entries, and the tile is absent. For example, three photos left after uploadPic become three
     * photos plus the tile, while nine photos stay without it.
     */
    private fun restoreAddTile() {
        if (currentMediaType != 2 && images.size < MAX_PIC_LENGHT && !images.contains(addImagePathVO)) {
            images.add(addImagePathVO)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only a non-empty result goes on to submit. A null or empty list is treated as a failure and
     * restores the add tile.
     */
    override fun onUploadSuccess(list: MutableList<ImagePathVO>?) {
        if (list != null && !list.isEmpty()) {
            // The progress dialog is closed before the entries are submitted.
            imageUploadManager.dismissProgressBarDialog()
            submit(list)
        } else {
            imageUploadManager.dismissProgressBarDialog()
            ToastUtils.showShortToast(this, "请重试")
            restoreAddTile()
        }
    }
}
