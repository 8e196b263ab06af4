/*
 * Collects a star rating, review text and optional pictures or one video for a repair order, then
 * posts them as a comment. The mutable images list backs the grid adapter and, while more media
 * may be added, ends with the shared addImagePathVO marker entry, which uploads and count checks
 * leave out. Pressing submit runs upLoadPic. If local files are present, ImageUploadManager
 * uploads them and calls back onUploadSuccess, which fills imagesList and then calls
 * commitComment. Otherwise commitComment runs at once. Picker results arrive in onActivityResult,
 * and picData mirrors the last picker selection so the gallery can reopen with it and deletions
 * stay in step.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.BindString

import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.adapter.UploadImageAdapter
import com.veltato.motor.imageloader.ImageUploadManager
import com.veltato.motor.imageloader.UploadSuccessListener
import com.veltato.motor.model.entity.ImagePathVO
import com.veltato.motor.model.entity.RepairModel
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderDetailMessageEvent
import com.veltato.motor.model.eventbusmessageevent.RepairServiceOrderListMessageEvent
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.utils.PhotoUtils
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.widget.chooseimage.GlideEngine

import kotlinx.android.synthetic.main.activity_comment_repair.*

import org.greenrobot.eventbus.EventBus

class CommentRepairOrderActivity : BaseButterKnifeActivity(), UploadImageAdapter.OnUploadImageAddClickListener, UploadSuccessListener {
    private var adapter: UploadImageAdapter? = null

    /**
     * Chooses which picker doSDCard opens after storage permission: 2 opens the image gallery and
     * 3 opens the single-video gallery.
     */
    var permissionRoad: Int = 0

    var photoUtils: PhotoUtils? = null

    var images: MutableList<ImagePathVO> = ArrayList()
    /**
     * Single marker instance. It is removed and re-added so that it always sits after the real
     * media entries.
     */
    private val addImagePathVO = ImagePathVO()
    /**
     * The last result from PictureSelector. It is passed back as selectionData so the gallery
     * reopens with these items checked. Its indices match the leading entries of images.
     */
    var picData = ArrayList<LocalMedia>()

    @JvmField
    @BindString(R.string.pub_pic)
    var str_take_photo: String? = null
    @JvmField
    @BindString(R.string.pub_video)
    var str_select_album: String? = null

    //图片数组
    var imagesList: Array<String?>? = null

    /**
     * Enables the submit button only when the trimmed text is non-empty and at least one star is
     * chosen. It runs from onCreate, the text watcher and the star listener.
     */
    fun showRightIcon() {
        val text = activity_publish_dynamic_content?.getText().toString()
        if (!TextUtils.isEmpty(text.trim()) && ratingBar.selectedNumber > 0) {
            title_text_right1?.setClickable(true)
            title_text_right1?.setTextColor(resources.getColor(R.color.white))
            title_text_right1?.setBackgroundResource(R.drawable.blue_publish)
        } else {
            title_text_right1?.setClickable(false)
            title_text_right1?.setTextColor(resources.getColor(R.color.colorb0b4c4))
            title_text_right1?.setBackgroundResource(R.drawable.bg_gray_round)
        }
    }

    /**
     * Appends one file and keeps the marker last. For example, [a, marker] becomes [a, b, marker].
     */
    private fun addImagePath(imgPath: String) {
        images.remove(addImagePathVO)
        val imagePathVO = ImagePathVO()
        imagePathVO.createdTime = System.currentTimeMillis()
        imagePathVO.imagePath = imgPath
        imagePathVO.isUrl = false
        images.add(imagePathVO)
        images.add(addImagePathVO)
        Log.i(TAG, "addImagePath: " + imgPath + "  size  " + images.size)
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_comment_repair
    }

    var repairModel: RepairModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title_text_center?.setText("评价")

        showRightIcon()
        // Without this extra, repairModel stays null, the supplier name is not shown, and
        // commitComment later reads orderId from a null model.
        if (intent.getSerializableExtra("repairModel") != null) {
            repairModel = intent.getSerializableExtra("repairModel") as RepairModel
            name_tv?.setText(repairModel?.salesSupplier?.supplierName)
        }
        imageUploadManager = ImageUploadManager(this)
        photoUtils = PhotoUtils(this)

        // The marker is added before the adapter is built, so the grid starts with only that
        // entry.
        images.add(addImagePathVO)
        adapter = UploadImageAdapter(this, images, 9)
        adapter?.setOnItemClickListener(this)
        activity_publish_dynamic_images?.setHasFixedSize(true)
        activity_publish_dynamic_images?.setLayoutManager(GridLayoutManager(this, 3))
        activity_publish_dynamic_images?.setAdapter(adapter)

        title_text_right1?.setOnClickListener {
            upLoadPic()
        }
        // Starting at zero stars keeps submit disabled until the user rates.
        ratingBar?.setSelectedNumber(0)

        title_text_left?.setOnClickListener { finish() }

        ratingBar?.setOnStarChangeListener { position, score -> showRightIcon() }

        activity_publish_dynamic_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                showRightIcon()
            }
        })
    }

    /**
     * Rebuilds the shared params from scratch on each call. images is null when nothing was
     * uploaded. A response whose error field is empty counts as success: it refreshes the order
     * list and detail screens through EventBus and closes. On a server error or a non-empty error,
     * the screen stays open.
     */
    private fun commitComment() {
        params.clear()
        val text = activity_publish_dynamic_content?.getText().toString()
        params.put("content", text.trim())
        params.put("images", imagesList)
        params.put("orderId", repairModel?.orderId)
        params.put("star", ratingBar?.selectedNumber)
        postWithoutProgress("https://api.service.example/wx/wx/maintain/add/comment", params, object : HttpCallbackListener() {
            override fun onServerError(result: String, statusCode: Int) {}

            override fun onRequestSuccess(result: String, requestData: Any) {
                parseResult(result)
                val error = JSONObject.parseObject(result).getString("error")
                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showLongToast(this@CommentRepairOrderActivity, "提交评价成功")
                    EventBus.getDefault().post(RepairServiceOrderListMessageEvent())
                    EventBus.getDefault().post(RepairServiceOrderDetailMessageEvent())
                    finish()
                }
            }
        })
    }

    private fun upLoadPic() {
        // Works on a copy so that removing the marker does not change the adapter's data.
        val uploadList = ArrayList(images)
        uploadList.remove(addImagePathVO)
        if (uploadList.size > 0) {
            imageUploadManager.initUploadImages(uploadList, this)
        } else {
            imagesList = null
            commitComment()
        }
    }

    /**
     * 0 means nothing picked, 1 means images and 2 means a single video. It decides what
     * onAddClick offers next.
     */
    private var currentMediaType = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == PIC) {
                // The picker returns the whole selection, so the list is rebuilt from it rather
                // than appended to. Each item prefers androidQToPath and falls back to path, then
                // is resolved through PictureFileUtils.getPath, keeping the raw path if resolution
                // is empty.
                val imgPaths = ArrayList<String>()
                val result = PictureSelector.obtainMultipleResult(data)
                picData.clear()
                picData.addAll(result)
                for (media in result) {
                    var path: String? = null
                    if (!TextUtils.isEmpty(media.androidQToPath)) {
                        path = media.androidQToPath
                    } else {
                        path = media.path
                    }
                    val picPath = PictureFileUtils.getPath(this, Uri.parse(path))
                    if (!TextUtils.isEmpty(picPath)) {
                        imgPaths.add(picPath)
                    } else
                        imgPaths.add(path)
                }
                images.clear()
                // Only a single picked file is checked for video. For example, "clip.MP4" gives
                // the suffix "mp4", so the type is 2 if FileUtil.videoTypes holds it. Several
                // files always give type 1.
                var type = 1
                if (imgPaths.size == 1) {
                    val file = imgPaths.get(0)
                    val suffix = file.substring(file.lastIndexOf(".") + 1).toLowerCase()
                    if (!FileUtil.videoTypes.toHashSet().contains(suffix)) {
                        type = 1

                    } else {
                        type = 2
                    }
                }
                currentMediaType = type
                Log.i(TAG, "onActivityResult:  type" + currentMediaType)
                for (i in imgPaths.indices) {
                    val imagePathVO = ImagePathVO()
                    imagePathVO.createdTime = System.currentTimeMillis()
                    imagePathVO.imagePath = imgPaths[i]
                    imagePathVO.isUrl = false
                    images.add(imagePathVO)

                }

                // The marker comes back only for fewer than 9 images. For example, picking 3 gives
                // [a, b, c, marker], while 9 images or a video leave no add entry.
                if (currentMediaType == 1 && images.size < 9) {
                    Log.i(TAG, "onActivityResult: 1")
                    images.add(addImagePathVO)
                }
                Log.i(TAG, "onActivityResult: 2")
                adapter?.notifyDataSetChanged()
                activity_publish_dynamic_images?.invalidate()
                return
            }
            // results delivered through PhotoUtils
            when (requestCode) {
                PhotoUtils.REQUEST_TAKE_PHOTO -> {
                    var path: String? = null
                    if (photoUtils != null) {
                        path = photoUtils?.getImgPath(requestCode, data)
                    }
                    if (!TextUtils.isEmpty(path) && path != null) {
                        addImagePath(path)
                    }
                }
                PhotoUtils.REQUEST_PICK_PHOTO -> {
                    var imagePath: String? = null
                    if (data != null) {
                        if (photoUtils != null) {
                            imagePath = photoUtils?.getImgPath(requestCode, data)
                        }

                        if (imagePath != null) {
                            addImagePath(imagePath)
                        }
                    }
                }
            }
        }
    }


    override fun onAddClick() {
        // A size of 10 means 9 media entries plus the marker.
        if (images.size == 10) {
            ToastUtils.showShortToast(this, java.lang.String.format(getString(R.string.limit_more), "9"))
            return
        }

        // With nothing picked, the first dialog item (pub_pic) leads to the image gallery and the
        // second (pub_video) to the video gallery. After images it goes straight to the image
        // gallery, and after a video nothing opens.
        if (currentMediaType == 0) {
            listDialog.create("", arrayOf(str_take_photo, str_select_album)) { item, which ->
                when (which) {
                    0 -> {
                        permissionRoad = 2
                        requestPermission(322, getString(R.string.str_open_camera_per))
                    }
                    1 -> {
                        permissionRoad = 3
                        requestPermission(306, getString(R.string.str_need_access_sd_card))
                    }
                }
            }.show()
        } else if (currentMediaType == 1) {
            permissionRoad = 2
            requestPermission(322, getString(R.string.str_open_camera_per))
        }
    }

    /**
     * A granted camera permission chains into the storage request, because the pickers open only
     * from doSDCard.
     */
    override fun doCamera(isGranted: Boolean) {
        if (isGranted) {
            requestPermission(306, getString(R.string.str_need_access_sd_card))
        }
    }

    override fun doSDCard(isGranted: Boolean) {
        if (isGranted) {
            if (permissionRoad == 1) {
                if (photoUtils != null) {
                    photoUtils?.takePhoto()
                }
            } else if (permissionRoad == 2) {
                // 图片选择
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionData(picData)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PIC)
            } else if (permissionRoad == 3) {
                //视频选择
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)// 最大选择数量
                        .minSelectNum(1)// 最小选择数量
                        .selectionData(picData)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PIC)
            }
        }
    }


    /**
     * The marker is restored first, since a full list or a video left it out. The picker selection
     * is trimmed at the same index so reopening the gallery matches the grid. For example, [v]
     * becomes [v, marker], then [marker], and the type resets to 0.
     */
    override fun onDeleteClick(position: Int) {
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO)
        }
        // Picked files sit first in the list, in the same order as the stored picker selection.
        if (position < picData.size) {
            picData.removeAt(position)
        }

        images.removeAt(position)

        if (images.size == 1) {
            currentMediaType = 0
        }
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * An empty result dismisses the dialog without submitting. Otherwise each uploaded imageUrl is
     * copied in order into imagesList before posting.
     */
    override fun onUploadSuccess(list: List<ImagePathVO>) {
        imageUploadManager.dismissProgressBarDialog()
        if (list.size <= 0) {
            return
        }
        imagesList = arrayOfNulls(list.size)
        for (i in list.indices) {
            imagesList!![i] = list.get(i).imageUrl
        }
        commitComment()
    }

    /**
     * The comment is not sent, and pressing submit again repeats the whole upload.
     */
    override fun onUploadError(result: String) {
        imageUploadManager.dismissProgressBarDialog()
        ToastUtils.showShortToast(this, result)
    }


    companion object {
        const val VIDEO = 3
        const val PIC = 2
        const val PHOTO = 1
    }


}
