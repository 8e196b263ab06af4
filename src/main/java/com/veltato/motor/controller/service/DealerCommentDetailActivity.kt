/*
 * Shows one dealer review passed in the launching intent: its star rating, text, service type,
 * time, location, media and any dealer reply, plus the author's profile fetched from the server.
 * setView reads the intent, builds the collapsing header, then calls getUserInfo and setViewData,
 * which hands the media to showContent; showContent picks a video player, a single image or a
 * picture grid. Both follow buttons route to dealFollow, which follows or unfollows and then
 * reloads the profile through getUserInfo, so userEntity and the follow views stay in step. Video
 * state set up in setVideoConfig (detailPlayer, orientationUtils, isPlay) is used by the lifecycle
 * overrides to pause, resume and release the player.
 */
package com.veltato.motor.controller.service

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.android.boxing_impl.WindowManagerHelper
import com.google.android.material.appbar.AppBarLayout
import com.veltato.motor.BaseActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.DealerReplyAdapter
import com.veltato.motor.adapter.MomentPictureAdapter
import com.veltato.motor.controller.MotorBaseListActivity
import com.veltato.motor.controller.circle.ShowLocationActivity
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.listener.OnItemClickListener
import com.veltato.motor.model.entity.DealerComment
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.utils.DateTimeUtils
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.FileUtil
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.UIUtils
import com.veltato.motor.widget.MotorCoverVideo
import com.veltato.motor.widget.listener.AppBarStateChangeListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import kotlinx.android.synthetic.main.activity_dealer_comment_detail.*
import java.io.Serializable
import java.util.Arrays
import java.util.HashSet

/**
 * 经销商评价详情界面
 */

class DealerCommentDetailActivity : MotorBaseListActivity() {

    /**
     * Review read from the "dealerComment" extra; when the extra is missing it stays null and
     * setView only wires the app bar, follow clicks and service label.
     */
    var dealerComment: DealerComment? = null
    /**
     * Author profile from the last successful getUserInfo response; dealFollow does nothing while
     * it is null, and its isFollowed value drives both follow buttons.
     */
    var userEntity: UserEntity? = null
    /**
     * Id last passed to getUserInfo, kept so the follow and unfollow callbacks can reload the same
     * profile.
     */
    var userId: String? = null
    /**
     * True when the caller passes "moment_can_delete" or the signed-in user wrote the review; it
     * hides the body follow button and keeps showUserInfo from revealing the header one.
     */
    var isFromMine: Boolean = false
    /**
     * Player handed to setVideoConfig; stays null unless the review holds exactly one file whose
     * suffix is a video type.
     */
    var detailPlayer: MotorCoverVideo? = null
    var orientationUtils: OrientationUtils? = null
    var replyAdapter: DealerReplyAdapter? = null
    /**
     * Set once setVideoConfig prepares a video; onDestroy releases the player only when it is
     * true.
     */
    var isPlay: Boolean = false
    var isPause: Boolean = false
    /**
     * Passed to setPlayPosition in setVideoConfig; nothing in this class changes it from 0.
     */
    var position: Int = 0

    /**
     * initHeaderView runs before the data fills the views; getUserInfo returns through a callback,
     * so the avatar, name and follow state appear only after the response arrives.
     */
    override fun setView(savedInstanceState: Bundle?) {
        if (intent.getSerializableExtra("dealerComment") != null) {
            dealerComment = intent.getSerializableExtra("dealerComment") as DealerComment
            isFromMine = intent.getBooleanExtra("moment_can_delete", false)
            // The signed-in user's id is compared with the review's non-empty userId; a match sets
            // isFromMine even when the intent extra was false.
            if (MotorApplication.getInstance().userInfo != null && dealerComment?.userId?.isNotEmpty() == true && dealerComment?.userId == MotorApplication.getInstance().userInfo.userId)
                isFromMine = true //自己的经销商评论
            if (isFromMine)
                if (activity_dynamic_detail_follow != null)
                    activity_dynamic_detail_follow.visibility = View.GONE
            if (comment_star != null) comment_star.setSelectedNumber(dealerComment?.star!!)
            if (activity_dynamic_detail_content != null) activity_dynamic_detail_content.text = dealerComment?.content

            initHeaderView()

            getUserInfo(dealerComment?.userId)

            setViewData() //动态详情

            // With a reply, the list shows it and the empty-state scroll view is hidden; without
            // one, the list is hidden and the error layout shows the no-data message inside the
            // visible scroll view.
            if (dealerComment!!.reply != null) {
                if (all_comment_tv != null) all_comment_tv.text = "全部回复(1)"
                replyAdapter = DealerReplyAdapter(this, dealerComment!!.reply)
                xRecyclerView.adapter = replyAdapter
                if (xRecyclerView != null) xRecyclerView.visibility = View.VISIBLE
                if (nestScrollView != null) nestScrollView.visibility = View.GONE
            } else {
                if (all_comment_tv != null) all_comment_tv.text = "全部回复"
                if (xRecyclerView != null) xRecyclerView.visibility = View.GONE
                layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false)
                if (nestScrollView != null) nestScrollView.visibility = View.VISIBLE
            }
            // Pull-to-refresh and load-more are switched off because the list content comes only
            // from the intent.
            if (xRecyclerView != null) xRecyclerView.setPullRefreshEnabled(false)
            if (xRecyclerView != null) xRecyclerView.setLoadingMoreEnabled(false)
        }

        // The drag callback returns true so the app bar can be dragged by touch on its own, not
        // only by scrolling the content.
        val appBarLayout = appbar_layout as AppBarLayout
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })

        if (activity_dynamic_detail_follow != null)
            activity_dynamic_detail_follow.setOnClickListener {
                dealFollow()
            }

        if (head_follow_tv != null)
            head_follow_tv.setOnClickListener {
                dealFollow()
            }

        //1:保养;2:维修;3:点检
        when (if (dealerComment != null) dealerComment?.orderType else 0) {
            // A null review selects 0, and any code outside 1 to 3 matches no branch, so
            // comment_type_tv keeps its layout text.
            1 -> {
                comment_type_tv.text = "服务项目：保养"
            }
            2 -> {
                comment_type_tv.text = "服务项目：维修"
            }
            3 -> {
                comment_type_tv.text = "服务项目：点检"
            }
        }
    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_dealer_comment_detail
    }

    /**
     * 获取用户信息详情
     */
    fun getUserInfo(userId: String?) {
        // On success the response goes through parseResult and fastjson into UserEntity, then the
        // same data fills both copies of each view: the body and the collapsed-header follow
        // button, avatar, name and VIP badge.
        this.userId = userId
        getUserInfoDetail(userId, true, object : BaseActivity.OnHandleResultListener {
            override fun onHandleSuccessResult(result: String) {
                LogUtil.e(TAG, "Success result = $result")
                userEntity = JSON.parseObject(parseResult(result), UserEntity::class.java)

                if (userEntity != null) {
                    val isFollowed = userEntity!!.isFollowed
                    UIUtils.setFollowView(this@DealerCommentDetailActivity, isFollowed, activity_dynamic_detail_follow)
                }
                if (userEntity != null) {
                    val isFollowed = userEntity!!.isFollowed
                    UIUtils.setFollowView(this@DealerCommentDetailActivity, isFollowed, head_follow_tv)
                }

                activity_dynamic_detail_photo?.setImageWithURL(this@DealerCommentDetailActivity, userEntity?.headimgUrl)
                user_head_imageView?.setImageWithURL(this@DealerCommentDetailActivity, userEntity?.headimgUrl)

                // An empty or null nickname leaves both name views unchanged.
                if (!TextUtils.isEmpty(userEntity?.nickname)) {
                    activity_dynamic_detail_name?.text = userEntity?.nickname
                    head_user_name_tv?.text = userEntity?.nickname
                }

                setVipInfo(vip_ImageView, userEntity)
                setVipInfo(head_vip_ImageView, userEntity)
            }

            override fun onHandleErrorResult(result: String) {
                // On error the result is only logged and passed to parseResult; the views keep
                // their previous state.
                LogUtil.e(TAG, "Error result = $result")
                parseResult(result)
            }
        })
    }

    private fun dealFollow() {
        if (userEntity == null)
            return
        // An isFollowed of 1 or 4 calls follow straight away; any other value opens a one-item
        // list dialog whose choice shows the loading dialog and calls unFollow. Both success paths
        // reload the profile so the buttons show the server's new state, and both error paths do
        // nothing.
        if (userEntity!!.isFollowed == 1 || userEntity?.isFollowed == 4)
            follow(userEntity?.userId, object : BaseActivity.OnHandleResultListener {
                override fun onHandleSuccessResult(result: String) {
                    getUserInfo(userId)
                }

                override fun onHandleErrorResult(result: String) {}
            })
        else {
            listDialog.create("", arrayOf("不再关注"), { _, _ ->
                loadingDialog.show()
                unFollow(userEntity?.userId, object : BaseActivity.OnHandleResultListener {
                    override fun onHandleSuccessResult(result: String) {
                        getUserInfo(userId)
                    }

                    override fun onHandleErrorResult(result: String) {}
                })
            }, "#FB613D").show()
        }
    }

    override fun onBackPressed() {
        // The player is returned to portrait first; if GSYVideoManager reports that it left a
        // window-fullscreen player, the press ends there and the page stays open.
        if (orientationUtils != null)
            orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this))
            return
        onLeftClick(null)
        this.hideSoftKeyboard()
        finish()
    }

    override fun onPause() {
        // The current player is paused before the superclass runs, and onResume resumes it before
        // calling its superclass.
        if (detailPlayer?.getCurrentPlayer() != null) detailPlayer?.getCurrentPlayer()?.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        if (detailPlayer?.getCurrentPlayer() != null) detailPlayer?.getCurrentPlayer()?.onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only when a video was prepared, then the orientation listener is
        // released.
        if (isPlay) if (detailPlayer?.getCurrentPlayer() != null) detailPlayer?.getCurrentPlayer()?.release()
        if (orientationUtils != null) orientationUtils?.releaseListener()
    }

    private fun setVideoConfig(url: String, player: MotorCoverVideo?) {
        detailPlayer = player
        // Orientation tracking is created but disabled, so the screen turns only through the
        // fullscreen button.
        orientationUtils = OrientationUtils(this, detailPlayer)
        orientationUtils?.setEnable(false)

        if (detailPlayer?.getTitleTextView() != null) detailPlayer?.getTitleTextView()?.visibility = View.GONE


        // The cover frame is requested by appending a query suffix to the video URL, with
        // icon_video shown as the placeholder.
        detailPlayer?.loadCoverImage("$url?vframe/jpg/offset/0", R.mipmap.icon_video)
        detailPlayer?.getBackButton()?.visibility = View.GONE
        detailPlayer?.setPlayTag(TAG)
        detailPlayer?.setPlayPosition(position)

        detailPlayer?.setAutoFullWithSize(false)
        detailPlayer?.setReleaseWhenLossAudio(false)
        detailPlayer?.setShowFullAnimation(true)
        detailPlayer?.setIsTouchWiget(false)
        // setUpLazy prepares the URL with caching on; isPlay then marks that onDestroy must
        // release the player.
        detailPlayer?.setUpLazy(url, true, null, null, "")
        isPlay = true

        // The fullscreen button opens the player in window fullscreen with both flags set to true.
        detailPlayer?.getFullscreenButton()?.setOnClickListener {
            if (detailPlayer != null)
                detailPlayer?.startWindowFullscreen(this@DealerCommentDetailActivity, true, true)
        }
    }

    /**
     * 设置各种状态的数据段
     */
    private fun setViewData() {
        // Any exception while filling the views is printed and swallowed, so the page can stay
        // partly filled.
        try {
            if (dealerComment != null) {
                if (activity_dynamic_detail_time != null) activity_dynamic_detail_time.text = DateTimeUtils.formatTime(this, dealerComment?.createAt)

                // With a location the address gets a leading space and a click opens
                // ShowLocationActivity with the whole review; without one the view is INVISIBLE,
                // so it still keeps its space in the layout.
                if (!TextUtils.isEmpty(dealerComment?.location)) {
                    if (activity_dynamic_detail_address != null) activity_dynamic_detail_address.text = " ${dealerComment?.location}"
                    if (activity_dynamic_detail_address != null)
                        activity_dynamic_detail_address.setOnClickListener {
                            val intent = Intent(this@DealerCommentDetailActivity, ShowLocationActivity::class.java)
                            intent.putExtra("dealerComment", dealerComment as Serializable?)
                            startActivity(intent)
                        }
                } else if (activity_dynamic_detail_address != null) activity_dynamic_detail_address.visibility = View.INVISIBLE

                // The ownership test is repeated here with an explicit null check on the review.
                if (MotorApplication.getInstance().userInfo != null && dealerComment != null && dealerComment?.userId?.isNotEmpty() == true && dealerComment?.userId == MotorApplication.getInstance().userInfo.userId)
                    isFromMine = true //自己的经销商评论
                if (isFromMine)
                    if (activity_dynamic_detail_follow != null) activity_dynamic_detail_follow.visibility = View.GONE

            }
            // showContent also runs when the review is null; then images is null as well, so it
            // only hides showLayout.
            showContent()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置动态内容,按类型显示
     */
    private fun showContent() {
        //动态内容
        if (dealerComment?.images == null)
            // A null list hides showLayout; a list of exactly one entry goes to the single-media
            // branch, and any other size, including zero, goes to the grid.
            showLayout?.visibility = View.GONE
        else if (dealerComment?.images != null && dealerComment!!.images.size == 1) {
            val filePath = dealerComment!!.images[0]
            // A single entry without "http" hides showLayout, but the suffix check below still
            // runs and still sets up the player or image.
            if (!dealerComment!!.images[0].contains("http")) showLayout?.visibility = View.GONE
            // The suffix is the text after the last dot, lowercased: ".../clip.MP4" gives "mp4".
            // With no dot, lastIndexOf gives -1, so the whole path is compared against
            // FileUtil.videoTypes.
            val dotIndex = filePath.lastIndexOf(".") + 1
            val suffix = filePath.substring(dotIndex)
            val suffixLowerCase = suffix.toLowerCase()

            val videoTypes = FileUtil.videoTypes
            if (HashSet(Arrays.asList(*videoTypes)).contains(suffixLowerCase)) { // video
                loading_progress?.visibility = View.VISIBLE
                custom_video_player_standard?.visibility = View.GONE
                setVideoConfig(filePath, custom_video_player_standard)
                custom_video_player_standard?.visibility = View.VISIBLE
                activity_dynamic_detail_image?.visibility = View.GONE
                loading_progress?.visibility = View.GONE
            } else {
                //图片
                activity_dynamic_detail_image?.setImageWithURL(this, dealerComment?.images!![0])
                // Tapping the single image opens ScanBigPictureActivity with the full list,
                // starting at index 0.
                activity_dynamic_detail_image?.setOnClickListener {
                    val intent = Intent(this@DealerCommentDetailActivity, ScanBigPictureActivity::class.java)
                    intent.putExtra("images", dealerComment?.images)
                    intent.putExtra("position", 0)
                    startActivity(intent)
                }
            }
        } else {
            //图片
            val spanCount: Int
            // Four pictures use two columns on a grid two thirds of the screen width minus 34dp:
            // on a 1080px screen at density 3, (1080 - 102) * 2 / 3 = 652px.
            if (dealerComment!!.images.size == 4) {
                spanCount = 2
                val screenWidth = WindowManagerHelper.getScreenWidth(this)
                val width = (screenWidth - DisplayUtils.dip2px(this, 34.0f)) * 2 / 3
                item_list_picture?.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
            } else {
                // Every other count uses three columns across the full width.
                spanCount = 3
                item_list_picture?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            }
            item_list_picture?.layoutManager = GridLayoutManager(this, spanCount)
            // A tap on a grid item opens the picture viewer at that item's position, with the full
            // list.
            val adapter = MomentPictureAdapter(this, dealerComment?.images, MotorApplication.getInstance().screenWidth, object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    val intent = Intent(this@DealerCommentDetailActivity, ScanBigPictureActivity::class.java)
                    intent.putExtra("images", dealerComment?.images)
                    intent.putExtra("position", position)
                    startActivity(intent)
                }
            }, true, 0)
            item_list_picture?.adapter = adapter
            item_list_picture?.visibility = View.VISIBLE
            item_list_picture?.setPullRefreshEnabled(false)
            item_list_picture?.setLoadingMoreEnabled(false)

            // In the grid case the video player and the single-image view are both hidden.
            custom_video_player_standard?.visibility = View.GONE
            activity_dynamic_detail_image?.visibility = View.GONE
        }
    }

    /**
     * 隐藏用户信息显示
     */
    private fun hideUserInfo() {
        // With the bar expanded the centred title shows and the compact avatar, follow button and
        // name are hidden.
        if (title_text_center != null) title_text_center.visibility = View.VISIBLE
        if (header_photo_layout != null) header_photo_layout.visibility = View.GONE
        if (head_follow_tv != null) head_follow_tv.visibility = View.GONE
        if (head_user_name_tv != null) head_user_name_tv.visibility = View.GONE
    }

    /**
     * 显示用户信息
     */
    private fun showUserInfo() {
        // With the bar collapsed the compact author header replaces the title; the follow button
        // stays hidden for the user's own review.
        if (title_text_center != null) title_text_center.visibility = View.GONE
        if (header_photo_layout != null) header_photo_layout.visibility = View.VISIBLE
        //自己的不能关注自己
        if (!isFromMine)
            if (head_follow_tv != null) head_follow_tv.visibility = View.VISIBLE
        if (head_user_name_tv != null) head_user_name_tv.visibility = View.VISIBLE
    }

    /**
     * 初始化头部视图
     */
    private fun initHeaderView() {
        setSupportActionBar(toolbar as Toolbar)
        // The back text calls finish directly, so it skips the fullscreen and orientation handling
        // in onBackPressed.
        back_tv?.setOnClickListener { finish() }

        // Any state other than EXPANDED, not only COLLAPSED, shows the compact author header.
        appbar_layout?.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    AppBarStateChangeListener.State.EXPANDED//展开
                    -> hideUserInfo()
                    AppBarStateChangeListener.State.COLLAPSED//折叠
                    -> showUserInfo()
                    else -> showUserInfo()
                }
            }
        })

        val appBarLayout = appbar_layout as AppBarLayout
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        behavior!!.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }
}
