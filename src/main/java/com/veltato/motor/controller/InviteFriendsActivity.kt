/*
 * Shows an invite poster screen whose title-bar right button opens a share dialog, and turns the
 * poster view frameContent into a bitmap for sharing or saving. Both share choices capture the
 * view with getViewBitmap and pass it to WechatShareUtils, to CHAT or MOMENT. The save choice
 * first checks file permissions and, if they are missing, sets saveImage and waits for doSDCard
 * before calling save. save names the file and hands the bitmap to saveBitmap, which writes a JPEG
 * under DCIM and registers it with the media store.
 */
package com.veltato.motor.controller

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.core.content.FileProvider

import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.R
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.utils.WechatShareUtils
import com.veltato.motor.widget.MotorTitleView
import com.veltato.motor.widget.dialog.PosterShareDialog

import kotlinx.android.synthetic.main.activity_invite_friends.*

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import pub.devrel.easypermissions.EasyPermissions

class InviteFriendsActivity : BaseButterKnifeActivity(), MotorTitleView.OnTitleClickListener {
    internal var posterShareDialog: PosterShareDialog? = null
    internal var shareUtils: WechatShareUtils? = null
    internal var bitmap: Bitmap? = null
    /**
     * Set by save() just before saveBitmap, which uses it for both the file path and the media
     * store title.
     */
    internal var bitName:String? = null
    /**
     * Marks a save that is waiting on a permission grant, so doSDCard saves only after a request
     * from saveClick; it is cleared only after saveBitmap returns without throwing.
     */
    private var saveImage = false
    override fun pushLayoutId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MotorTitleView>(R.id.layout_public_title).setOnTitleClickListener(this)
        shareUtils = WechatShareUtils(this)

        posterShareDialog = PosterShareDialog(this)
        posterShareDialog!!.setShareClick(object : PosterShareDialog.ShareClick{
            override fun wechatClick() {
                posterShareDialog!!.disMissDialog()
                try {
                    // The capture sits inside the try because a view that has not been laid out
                    // has zero width or height, and Bitmap.createBitmap throws on that.
                    bitmap = getViewBitmap(frameContent!!)
                    shareUtils?.sendPic(bitmap, WechatShareUtils.ShareTo.CHAT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun circleClick() {
                try {
                    bitmap = getViewBitmap(frameContent!!)
                    shareUtils?.sendPic(bitmap, WechatShareUtils.ShareTo.MOMENT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Here the dialog is dismissed after the capture and send, while wechatClick
                // dismisses it first.
                posterShareDialog!!.disMissDialog()
            }

            override fun saveClick() {
                posterShareDialog!!.disMissDialog()
                // When permissions are missing the method returns early, and the save resumes in
                // doSDCard once they are granted.
                if (!EasyPermissions.hasPermissions(this@InviteFriendsActivity, *GlobalConstants.FILE_PERMS_ACCESS)) {
                    saveImage = true
                    EasyPermissions.requestPermissions(this@InviteFriendsActivity, this@InviteFriendsActivity.getString(R.string.str_need_location_per), 306, *GlobalConstants.FILE_PERMS_ACCESS)
                    return
                }
                save()
            }
        })

    }

    override fun onRight1Click(view: View?) {
        if (posterShareDialog != null) {
            // The dialog is shown before its window attributes are read and changed, and only the
            // width is replaced with the display width.
            posterShareDialog!!.show()
            val manager = windowManager
            val display = manager.defaultDisplay // 获取屏幕宽、高用
            val dialogWindow = posterShareDialog!!.shareDialog.window
            val lp = dialogWindow!!.attributes // 获取对话框当前的参数值
            lp.width = display.width // 宽度设置为屏幕宽度

            posterShareDialog!!.shareDialog.window!!.attributes = lp
        }
    }
    override fun doSDCard(isGranted: Boolean) {
        // Ignores grants that did not follow a pending save.
        if (isGranted && saveImage) {
            save()
        }
    }

    private fun save() {
        try {
            bitmap = getViewBitmap(frameContent!!)
            // The name is the current time in milliseconds followed by ".JPEG", so two saves
            // within the same millisecond get the same path.
            bitName = System.currentTimeMillis().toString() + ".JPEG"
            saveBitmap(bitmap,true)
            saveImage = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveBitmap(bitmap: Bitmap?, showToast: Boolean): Uri {
        val fileName: String
        // One brand string picks DCIM/Camera, and every other brand writes straight into DCIM.
        if (Build.BRAND == "Xiaomi") { // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath()+"/DCIM/" + bitName;
        }
        val file = File(fileName)
        // An existing file with the same name is deleted first, so the new JPEG replaces it.
        if (file.exists()) {
            file.delete()
        }
        try {
            FileOutputStream(file).use { out ->
            if (bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush()
                out.close()
                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, bitName, null)             // 保存图片后发送广播通知更新数据库
                if (showToast) {
                    ToastUtils.showShortToast(this,"保存成功")
                }
            }
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            if (showToast) {
                ToastUtils.showShortToast(this,"保存失败：原因" + e.message)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (showToast) {
                ToastUtils.showShortToast(this,"保存失败：原因" + e.message)
            }
        }
        // Runs after the try block, whether or not the write succeeded, asking the media scanner
        // to index the path.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileName")))
        // From API 24 on, a content URI is built through FileProvider with the authority in
        // R.string.provider, and older versions get a plain file URI; save() ignores the returned
        // value.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(this,getString(R.string.provider),file)
        } else {
            Uri.fromFile(file)
        }
    }
    /**
     * Draws the view's current content into a new ARGB_8888 bitmap of the view's present width and
     * height.
     */
    private fun getViewBitmap(v: View): Bitmap? {
        val returnedBitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(returnedBitmap)
        // On newer APIs the view is re-measured at exactly its current size and keeps its existing
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.measure(
                View.MeasureSpec.makeMeasureSpec(
                    v.width,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    v.height,
                    View.MeasureSpec.EXACTLY
                )
            )
        } else {
            // On older APIs the view is measured with no size limits and then laid out at that
            // measured size before drawing.
            v.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        v.draw(canvas)
        return returnedBitmap
    }
}
