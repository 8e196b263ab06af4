/*
 * Displays a Q&A post of type 3 and its answers, building on BaseDetailActivity. setView fixes the
 * type and fetches the post when only a feed id is known. It also decides whether the answer input
 * bar appears. showContent then fills in the text, topic label and media, copies feedId and type
 * from the loaded entity, and requests the author info and the comment list. Media appears as a
 * video player, a single tappable image or a picture grid. Each image tap opens
 * ScanBigPictureActivity with the whole image list and the tapped position.
 */
package com.veltato.motor.controller.circle

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.boxing_impl.WindowManagerHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.MomentPictureAdapter
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.listener.OnItemClickListener
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.widget.MotorCoverVideo
import com.veltato.motor.widget.image.CircleImageView

/**
 * 问答详情
 */
class AskDetailActivity : BaseDetailActivity() {
    override fun pushLayoutId(): Int {
        return R.layout.activity_ask_detail
    }

    override fun setView(savedInstanceState: Bundle?) {
        super.setView(savedInstanceState)
        // Both fields are set to 3 before any fetch, so getDetail and later requests run with the
        // Q&A type even before an entity exists.
        type = 3
        currentType = 3
        // A detail request is made only when no entity was handed over and a non-empty feed id is
        // available.
        if (momentEntity == null && !TextUtils.isEmpty(feedId)) {
            getDetail()
        }
        /**
         * 只有认证类型为4的用户显示回答输入框
         */
        findViewById<LinearLayout>(R.id.activity_bottom_input)?.visibility = View.GONE
        // The bar stays hidden for logged-out users. For logged-in users it is shown when any
        // entry in the list has authenticType 4; the loop does not stop early, so several matches
        // just set VISIBLE again.
        if (MotorApplication.getInstance().isLogin) {
            val userInfo = MotorApplication.getInstance().userInfo
            val authenticInfo = userInfo.authenticInfo
            if (authenticInfo != null && authenticInfo.isNotEmpty()) {
                for (info in authenticInfo) {
                    if (info.authenticType == 4) {
                        findViewById<LinearLayout>(R.id.activity_bottom_input)?.visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.activity_bottom_input)?.visibility = View.GONE
            }
        }
    }

    override fun showContent() {
        findViewById<TextView>(R.id.activity_dynamic_detail_content)?.text = momentEntity.content
        if (!TextUtils.isEmpty(momentEntity.lableName)) {
            topic_tv.visibility = View.VISIBLE
            topic_tv.text = momentEntity.lableName
        } else {
            topic_tv.visibility = View.GONE
        }
        showBottom()
        /**
         * 获取评论列表
         */
        if (momentEntity != null) {
            // feedId and type are overwritten from the entity, so getComment queries the id and
            // type of the loaded post rather than the ones the screen started with.
            feedId = momentEntity.id
            type = momentEntity.type
            getUserInfo(momentEntity.userId)
            getComment()
        }
        if (momentEntity.images == null) {
            findViewById<FrameLayout>(R.id.showLayout)?.visibility = View.GONE
        } else if (momentEntity.images.size == 1) {
            val imgUrl = momentEntity.images[0]
            // For a single entry, the media container is shown only when the URL contains "http";
            // otherwise the container stays hidden even though the code below still configures it.
            if (!imgUrl.contains("http")) {
                findViewById<FrameLayout>(R.id.showLayout)?.visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.showLayout)?.visibility = View.VISIBLE
            }
            /**
             * 是否是视频
             */
            val suffix = imgUrl.substring(imgUrl.lastIndexOf(".") + 1)
            if (FileUtil.videoTypes.toHashSet().contains(suffix.toLowerCase())) {
                // The progress bar is visible and the player hidden only while setVideoConfig
                // runs; afterwards the player is shown and both the image and the progress bar are
                // hidden.
                findViewById<ProgressBar>(R.id.loading_progress)?.visibility = View.VISIBLE
                findViewById<MotorCoverVideo>(R.id.custom_video_player_standard)?.visibility = View.GONE
                setVideoConfig(imgUrl, findViewById<MotorCoverVideo>(R.id.custom_video_player_standard))
                findViewById<MotorCoverVideo>(R.id.custom_video_player_standard)?.visibility = View.VISIBLE
                findViewById<CircleImageView>(R.id.activity_dynamic_detail_image)?.visibility = View.GONE
                findViewById<ProgressBar>(R.id.loading_progress)?.visibility = View.GONE
            } else {
                findViewById<CircleImageView>(R.id.activity_dynamic_detail_image)?.setImageWithURL(this@AskDetailActivity, momentEntity.images[0])
                /**
                 * 查看大图
                 */
                findViewById<CircleImageView>(R.id.activity_dynamic_detail_image)?.setOnClickListener {
                    val intent = Intent(this@AskDetailActivity, ScanBigPictureActivity::class.java)
                    intent.putExtra("images", momentEntity.images)
                    intent.putExtra("position", 0)
                    startActivity(intent)
                }
            }

        } else {
            // Any other count, including zero, takes the grid path: three full-width columns, or
            // two columns for exactly four images.
            var spancount = 3
            when (momentEntity.images.size) {
                4 -> {
                    spancount = 2
                    // The two-column grid narrows to two thirds of the screen minus 34dp. For
                    // example, a 1080px screen at density 3 gives (1080 - 102) * 2 / 3 = 652px.
                    findViewById<XRecyclerView>(R.id.item_list_picture)?.layoutParams = FrameLayout.LayoutParams(
                            (WindowManagerHelper.getScreenWidth(this@AskDetailActivity)
                                    - DisplayUtils.dip2px(this@AskDetailActivity, 34f)) * 2 / 3,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                else -> {
                    findViewById<XRecyclerView>(R.id.item_list_picture)?.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    spancount = 3
                }
            }
            findViewById<XRecyclerView>(R.id.item_list_picture)?.layoutManager = GridLayoutManager(this@AskDetailActivity, spancount)
            // The click listener receives the tapped grid position as it, and that position is
            // passed to the viewer so it opens on the same picture.
            val adapter = OnItemClickListener {

                val intent = Intent(this@AskDetailActivity, ScanBigPictureActivity::class.java)
                intent.putExtra("images", momentEntity.images)
                intent.putExtra("position", it)
                startActivity(intent)
            }.let {
                MomentPictureAdapter(
                        this@AskDetailActivity, momentEntity.images,
                        MotorApplication.getInstance().screenWidth, it, true, 0
                )
            }
            findViewById<XRecyclerView>(R.id.item_list_picture)?.adapter = adapter
            findViewById<XRecyclerView>(R.id.item_list_picture)?.visibility = View.VISIBLE
            // Pull-to-refresh and load-more are switched off because the grid shows a fixed list
            // and has no paging.
            findViewById<XRecyclerView>(R.id.item_list_picture)?.setPullRefreshEnabled(false)
            findViewById<XRecyclerView>(R.id.item_list_picture)?.setLoadingMoreEnabled(false)
            adapter.notifyDataSetChanged()
            findViewById<XRecyclerView>(R.id.item_list_picture)?.invalidate()
            // The grid path hides the video player and the single image so that only one kind of
            // media shows inside showLayout.
            findViewById<MotorCoverVideo>(R.id.custom_video_player_standard)?.visibility = View.GONE
            findViewById<CircleImageView>(R.id.activity_dynamic_detail_image)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.showLayout)?.visibility = View.VISIBLE
        }
    }

    override fun empty() {
        // The answer list itself is hidden while the scroll view stays visible, so the post
        // content remains on screen above the empty-answers message.
        layout_public_error.setErrorMessage("目前还没有回答哦~", R.drawable.ic_no_comment_default, false)
        layout_public_error.visibility = View.VISIBLE
        nestScrollView.visibility = View.VISIBLE
        xRecyclerView.visibility = View.GONE
    }

    /**
     * Overridden with no body, so logging out causes no change on this screen.
     */
    override fun logOut() {

    }

}
