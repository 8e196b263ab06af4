/*
 * Shows a room's header image and its list of articles, converted to moment items, in a recycler
 * list, and handles likes, comments, navigation and video release from that list. setView reads a
 * RoomInfo from the launching intent, sizes and loads the header image, converts each article into
 * a MomentEntity in moments, and then calls setMomentAdapter. The adapter reports item events to
 * onMomentListener by position, and those positions index back into moments. like and comment post
 * through the base class's shared params map and loading dialog, then update moments in place so
 * the adapter reflects the change.
 */
package com.veltato.motor.controller.service

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.MomentAdapter
import com.veltato.motor.controller.BaseListActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.account.UserCenterActivity
import com.veltato.motor.controller.circle.ArticleDetailActivity
import com.veltato.motor.controller.circle.AskDetailActivity
import com.veltato.motor.controller.circle.DynamicDetailActivity
import com.veltato.motor.controller.circle.ShowLocationActivity
import com.veltato.motor.controller.circle.TransDetailActivity
import com.veltato.motor.controller.fragment.circle.BaseMomentFragment
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.model.entity.CommentEntity
import com.veltato.motor.model.entity.MomentEntity
import com.veltato.motor.model.entity.RoomInfo
import com.veltato.motor.model.entity.SchoolListData
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.DisplayUtils
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.widget.dialog.CommentDialog
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 展示 RoomInfo 的头图及其文章列表
 */
class ShowClassActivity : BaseListActivity() {
    private val position_play = -1
    private var isLooper = false
    private var looperFlag = 0
    var roomInfo: RoomInfo? = null
    var classAdapter: MomentAdapter? = null
    var mContext: Context? = null
    var commentDialog: CommentDialog? = null
    /**
     * Single backing list for the adapter; every listener callback and network callback looks up
     * entries here by adapter position, so it is cleared and refilled rather than replaced.
     */
    var moments: MutableList<MomentEntity> = ArrayList()
    var emptyData: BaseMomentFragment.EmptyData? = null
    var headView: View? = null
    var head_imageView: ImageView? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var momentAdapter: MomentAdapter? = null
    private var dividerDecoration: MotorDividerDecoration? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Each action that writes to the server first checks MotorApplication's login flag and opens
     * LoginActivity instead when the user is logged out. Navigation and image actions skip that
     * check.
     */
    var onMomentListener: MomentAdapter.OnMomentListener =
        object : MomentAdapter.OnMomentListener {
            override fun onLikeClick(
                position: Int,
                feedId: String,
                refreshTv: TextView,
                imageView: ImageView
            ) {
                val instance = MotorApplication.getInstance()
                if (!instance!!.isLogin) {
                    val intent = Intent(mContext,
                        LoginActivity::class.java)
                    startActivity(intent)
                    return
                }
                like(feedId, position, refreshTv, imageView)
            }

            override fun onCommentClick(position: Int) {
                val instance = MotorApplication.getInstance()
                if (!instance!!.isLogin) {
                    val intent = Intent(mContext,
                        LoginActivity::class.java)
                    startActivity(intent)
                    return
                }
                // The one CommentDialog is reused, so the commit listener is replaced on every
                // click; the listener captures this click's position, which comment then uses as a
                // top-level comment with commentPosition 0.
                commentDialog!!.setOnCommitListener(object : CommentDialog.OnCommitListener {
                    override fun onCommitClick(text: String) {
                        comment(true, position, 0, text)
                    }
                }).show()
                showSoftKeyboard(commentDialog!!.editText)
            }

            override fun onCommentMomentClick(
                momentPosition: Int,
                commentPosition: Int
            ) {
                val instance = MotorApplication.getInstance()
                if (!instance!!.isLogin) {
                    val intent = Intent(mContext,
                        LoginActivity::class.java)
                    startActivity(intent)
                    return
                }
                // Same reused dialog, but commit passes isMoment false so comment attaches the
                // commentId of comments[commentPosition] as the reply target.
                commentDialog!!.setOnCommitListener(object : CommentDialog.OnCommitListener {
                    override fun onCommitClick(text: String) {
                        comment(false, momentPosition, commentPosition, text)
                    }
                }).show()
                showSoftKeyboard(commentDialog!!.editText)
            }

            override fun onPhotoClick(position: Int, userId: String) {
                // Asks the system for the top activity of the current task and opens the user
                // centre only when that class name does not contain UserCenterActivity, so tapping
                // an avatar while one is already on top does nothing.
                val am = mContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val runningTaskInfos = am.getRunningTasks(1)
                val cn = runningTaskInfos[0].topActivity
                Log.i(TAG, "onPhotoClick: " + cn!!.className)
                if (!cn.className.contains("UserCenterActivity")) {
                    // The third argument is the same userId with every hyphen removed, for example
                    // "ab-12-cd" becomes "ab1212cd"-style "ab12cd".
                    UserCenterActivity.StartUserCenterActivity(
                        this@ShowClassActivity,
                        userId,
                        userId.replace("-", "")
                    )
                }
            }

            override fun onImagesClick(
                momentPosition: Int,
                imagePosition: Int,
                images: Array<String>
            ) {
                ScanBigPictureActivity.showBigPic(imagePosition, images, this@ShowClassActivity)
            }

            override fun onScanClick(position: Int) {
            }

            override fun onLocationClick(position: Int) {
                // The MomentEntity is put into the intent as an extra, so it must be serializable
                // or parcelable for this call to succeed.
                val entity = moments[position]
                val intent =
                    Intent(mContext, ShowLocationActivity::class.java)
                intent.putExtra("momentEntity", entity)
                mContext!!.startActivity(intent)
            }

            override fun onItemClick(position: Int) {
                // Taps within CLICK_TIME of the last accepted tap are dropped before anything is
                // read from moments.
                if (isFastClick()) {
                    return
                }
                val entity = moments[position]
                // A missing id is filled from the field that matches the type: 0 uses feedId, 1
                // and 2 use articleId, 3 uses questionsId. The entity in moments is changed in
                // place, so later taps see the filled id.
                if (TextUtils.isEmpty(entity.id)) {
                    if (entity.type == 0) {
                        entity.id = entity.feedId
                    } else if (entity.type == 1 || entity.type == 2) {
                        entity.id = entity.articleId
                    } else if (entity.type == 3) {
                        entity.id = entity.questionsId
                    }
                }
                Log.i(TAG, "onItemClick: " + position + "  " + entity.type + " " + entity.id)
                var intent: Intent? = null
                // Detail screen chosen by type: 0 dynamic, 1 article, 2 trans, 3 question; each
                // gets the id and list position as extras.
                if (entity.type == 0) {   //动态
                    intent = Intent(mContext, DynamicDetailActivity::class.java)
                } else if (entity.type == 1) {   //图文
                    intent = Intent(mContext, ArticleDetailActivity::class.java)
                } else if (entity.type == 2) {
                    intent = Intent(mContext, TransDetailActivity::class.java)
                } else if (entity.type == 3) {   //问答
                    intent = Intent(mContext, AskDetailActivity::class.java)
                }
                intent!!.putExtra("momentId", entity.id)
                intent.putExtra("position", position)
                // The detail screen is started for a result under request code 12289, and its
                // position extra names the list entry.
                startActivityForResult(intent,
                    12289)
            }
        }

    override fun setView(savedInstanceState: Bundle?) {
        mContext = this
        val inflater = LayoutInflater.from(mContext)
        var params: ViewGroup.LayoutParams? = null
        // Inflated with no parent, so the layout params set below are the only size the header
        // image gets before it is added as a header.
        headView = inflater.inflate(R.layout.header_class_detail, null)
        head_imageView =
            headView?.findViewById<ImageView>(R.id.head_imageView)
        // Header image is full screen width at a 16:9 ratio using integer division, e.g. width
        // 1080 gives height 1080 * 9 / 16 = 607.
        val screenWidth = DisplayUtils.getScreenWidth(mContext)
        if (head_imageView != null) {
            params = head_imageView?.getLayoutParams()
        }
        if (params != null) {
            params.width = screenWidth
        }
        if (params != null) {
            params.height = screenWidth * 9 / 16
        }
        if (head_imageView != null) {
            head_imageView!!.layoutParams = params
        }
        fragment_circle_common_recyview.addHeaderView(headView)
        commentDialog = CommentDialog(mContext)
        // Without a roomInfo extra the title, header image and list are all left unset.
        if (intent.getSerializableExtra("roomInfo") != null) {
            roomInfo =
                intent.getSerializableExtra("roomInfo") as RoomInfo
            layout_public_title.setTextCenter(roomInfo!!.name)
            layout_public_title.setOnTitleClickListener(this)
            if (!TextUtils.isEmpty(roomInfo!!.images)) {
                // Int.MIN_VALUE for both sides asks Glide for the image at its original size, and
                // every image is kept in the disk cache.
                Glide.with(this)
                    .load(roomInfo!!.images)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Int.MIN_VALUE,
                        Int.MIN_VALUE)
                    .into(head_imageView!!)
                headView?.visibility = View.VISIBLE
            } else {
                headView?.visibility = View.GONE
            }
            // Only a non-null articleVO leads to setMomentAdapter; each article is converted in
            // order, so list positions match articleVO indices.
            if (roomInfo!!.articleVO != null) {
                moments.clear()
                for (i in roomInfo!!.articleVO.indices) {
                    val entity =
                        SchoolListData.convertToArticleDetail(roomInfo!!.articleVO[i])
                    moments.add(entity)
                }
                setMomentAdapter()
            }
        }
    }

    override fun onLeftClick(view: View) {
        finish()
    }

    /**
     * Refresh ends the pull indicator at once and rebuilds the adapter from the moments already in
     * memory; nothing is fetched again.
     */
    override fun refresh() {
        fragment_circle_common_recyview.refreshComplete()
        setMomentAdapter()
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return classAdapter
    }

    /**
     * A new adapter is built over the shared moments list. The divider decoration is added once,
     * and the scroll listener from an earlier call is replaced.
     */
    fun setMomentAdapter() {
        // A new LinearLayoutManager is built on every call, and the scroll listener reads the
        // linearLayoutManager field at scroll time, so it always queries the manager currently
        // attached.
        momentAdapter = MomentAdapter(this, moments, null)
        momentAdapter!!.setOnMomentListener(onMomentListener)
        momentAdapter!!.setShowUser(false)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        fragment_circle_common_recyview.layoutManager = linearLayoutManager
        // Only the first call adds the divider; item decorations stack, so adding one on each
        // refresh would draw more dividers each time.
        if (dividerDecoration == null) {
            dividerDecoration = MotorDividerDecoration(
                mContext)
            fragment_circle_common_recyview.addItemDecoration(dividerDecoration!!)
        }
        fragment_circle_common_recyview.adapter = momentAdapter
        // An empty list hides the recycler and shows the error layout instead.
        if (moments.size > 0) {
            fragment_circle_common_recyview?.visibility = View.VISIBLE
            layout_public_error?.visibility = View.GONE
        } else {
            fragment_circle_common_recyview?.visibility = View.GONE
            layout_public_error?.visibility = View.VISIBLE
        }
        // The listener from the last call is removed first, so only one scroll listener stays
        // attached however often this method runs.
        scrollListener?.let { fragment_circle_common_recyview.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem =
                    linearLayoutManager!!.findFirstVisibleItemPosition()
                lastVisibleItem =
                    linearLayoutManager!!.findLastVisibleItemPosition()
                // 大于等于0说明有播放
                if (GSYVideoManager.instance().playPosition >= 0) {
                    // 当前播放的位置
                    val playPosition = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == MomentAdapter.TAG && (playPosition < firstVisibleItem ||
                                playPosition > lastVisibleItem)
                    ) {
                        // Off-screen videos are released only outside full screen, and the adapter
                        // is notified so rows that showed a player redraw in their stopped state.
                        if (!GSYVideoManager.isFullState(this@ShowClassActivity)) {
                            // 不是全屏的时候退出
                            GSYVideoManager.releaseAllVideos()
                            momentAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        }
        fragment_circle_common_recyview.addOnScrollListener(scrollListener!!)
    }

    private fun like(
        feedId: String,
        position: Int,
        refreshTv: TextView,
        imageView: ImageView
    ) {
        // params is shared through the base class, so it is cleared before each request to drop
        // keys left by an earlier like or comment.
        params.clear()
        params.put("feedId", feedId)
        params.put("targetUserId", moments[position].userId)
        loadingDialog.show()
        postWithoutProgress(GlobalConstants.FEEDS_MODEL + "/like",
            params, object : HttpCallbackListener() {
                override fun onRequestSuccess(
                    result: String,
                    requestData: Any
                ) {
                    dismissLoadingDialog()
                    val vibrator =
                        getSystemService(VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(500)
                    // The like state flips only after the server succeeds: hasLike true with
                    // likeCount 1 becomes false with 0, and the counter text then becomes empty
                    // instead of showing 0.
                    if (moments[position].hasLike) {
                        moments[position].likeCount = moments[position].likeCount - 1
                        moments[position].hasLike = false
                    } else {
                        moments[position].likeCount = moments[position].likeCount + 1
                        moments[position].hasLike = true
                    }
                    refreshTv.setSelected(moments[position].hasLike)
                    imageView.setSelected(moments[position].hasLike)
                    if (moments[position].likeCount > 0) {
                        refreshTv.text = moments[position].likeCount.toString()
                    } else {
                        refreshTv.text = ""
                    }
                }
                override fun onServerError(
                    result: String,
                    statusCode: Int
                ) {
                    dismissLoadingDialog()
                    // On a server error the local like state and views are left unchanged.
                    parseResult(result)
                }
            })
    }

    /**
     * 评论提交
     */
    fun comment(
        isMoment: Boolean,
        momentPosition: Int,
        commentPosition: Int,
        content: String
    ) {
        loadingDialog.show()
        // momentEntity is read before the request, so the success callback updates this object
        // even if the list is rebuilt in between.
        val momentEntity = moments[momentPosition]
        params.clear()
        params.put("feedId", momentEntity.id)
        // A reply also sends the commentId of the comment being answered; a top-level comment
        // sends only feedId, targetUserId and content.
        if (!isMoment) {
            val commentEntity =
                momentEntity.commentData.comments[commentPosition] as CommentEntity
            params.put("commentId", commentEntity.commentId)
        }
        params.put("targetUserId", momentEntity.userId)
        params.put("content", content)
        postWithoutProgress(GlobalConstants.FEEDS_MODEL + "/comment",
            params, object : HttpCallbackListener() {
                override fun onRequestSuccess(
                    result: String,
                    requestData: Any
                ) {
                    dismissLoadingDialog()
                    commentDialog!!.dismiss()
                    LogUtil.e(TAG, "Success result = $result")
                    val json = parseResult(result)
                    // The new comment's id is read from the commentId field of the JSON that
                    // parseResult returns.
                    val id = JSON.parseObject(json).getString("commentId")
                    val entity = CommentEntity()
                    entity.content = content
                    entity.feedId = momentEntity.id
                    entity.nickname = MotorApplication.getInstance().userInfo.nickname
                    entity.username = entity.nickname
                    entity.commentId = id
                    entity.userId = MotorApplication.getInstance().userInfo.userId
                    entity.headimgUrl = MotorApplication.getInstance().userInfo.headimgUrl
                    if (!isMoment) {
                        // Reply fields are copied from comments[commentPosition] before the list
                        // is reordered below, so they describe the comment that was answered.
                        entity.replyId = momentEntity.commentData.comments[commentPosition].commentId
                        entity.replyUserId = momentEntity.commentData.comments[commentPosition].userId
                        entity.replyUsername = momentEntity.commentData.comments[commentPosition].nickname
                        entity.replyContent = momentEntity.commentData.comments[commentPosition].content
                    }
                    if (isMoment && momentEntity.commentData == null) {
                        momentEntity.commentData = MomentEntity.CommentEntities()
                    }
                    // rowCount is raised by one, and the new comment is put first by copying the
                    // old list, clearing it, adding the new entry and adding the copy back, e.g.
                    // [A, B] becomes [new, A, B].
                    momentEntity.commentData.rowCount++
                    val arrayList: List<CommentEntity> =
                        ArrayList(momentEntity.commentData.comments)
                    momentEntity.commentData.comments.clear()
                    momentEntity.commentData.comments.add(entity)
                    momentEntity.commentData.comments.addAll(arrayList)
                    // The adapter receives the original commentPosition, which refers to the order
                    // before the new comment was put first.
                    momentAdapter!!.refreshComment(isMoment, momentPosition, commentPosition, entity)
                }

                override fun onServerError(
                    result: String,
                    statusCode: Int
                ) {
                    dismissLoadingDialog()
                    LogUtil.e(TAG, "Error result = $result")
                    parseResult(result)
                }
            })
    }

    /**
     * No further pages exist here, so load-more is ended at once.
     */
    override fun loadMore() {
        fragment_circle_common_recyview.loadMoreComplete()

    }

    override fun pushLayoutId(): Int {
        return R.layout.activity_show_class
    }

    companion object {
        private const val CLICK_TIME = 500
        /**
         * Lives in the companion object, so one timestamp is shared by every ShowClassActivity
         * instance in the process.
         */
        private var lastClickTime: Long = 0

        /**
         * 防止快速点击
         */
        fun isFastClick(): Boolean {
            // Only an accepted tap moves lastClickTime. With taps at 1000, 1300 and 1600 ms and a
            // starting value of 0, the first is accepted, the second is 300 ms later and rejected,
            // and the third is 600 ms after 1000 and accepted.
            var flag = true
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - lastClickTime >= CLICK_TIME) {
                flag = false
                lastClickTime = currentClickTime
            }
            return flag
        }
    }
}
