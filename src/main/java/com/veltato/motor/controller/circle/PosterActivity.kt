/*
 * Shows a shareable poster, built either from a moment and its author or from a JPEG passed in by
 * the caller, and lets the user share or save it as an image. onCreate fills the layout from the
 * intent extras that the two startPoster helpers put in, draws a QR code and an optional preview,
 * then builds the share dialog. Every dialog action renders ll_bitmap_layout into a new bitmap
 * through getViewBitmap, so the output is whatever the views show at that moment. Saving writes
 * that bitmap under DCIM through saveBitmap. When storage permission is missing, the saveImage
 * flag carries the request over to the permission or activity result for code 306, which then
 * calls save.
 */
package com.veltato.motor.controller.circle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.model.entity.MomentEntity
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.utils.DateTimeUtils
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.utils.WechatShareUtils
import com.veltato.motor.utils.ZXingUtils
import com.veltato.motor.widget.dialog.PosterShareDialog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_poster.*

import pub.devrel.easypermissions.EasyPermissions

class PosterActivity : BaseButterKnifeActivity() {
    /**
     * Holds the last rendered poster. Each share or save action replaces it before using it.
     */
    internal var bitmap: Bitmap? = null
    /**
     * True only while a save waits on the storage permission request. save clears it once
     * saveBitmap returns.
     */
    private var saveImage = false
    /**
     * File name for the next save: a millisecond timestamp plus ".JPEG". save sets it just before
     * saveBitmap reads it.
     */
    internal var bitName: String? = null
    internal var posterShareDialog: PosterShareDialog? = null
    internal var shareUtils: WechatShareUtils? = null
    internal var userEntity: UserEntity? = null
    internal var momentEntity: MomentEntity? = null
    /**
     * Set in initBottomDialog: the moment's content for type 0, otherwise its title, with a fixed
     * fallback string when that text is empty.
     */
    internal var title: String = ""
    /**
     * Used only to stamp the timing log lines in this class.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss:SSS")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The author header is filled only when a UserEntity extra is present. The bitmap-only
        // launch leaves these views as the layout defines them.
        if (intent.getSerializableExtra("userEntity") != null) {
            userEntity = intent.getSerializableExtra("userEntity") as UserEntity
            setVipInfo(vip_ImageView,userEntity)
            activity_dynamic_detail_photo.setImageWithURL(this, userEntity!!.headimgUrl)
            detail_name_tv.text = userEntity?.nickname
        }



        if (intent.getSerializableExtra("momentEntity") != null) {
            momentEntity = intent.getSerializableExtra("momentEntity") as MomentEntity

            // Types 0 and 3 show the content and every other type shows the title. Empty text
            // hides the view rather than leaving a blank line.
            if (momentEntity!!.type != 0 && momentEntity?.type != 3) {
                if (!TextUtils.isEmpty(momentEntity?.title)) {
                    content_tv?.text = momentEntity?.title
                } else {
                    content_tv?.visibility = View.GONE
                }
            } else {
                if (!TextUtils.isEmpty(momentEntity?.content)) {
                    content_tv?.text = momentEntity?.content
                } else {
                    content_tv?.visibility = View.GONE
                }
            }


            var qrCode: String? = null

            // QR payload: types 0, 1 and 3 get a detail-page address built from the moment id and
            // type, and type 2 gets its linkUrl. Any other type leaves qrCode null when it reaches
            // createQRImage.
            if (momentEntity?.type == 0 || momentEntity?.type == 1 || momentEntity?.type == 3) {
                var type = momentEntity?.type
                if (momentEntity?.type == 3) {
                    type = 3
                }
                qrCode = StringBuilder()
                        .append("https://production.poster-app.example/mzwx/#/pages/article_detail/index?id=")
                        .append(momentEntity?.id)
                        .append("&type=")
                        .append(type)
                        .toString()
            } else if (momentEntity?.type == 2) {
                qrCode = momentEntity?.linkUrl?.toString()
            }

            // The QR bitmap is always generated at 500 by 500 pixels, whatever the size of
            // codeImageView.
            val qrCodeBitmap = ZXingUtils.createQRImage(qrCode, 500, 500)

            codeImageView?.setImageBitmap(qrCodeBitmap)
            detail_time_tv.text = DateTimeUtils.formatTimePoster(this, momentEntity?.createAt)


            // Only the first entry of images is used. A null list, an empty list or an empty first
            // string hides the preview.
            if (momentEntity?.images != null && momentEntity?.images!!.isNotEmpty()) {
                var mediaUrl = momentEntity?.images!![0]
                if (!TextUtils.isEmpty(mediaUrl)) {
                    // several URLs joined by ';': use the first one
                    if (momentEntity!!.images!![0].contains(";")) {
                        mediaUrl = momentEntity?.images?.get(0)?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
                    }
                    // The extension is the text after the last dot, lowercased, so "a.MP4" gives
                    // "mp4". With no dot, lastIndexOf returns -1 and substring(0) yields the whole
                    // URL.
                    val urlBegin = mediaUrl?.lastIndexOf(".")
                    val fileType = urlBegin?.let { mediaUrl?.substring(it.plus(1), mediaUrl.length)?.toLowerCase() }
                    if (HashSet(listOf(*FileUtil.videoTypes)).contains(fileType)) {
                        // video: load its first frame as the preview
                        Glide.with(this).load(mediaUrl + "?vframe/jpg/offset/0")
                                .diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(roundImageView)
                    } else {
                        Glide.with(this).load(mediaUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(roundImageView)
                    }
                    roundImageView.visibility = View.VISIBLE
                } else {
                    roundImageView?.visibility = View.GONE
                }
            } else {
                roundImageView.visibility = View.GONE
            }
        }


        Log.d("fskr23fsdfsdfaa", "--9   " + simpleDateFormat.format(Date(System.currentTimeMillis())))

        // Bitmap launch: the bytes are the JPEG made by the second startPoster. They replace the
        // preview, hide rl and the text, and switch the QR code to a fixed download address. This
        // block runs after the moment block, so it wins if both extras are present.
        if (intent.getByteArrayExtra("picBitmap") != null) {
            val byteArray = intent.getByteArrayExtra("picBitmap")
            Log.d("fskr23fsdfsdfaa", "--10   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            Log.d("fskr23fsdfsdfaa", "--11   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            roundImageView.setImageBitmap(bitmap)
            roundImageView.visibility = View.VISIBLE
            rl.visibility = View.GONE
            content_tv.visibility = View.GONE
            val qrCodeBitmap = ZXingUtils.createQRImage("https://www.poster-app.example/#/download", 500, 500)

            codeImageView?.setImageBitmap(qrCodeBitmap)
        }


        back_tv.setOnClickListener {
            finish()
        }

        // Does nothing until initBottomDialog has created the dialog. Otherwise it shows the
        // dialog and then stretches its window to the display width.
        more_image_view?.setOnClickListener {
            if ((posterShareDialog != null)) {
                posterShareDialog!!.show()
                val width: Int = this.windowManager.defaultDisplay
                        .width //设置弹出框的宽度为屏幕的宽度
                val attributes = posterShareDialog!!.shareDialog.window!!.attributes
                attributes.width = width
                posterShareDialog!!.shareDialog.window!!.attributes = attributes
            }
        }



        // Must run after momentEntity is read above, because the share title is chosen from it.
        initBottomDialog()
        shareUtils = WechatShareUtils(this)
        // Asks for storage access on open with code 306. saveImage is still false here, so
        // granting it does not start a save.
        if (!EasyPermissions.hasPermissions(this, *GlobalConstants.FILE_PERMS_ACCESS)) {
            requestPermission(306, getString(R.string.str_need_access_sd_card))
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_poster
    }

    /**
     * A 306 result with RESULT_OK saves only if a save was pending.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == 306 -> if (saveImage) {
                    save()
                }
            }
        }
    }

    /**
     * Saves only when the request came from the save action and the permission is now held. A
     * denial leaves saveImage true, so a later granted 306 request still saves.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 306 && saveImage && EasyPermissions.hasPermissions(this, *GlobalConstants.FILE_PERMS_ACCESS)) {
            save()
        }
    }

    /**
     * Picks the title, then creates the share dialog and wires its three actions. Each action
     * captures the poster at the moment it is tapped.
     */
    private fun initBottomDialog() {
        if (momentEntity?.type == 0) {
            title = if (!TextUtils.isEmpty(momentEntity?.content)) {
                momentEntity!!.content!!
            } else {
                "摩征"
            }
        } else {
            title = if (!TextUtils.isEmpty(momentEntity?.title)) {
                momentEntity!!.title!!
            } else {
                "摩征"
            }
        }
        posterShareDialog = PosterShareDialog(this)
        posterShareDialog!!.shareClick = object : PosterShareDialog.ShareClick {
            // The dialog closes before the capture here. Failures from capture or sending are only
            // printed, so the user sees no error.
            override fun wechatClick() {
                posterShareDialog!!.disMissDialog()
                try {
                    bitmap = getViewBitmap(ll_bitmap_layout)

                    shareUtils?.sendPic(bitmap, WechatShareUtils.ShareTo.CHAT)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Unlike the chat action, this one captures and sends first and dismisses the dialog
            // afterwards, even when sending throws.
            override fun circleClick() {
                try {
                    bitmap = getViewBitmap(ll_bitmap_layout)
                    shareUtils?.sendPic(bitmap, WechatShareUtils.ShareTo.MOMENT)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                posterShareDialog!!.disMissDialog()
            }

            // With permission the poster saves at once. Otherwise the save is deferred to the
            // result callbacks.
            override fun saveClick() {
                posterShareDialog!!.disMissDialog()
                if (!EasyPermissions.hasPermissions(this@PosterActivity, *GlobalConstants.FILE_PERMS_ACCESS)) {
                    // Set before asking, so a 306 result in onRequestPermissionsResult goes on to save once
                    // permission is granted.
                    saveImage = true
                    EasyPermissions.requestPermissions(this@PosterActivity, this@PosterActivity.getString(R.string.str_need_location_per),
                            306, *GlobalConstants.FILE_PERMS_ACCESS)
                } else {
                    save()
                }
            }
        }
    }

    /**
     * Captures, names and writes the poster. An exception here skips clearing saveImage, so the
     * save stays pending.
     */
    private fun save() {
        try {
            bitmap = getViewBitmap(ll_bitmap_layout)

            bitName = "" + System.currentTimeMillis() + ".JPEG"

            saveBitmap(bitmap, true)
            saveImage = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size, so the view must already be
     * laid out; a zero width or height makes createBitmap throw. For example, 1080 by 1920 pixels
     * takes 1080 × 1920 × 4 = 8,294,400 bytes.
     */
    private fun getViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Re-measures the view at exactly its current size so that the drawing matches what is
            // on screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(view.width,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.height,
                    View.MeasureSpec.EXACTLY))
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        view.draw(canvas)
        return bitmap
    }

    /**
     * Writes a quality-100 JPEG to external storage (under DCIM/Camera when the brand is Xiaomi,
     * otherwise under DCIM), registers it with MediaStore and the media scanner, and returns a Uri
     * for the file. The scan broadcast and the Uri are produced whether or not the write
     * succeeded. Only save calls this in the shown code, after setting bitName.
     */
    fun saveBitmap(bitmap: Bitmap?, showToast: Boolean): Uri {
        val file: File
        val path: String
        if (Build.BRAND == "Xiaomi") { // 小米手机
            path = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + bitName
        } else {
            path = Environment.getExternalStorageDirectory().path + "/DCIM/" + bitName
        }
        file = File(path)
        // A file with the same name is removed first. Timestamp names make a clash unlikely.
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)
            // Only a successful compress leads to the MediaStore insert and the success toast.
            if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush()
                out.close()
                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, bitName, null)
                if (showToast) {
                    ToastUtils.showShortToast(this, "保存成功")
                }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            if (showToast) {
                ToastUtils.showShortToast(this, "保存失败：原因" + e.message)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (showToast) {
                ToastUtils.showShortToast(this, "保存失败：原因" + e.message)
            }
        }

        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
        val fileUri: Uri
        // From Android N on, returns a content Uri under the authority held in R.string.provider.
        // Earlier versions get a plain file Uri.
        fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this, getString(R.string.provider), file)
        } else {
            Uri.fromFile(file)
        }

        return fileUri
    }

    companion object {
        /**
         * Moment launch: both entities go in as Serializable extras under the keys that onCreate
         * reads back.
         */
        fun startPoster(activity: Activity, userEntity: UserEntity, momentEntity: MomentEntity) {
            val intent = Intent(activity, PosterActivity::class.java)
            intent.putExtra("userEntity", userEntity)
            intent.putExtra("momentEntity", momentEntity)
            activity.startActivity(intent)
        }

        /**
         * Bitmap launch: compresses bmp to a quality-80 JPEG and passes the bytes as picBitmap.
         * Recycling happens only after compress has copied the pixels, so when needRecycle is true
         * the caller must not use bmp afterwards.
         */
        fun startPoster(activity: Activity, needRecycle: Boolean, bmp: Bitmap) {
            val intent = Intent(activity, PosterActivity::class.java)
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss:SSS")
            val bs = ByteArrayOutputStream()
            Log.d("fskr23fsdfsdfaa", "--5   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bs)
            Log.d("fskr23fsdfsdfaa", "--6   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            if (needRecycle) {
                bmp.recycle()
            }
            Log.d("fskr23fsdfsdfaa", "--7   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            val data = bs.toByteArray()
            Log.d("fskr23fsdfsdfaa", "--8   " + simpleDateFormat.format(Date(System.currentTimeMillis())))
            try {
                bs.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            intent.putExtra("picBitmap", data)
            activity.startActivity(intent)
        }
    }
}
