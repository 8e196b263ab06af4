/*
 * Shows a user's profile: photos, nickname, gender, counters, certification and bike badges, and
 * five paged lists of that user's content. onCreate derives whichever of userId and imUserId is
 * missing, decides whether the profile is the signed-in user's own, wires the listeners and
 * requests the profile. Each successful profile response is stored in entity and pushed to the
 * views by setData. The first response, from init, also builds the pages, so the pager stays empty
 * until it succeeds. onResume reloads the bike badges and, for the own profile, the profile too.
 * Scrolling the app bar swaps the header between its expanded and collapsed layouts.
 */
package com.veltato.motor.controller.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.hyphenate.easeui.widget.ErrorPage
import com.veltato.motor.BaseButterKnifeActivity
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.CircleViewPagerAdapter
import com.veltato.motor.controller.ComplaintsActivity
import com.veltato.motor.controller.MemberListActivity
import com.veltato.motor.controller.SendToActivity
import com.veltato.motor.controller.fragment.circle.AskFragment
import com.veltato.motor.controller.fragment.circle.MomentFragment
import com.veltato.motor.controller.fragment.user.GarageFragment
import com.veltato.motor.controller.fragment.user.GrowthLineFragment
import com.veltato.motor.controller.picture.ScanBigPictureActivity
import com.veltato.motor.im.db.MotorDBManager
import com.veltato.motor.im.ui.ChatEMActivity
import com.veltato.motor.model.entity.AllMotor
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.ToastUtils
import com.veltato.motor.utils.UIUtils
import com.veltato.motor.widget.dialog.ListDialog
import com.veltato.motor.widget.CoordinatorTabLayout
import com.veltato.motor.widget.image.CircleImageView
import com.veltato.motor.widget.image.WebImageView
import com.veltato.motor.widget.listener.AppBarStateChangeListener

/**
 * Also acts as the click listener for the profile's buttons and counter containers. Every such
 * click goes through onClick, which first sends logged-out users to the login screen.
 */
class UserCenterActivity : BaseButterKnifeActivity(), View.OnClickListener {
    /**
     * Gives the base activity the layout to inflate; every view looked up by id below comes from
     * it.
     */
    override fun pushLayoutId(): Int {
        return R.layout.activity_user_center
    }

    // Views and strings filled by UserCenterActivity_ViewBinding at bind time.
    @JvmField var coordinator_tab_layout: CoordinatorTabLayout? = null
    @JvmField var activity_user_center_error: ErrorPage? = null
    @JvmField var activity_user_center_page: ViewPager? = null
    @JvmField var strDynamic: String? = null
    @JvmField var strGrowthTrajectory: String? = null
    @JvmField var strGarage: String? = null
    @JvmField var strSendCard: String? = null
    @JvmField var strUpdateRemark: String? = null
    @JvmField var strFeedback: String? = null
    @JvmField var strAddBlacklist: String? = null

    /**
     * True when the signed-in user's imUsername equals imUserId. It is set in onCreate before
     * initOther and init run, and it stays false when nobody is logged in, so a logged-out viewer
     * always gets the visitor layout.
     */
    var isMine = false
    /**
     * The profile currently shown. Each successful info response replaces it, and so does the
     * application's cached user when the own profile resumes. It can still be null when clicks
     * arrive, and onClick checks for that case by case.
     */
    var entity: UserEntity? = null
    /**
     * Assigned in initOther; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mColorArray: IntArray

    /**
     * Profile id in hyphenated form, taken from the intent or derived from imUserId. onClick
     * overwrites it with entity's userId, so later reads in setData and initFragment see that
     * value, or null if entity was null at click time.
     */
    var userId: String? = ""
    /**
     * Messaging id without hyphens. It is used to fetch the profile, to decide isMine and as the
     * chat and contact key.
     */
    var imUserId: String? = null
    /**
     * Only one of the two ids has to be passed. The other is rebuilt by adding or removing
     * hyphens, so both forms are available to the requests below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent.getStringExtra("userId")
        imUserId = intent.getStringExtra("imUserId")
        // With only userId given, the messaging id is the same string with every hyphen removed,
        // e.g. 12345678-aaaa-bbbb-cccc-1234567890ab becomes 12345678aaaabbbbcccc1234567890ab.
        if (TextUtils.isEmpty(imUserId) && !TextUtils.isEmpty(userId)) {
            imUserId = userId?.replace("-", "")
        }
        // The reverse case inserts hyphens at 8, 13, 18 and 23. Each index counts the hyphens
        // already added, which gives groups of 8, 4, 4, 4 and the rest, so the example above maps
        // back exactly. The buffer grows by one with each insert, so imUserId needs at least 20
        // characters or insert throws StringIndexOutOfBoundsException. When both ids are passed,
        // neither is touched.
        if (!TextUtils.isEmpty(imUserId) && TextUtils.isEmpty(userId)) {
            val buffer = StringBuffer(imUserId!!)
            buffer.insert(8, "-")
            buffer.insert(13, "-")
            buffer.insert(18, "-")
            buffer.insert(23, "-")
            userId = buffer.toString()
        }

        Log.i(TAG, "onCreate: $userId im userid $imUserId")
        // The own-profile check needs a logged-in user. It compares the hyphen-free id, so a
        // launch with only userId still matches once the derivation above has run.
        if (MotorApplication.getInstance().isLogin) {
            isMine = imUserId == MotorApplication.getInstance().userInfo.imUsername
        }
        // initOther and init both branch on isMine, so it has to be settled first; init also
        // starts the first profile request.
        initOther()
        init()
    }

    /**
     * setData sets this when it finds an authenticInfo entry of type 4, and from then on setData
     * stops calling getMotor. Nothing here sets it back to false, so it holds for the rest of the
     * activity's life.
     */
    var isAuthOffice = false

    override fun onDestroy() {
        super.onDestroy()
        // Drops the fragment references that were handed to the pager adapter.
        mFragments.clear()
    }

    /**
     * Wires the static listeners once: translucent button backgrounds, click handlers, the app-bar
     * state listener, the overflow menu and the five tab headers. It must run after isMine is
     * known, because it hides the overflow icon for the own profile.
     */
    private fun initOther() {
        // Drawable alpha ranges from 0 to 255, so 90 leaves each of these backgrounds partly
        // transparent.
        findViewById<TextView>(R.id.activity_user_center_follow).background.alpha = 90
        findViewById<TextView>(R.id.activity_user_center_send).background.alpha = 90
        findViewById<TextView>(R.id.activity_user_center_location).background.alpha = 90
        findViewById<RelativeLayout>(R.id.gender_layout)?.apply {
            background?.alpha = 90
        }
        findViewById<TextView>(R.id.user_center_follow).background.alpha = 90
        findViewById<TextView>(R.id.activity_user_center_edit).background.alpha = 90

        // These buttons and counter containers all share this activity's onClick, which dispatches
        // on the view id.
        findViewById<TextView>(R.id.activity_user_center_send).setOnClickListener(this)
        findViewById<TextView>(R.id.activity_user_center_follow).setOnClickListener(this)
        findViewById<TextView>(R.id.user_center_follow).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.activity_user_center_dynamic_container).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(R.id.activity_user_center_g3_container).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.activity_user_center_follow_container).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(R.id.activity_user_center_fans_container).setOnClickListener(
            this
        )
        findViewById<LinearLayout>(R.id.activity_user_center_to_edit).setOnClickListener(this)
        // Opens the avatar full screen as a one-item gallery starting at index 0. If no profile is
        // loaded yet, the single entry is null.
        findViewById<CircleImageView>(R.id.activity_user_center_photo).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(
                    this@UserCenterActivity,
                    ScanBigPictureActivity::class.java
                )
                intent.putExtra("images", arrayOf(entity?.headimgUrl))
                intent.putExtra("position", 0)
                startActivity(intent)
            }
        })
        // The back arrow closes the screen.
        findViewById<View>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // When expanded, showHead shows the counters and hides the compact header; when collapsed,
        // it does the reverse. While the bar is between the two states, only the three counter
        // containers are forced visible, and the compact header keeps its last state.
        findViewById<AppBarLayout>(R.id.appbarlayout)?.addOnOffsetChangedListener(object :
            AppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout,
                state: State
            ) {
                if (state === State.EXPANDED) {
                    showHead(true)

                } else if (state === State.COLLAPSED) {
                    showHead(false)
                } else {
                    findViewById<LinearLayout>(R.id.activity_user_center_follow_container).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_user_center_fans_container).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.activity_user_center_dynamic_container).visibility =
                        View.VISIBLE
                }
            }
        })
        // Three entries, all the same theme color resource id.
        mColorArray = intArrayOf(
            R.color.mainThemeColor,
            R.color.mainThemeColor,
            R.color.mainThemeColor
        )
        // The own profile gets no overflow menu; init hides it again.
        if (isMine) {
            findViewById<ImageView>(R.id.title_right_icon).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.title_right_icon).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The overflow menu needs a session; without one, it opens the login screen
                // instead.
                if (!MotorApplication.getInstance().isLogin) {
                    startActivity(Intent(this@UserCenterActivity, LoginActivity::class.java))
                } else {
                    // Two entries and no title. The callback's position picks the action: 0 for
                    // the first string and 1 for the second.
                    listDialog.create(
                        "", arrayOf(
                            this@UserCenterActivity.getString(R.string.str_send_person_card),
                            this@UserCenterActivity.getString(R.string.str_team_feedback)
                        )
                    ) { strings: String?, position: Int ->
                        when (position) {
                            // Position 0 forwards the profile as a custom message to the share
                            // screen; a null entity puts a null extra.
                            0 -> startActivity(
                                Intent(
                                    this@UserCenterActivity,
                                    SendToActivity::class.java
                                ).putExtra("custom_message", entity?.toCustomMessage())
                            )
                            // Position 1 opens the complaint screen with type 1 and the profile's
                            // userId as the target.
                            1 -> startActivity(
                                Intent(
                                    this@UserCenterActivity,
                                    ComplaintsActivity::class.java
                                ).putExtra("type", 1).putExtra("targetId", entity?.userId)
                            )
                        }
                    }.show()
                }
            }
        })
        // Tab header indices 0 to 4 match the page order built in initFragment: moments type 0,
        // moments type 1, ask, garage, growth line.
        findViewById<View>(R.id.dyLayout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showIndex(0)
            }
        })
        findViewById<View>(R.id.articleLayout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showIndex(1)
            }
        })
        findViewById<View>(R.id.askLayout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showIndex(2)
            }
        })
        findViewById<View>(R.id.garageLayout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showIndex(3)
            }
        })
        findViewById<View>(R.id.growthLayout)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showIndex(4)
            }
        })
    }

    /**
     * Toggles between the two header layouts. true shows the follow, fans and dynamic containers
     * and hides the compact photo, follow button and name; false does the opposite. Every lookup
     * is null-safe, so a view missing from the layout is skipped.
     */
    private fun showHead(isExpand: Boolean) {
        if (isExpand) {
            findViewById<LinearLayout>(R.id.activity_user_center_follow_container)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.activity_user_center_fans_container)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.activity_user_center_dynamic_container)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<FrameLayout>(R.id.header_photo_layout)?.apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.user_center_follow)?.apply {
                visibility = View.GONE
            }
            findViewById<TextView>(R.id.head_user_name_tv)?.apply {
                visibility = View.GONE
            }
        } else {
            // Collapsed: the compact follow button appears only on other people's profiles,
            // matching init, which hides it for the own profile.
            findViewById<FrameLayout>(R.id.header_photo_layout)?.apply {
                visibility = View.VISIBLE
            }
            if (!isMine) {
                findViewById<TextView>(R.id.user_center_follow)?.apply {
                    visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.head_user_name_tv)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.activity_user_center_follow_container)?.apply {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.activity_user_center_fans_container)?.apply {
                visibility = View.GONE
            }
            findViewById<LinearLayout>(R.id.activity_user_center_dynamic_container)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Shows visitor or owner controls based on isMine, then loads the profile. On success it
     * stores entity, keeps the local contact table in step, hides the error page, fills the views
     * and builds the pages. On failure it only parses the error and leaves the error page in
     * place.
     */
    private fun init() {
        findViewById<ErrorPage>(R.id.activity_user_center_error)
            ?.setErrorMessage(getString(R.string.now_refresh_list), 0, false)
        findViewById<TextView>(R.id.activity_user_center_edit)?.apply {
            visibility = if (isMine) View.VISIBLE else View.GONE
        }

        // The edit button also reaches onClick, which acts on it only when isMine is true.
        findViewById<TextView>(R.id.activity_user_center_edit)?.apply {
            setOnClickListener {
                onClick(it)
            }
        }
        if (isMine) {
            findViewById<ImageView>(R.id.title_right_icon)?.apply {
                visibility = View.GONE
            }
        }
        // The follow, compact follow and message buttons appear only on other people's profiles.
        findViewById<TextView>(R.id.activity_user_center_follow)?.apply {
            visibility = if (isMine) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.user_center_follow)?.apply {
            visibility = if (isMine) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.activity_user_center_send)?.apply {
            visibility = if (isMine) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.activity_user_center_name)?.apply {
            isSelected = true
        }
        // Uses the three-argument overload with imUserId from the intent. This is the only path
        // that calls initFragment.
        getUserInfoDetail(imUserId, true, object : OnHandleResultListener {
            override fun onHandleSuccessResult(result: String) {
                LogUtil.e(TAG, "Success result = $result")
                entity = JSON.parseObject(
                    parseResult(result), UserEntity::class.java
                )
                // Stamps the id this screen was opened with onto the parsed profile before it is
                // stored as a contact.
                entity?.imUsername = imUserId
                // When logged in, the profile is inserted as a local contact if getContact finds
                // none for imUserId; otherwise the existing contact is updated. The insert
                // therefore runs only for an id not yet stored.
                if (MotorApplication.getInstance().isLogin) {
                    if (MotorDBManager.getInstance().getContact(
                            imUserId
                        ) == null
                    ) {
                        MotorDBManager.getInstance().saveContact(entity?.toEaseUser())
                    } else {
                        MotorDBManager.getInstance().updateContact(entity?.toEaseUser())
                    }
                }
                findViewById<ErrorPage>(R.id.activity_user_center_error)?.apply {
                    visibility = View.GONE
                }
                // initFragment appends to mFragments, and only this callback calls it, so the
                // pages are built once, from the first profile that parses.
                setData()
                initFragment()
            }

            // The error page set up above stays visible, and nothing is retried here.
            override fun onHandleErrorResult(result: String) {
                LogUtil.e(TAG, "Error result = $result")
                parseResult(result)
            }
        })
    }

    /**
     * Toolbar home finishes the activity and still passes the item on to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This also runs right after onCreate, so opening the own profile sends two profile requests
     * whose responses may arrive in either order. Each one overwrites entity and calls setData.
     * Filling entity with the cached user first gives getMyMotors a userId before any response
     * arrives.
     */
    override fun onResume() {
        super.onResume()
        if (isMine) {
            entity = MotorApplication.getInstance().userInfo
            getUserInfoDetail(entity?.imUsername)
        }
        getMyMotors()
    }

    /**
     * A lighter refresh used for the own profile. It updates entity and the views but never builds
     * pages or touches the contact table.
     */
    private fun getUserInfoDetail(imUserId: String?) {
        // params is a map shared with the other requests, so it is cleared before each one to drop
        // keys left by the previous call.
        params.clear()
        params["imUserId"] = imUserId
        getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "getUserInfoDetail() result = $result")
                val jsonObject: JSONObject = JSON.parseObject(result)
                // A USER_NOT_FOUND error keeps the current entity and views as they are. Any other
                // body, including one with no error field, is parsed as the profile.
                if (!TextUtils.isEmpty(jsonObject.getString("error")) && jsonObject.getString("error") == "USER_NOT_FOUND") {
                } else {
                    entity = JSON.parseObject(
                        parseResult(result), UserEntity::class.java
                    )
                    setData()
                }
            }

            // Connection and server failures leave the screen unchanged.
            override fun onConnectionFailed() {}
            override fun onServerError(result: String, statusCode: Int) {}
        })
    }

    private fun getMyMotors() {
        // Queries bikes for the profile being viewed (its userId). Nothing happens when logged
        // out.
        if (MotorApplication.getInstance().isLogin) {
            params.clear()
            // Uses the loaded profile's userId and falls back to the id from the intent. For the
            // own profile, entity is the cached user that onResume has just set.
            params["tagUserId"] = entity?.userId ?: userId
            getWithoutProgress(
                "https://api.sample-host.example/wx/wx/user/get/motorbike",
                params,
                object : HttpCallbackListener() {
                    override fun onRequestSuccess(result: String, requestData: Any) {
                        // Closes loadingDialog before the body is handled.
                        loadingDialog.dismiss()
                        LogUtil.e(TAG, "Success result = $result")
                        val bean = JSONObject.parseObject(result, AllMotor::class.java)
                        val motorList = bean.data.items
                        // An empty list hides vip_layout without clearing it. The non-empty branch
                        // clears it first, so each resume rebuilds the badges instead of adding to
                        // them.
                        if (motorList.size > 0) {
                            val t_boxMotors: MutableList<MotorEntity> = ArrayList()
                            val planes: MutableList<MotorEntity> = ArrayList()
                            // Each item is checked against both filters separately, so one bike
                            // can produce a brand row and also count toward the T-Box row.
                            // Example: A (attestationNum 1, attestationType 2, belongType 1,
                            // vipStatus 0) and B (attestationNum 0, vipStatus 3) give planes [A]
                            // and t_boxMotors [B]: one blue row with A's model, then one T-Box
                            // row.
                            for (item in motorList) {
                                if (item != null && item.attestationNum == 1 && item.attestationType == 2 && (item.belongType == 1 || item.belongType == 2)) {
                                    planes.add(item)
                                }
                                if (item.vipStatus == 1 || item.vipStatus == 3) {
                                    t_boxMotors.add(item)
                                }
                            }

                            // 认证车主个数
                            findViewById<LinearLayout>(R.id.vip_layout).removeAllViews()
                            // One row per matching bike, labelled with its model: belongType 1
                            // gets the blue style and belongType 2 the red one.
                            for (i in planes.indices) {
                                val itemRootView = LayoutInflater.from(this@UserCenterActivity)
                                    .inflate(R.layout.item_auth_user, null)
                                val layout = itemRootView as LinearLayout
                                val inforLayout = layout.findViewById<LinearLayout>(R.id.infor_layout)
                                val iconIv = layout.findViewById<ImageView>(R.id.icon_iv)
                                val infoTv = layout.findViewById<TextView>(R.id.infoTv)
                                val item = planes[i]
                                infoTv.text = item.model
                                if (item.belongType == 1) {
                                    iconIv.setImageResource(R.mipmap.icon_byq)
                                    inforLayout.setBackgroundResource(R.drawable.bg_blue_trans)
                                    findViewById<LinearLayout>(R.id.vip_layout)
                                        .addView(layout)
                                }
                                if (item.belongType == 2) {
                                    iconIv.setImageResource(R.mipmap.icon_aprilia)
                                    inforLayout.setBackgroundResource(R.drawable.bg_red_trans)
                                    findViewById<LinearLayout>(R.id.vip_layout)
                                        .addView(layout)
                                }
                            }
                            // However many bikes match, at most one T-Box row is added, and it
                            // comes after all brand rows.
                            if (t_boxMotors.size > 0) {
                                val t_boxRootView =
                                    LayoutInflater.from(this@UserCenterActivity)
                                        .inflate(R.layout.item_auth_user, null)
                                val layout = t_boxRootView as LinearLayout
                                val inforLayout = layout.findViewById<LinearLayout>(R.id.infor_layout)
                                val iconIv = layout.findViewById<ImageView>(R.id.icon_iv)
                                val infoTv = layout.findViewById<TextView>(R.id.infoTv)
                                infoTv.text = "T-Box"
                                iconIv.setImageResource(R.mipmap.icon_tbox)
                                inforLayout.setBackgroundResource(R.drawable.bg_green_trans)
                                findViewById<LinearLayout>(R.id.vip_layout)
                                    .addView(layout)
                            }
                            for (i in t_boxMotors.indices) {
                            }
                        } else {
                            val layout = findViewById<LinearLayout>(R.id.vip_layout)
                            layout.visibility = View.GONE
                        }
                    }

                    override fun onServerError(result: String, statusCode: Int) {
                        LogUtil.e(TAG, "Error result = $result")
                    }
                })
        }
    }

    /**
     * Shows the gold badge and the fixed level text if any of the given user's bikes has
     * attestationType 2 and attestationNum 1. setData calls it only while isAuthOffice is false.
     */
    private fun getMotor(userId: String) {
        params.clear()
        params["tagUserId"] = userId
        getWithoutProgress(
            "https://api.sample-host.example/wx/wx/user/get/motorbike",
            params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any) {
                    // Responses can arrive after the screen is closed; returning early keeps the
                    // callback away from a destroyed activity's views.
                    if (isDestroyed) {
                        return
                    }
                    LogUtil.e(TAG, "Success result = $result")
                    val bean = JSONObject.parseObject(result, AllMotor::class.java)
                    val items = bean.data.items
                    if (items != null && items.size > 0) {
                        // There is no break, so every matching item reapplies the same badge
                        // state; one match is enough, and order does not matter. If nothing
                        // matches, auth_layout stays as setData left it.
                        for (item in items) {
                            if (item.attestationType == 2 && item.attestationNum == 1) {
                                val layout = findViewById<LinearLayout>(R.id.auth_layout)
                                layout.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.auth_type_iv)?.apply {
                                    setImageResource(R.drawable.icon_gold_v_small)
                                }
                                findViewById<TextView>(R.id.activity_user_center_level)?.apply {
                                    text = "认证车主"
                                }
                            }
                        }
                    }
                }

                override fun onServerError(result: String, statusCode: Int) {
                    if (isDestroyed) {
                        return
                    }
                }
            })
    }

    /**
     * Pushes entity into every header view. Safe calls let it run with a null entity, in which
     * case texts receive null and counters show 0. It ends by starting the bike check, so each
     * profile response can also trigger a bike request.
     */
    private fun setData() {
        findViewById<CircleImageView>(R.id.activity_user_center_photo)?.apply {
            setImageWithURL(
                this@UserCenterActivity,
                entity?.headimgUrl
            )
        }
        findViewById<WebImageView>(R.id.head_bg_imageView)?.apply {
            //设置封面
            setImageWithURL(
                this@UserCenterActivity,
                entity?.coverimgUrl
            )
        }
        findViewById<CircleImageView>(R.id.user_head_imageView)?.apply {
            //设置头像
            setImageWithURL(
                this@UserCenterActivity,
                entity?.headimgUrl
            )
        }
        // The expanded and the compact VIP badges are both filled from the same entity.
        setVipInfo(findViewById(R.id.vip_ImageView), entity)
        setVipInfo(findViewById(R.id.head_vip_ImageView), entity)
        // Hidden first so a badge from an earlier profile response does not survive; the loop
        // below shows it again only for types 4 and 5.
        findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        val authenticInfoList: List<UserEntity.AuthenInfo>? = entity?.authenticInfo
        // A null entity or authenticInfo list is treated like an empty list. The level text is
        // overwritten on every pass, so with no type 4 or 5 entry it
        // ends up showing the last entry's authenticDesc and auth_layout stays hidden.
        if (authenticInfoList != null && authenticInfoList.size > 0) {
            for (i in authenticInfoList.indices) {
                val authenInfoBean: UserEntity.AuthenInfo = authenticInfoList[i]
                findViewById<TextView>(R.id.activity_user_center_level)?.apply {
                    text = authenInfoBean.authenticDesc
                }
                // Type 4 shows the company badge, keeps that entry's description as the level text
                // and sets isAuthOffice, which stops getMotor from being called below.
                if (authenInfoBean.authenticType == 4) {
                    findViewById<LinearLayout>(R.id.auth_layout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.auth_type_iv)?.apply {
                        setImageResource(R.drawable.icon_company_v_small)
                    }
                    isAuthOffice = true
                    break
                }
                // Type 5 shows the gold badge and replaces the level text with the fixed string.
                // Both cases break, so whichever of 4 or 5 comes first wins: entries [type 1, type
                // 5, type 4] end on the gold badge with isAuthOffice unchanged.
                if (authenInfoBean.authenticType == 5) {
                    findViewById<LinearLayout>(R.id.auth_layout).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.auth_type_iv)?.apply {
                        setImageResource(R.drawable.icon_gold_v_small)
                    }
                    findViewById<TextView>(R.id.activity_user_center_level)?.apply {
                        text = "认证车主"
                    }
                    break
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.auth_layout).visibility = View.GONE
        }

        findViewById<TextView>(R.id.activity_user_center_name)?.apply {
            text = entity?.nickname
        }
        findViewById<TextView>(R.id.head_user_name_tv)?.apply {
            text = entity?.nickname
        }
        // Only these two literal values change the icon; any other gender value, or none, leaves
        // the icon as it was.
        if (entity?.gender == "男") {
            findViewById<ImageView>(R.id.genderIv)?.apply {
                setImageResource(R.drawable.ic_male)
            }
        } else if (entity?.gender == "女") {
            findViewById<ImageView>(R.id.genderIv)?.apply {
                setImageResource(R.drawable.ic_female)
            }
        }
        // Both follow buttons are styled from isFollowed; with no profile, they keep their current
        // look.
        if (entity != null) {
            UIUtils.setUserFollowView(
                this,
                entity!!.isFollowed,
                findViewById<TextView>(R.id.activity_user_center_follow)
            )
        }
        if (entity != null) {
            UIUtils.setUserFollowView(
                this,
                entity!!.isFollowed,
                findViewById<TextView>(R.id.user_center_follow)
            )
        }
        findViewById<TextView>(R.id.activity_user_center_about)?.apply {
            text = entity?.about
        }
        findViewById<TextView>(R.id.activity_user_center_location)?.apply {
            text = entity?.region
        }
        // Each counter falls back to 0 when statistics is missing.
        findViewById<TextView>(R.id.activity_user_center_like_count)?.apply {
            text = if (entity?.statistics == null) "0" else entity?.statistics?.likeCount.toString()
        }
        findViewById<TextView>(R.id.activity_user_center_fans_count)?.apply {
            text = if (entity?.statistics == null) "0" else entity?.statistics?.fansCount.toString()
        }
        findViewById<TextView>(R.id.activity_user_center_follow_count)?.apply {
            text = if (entity?.statistics == null) "0" else entity?.statistics?.followsCount.toString()
        }
        // Uses the current userId field, which onClick may have replaced with entity's userId or
        // with null; null skips the request.
        if (!isAuthOffice) {
            userId?.let { getMotor(it) }
        }
    }


    /**
     * Handles every listener registered with this activity. A logged-out user gets the login
     * screen for any of them. Otherwise the action depends on the view id, and only the edit case
     * fills intent, which is started at the end.
     */
    override fun onClick(v: View) {
        var intent: Intent? = null
        if (!MotorApplication.getInstance().isLogin) {
            intent = Intent(this, LoginActivity::class.java)
        } else {
            // Rewrites userId from the loaded profile before any branch runs, so follow and
            // unfollow send that id. If entity is null, userId becomes null too.
            userId = entity?.userId
            when (v.id) {
                // Edit opens the personal-info screen in edit mode with the current profile, and
                // only for the own profile.
                R.id.activity_user_center_edit -> if (isMine) {
                    intent = Intent(
                        this, PersonalInfoActivity::class.java
                    )
                    intent.putExtra("userEntity", entity)
                    intent.putExtra("is_edit_info", true)
                }
                // Messaging opens the chat screen keyed by imUserId; without a loaded profile, a
                // network toast is shown instead.
                R.id.activity_user_center_send -> if (entity != null) {
                    ChatEMActivity.StartChatEMActivity(this, imUserId, entity?.nickname, 1)
                } else {
                    ToastUtils.showShortToast(this, R.string.network_unavailable)
                }
                // Both follow buttons share this branch. Without a profile the method returns at
                // once, and no activity is started.
                R.id.activity_user_center_follow, R.id.user_center_follow -> {
                    if (entity == null) {
                        return
                    }
                    // When isFollowed is 2 or 3, a one-item dialog asks for confirmation before
                    // unfollowing. Any other value follows immediately, with no dialog.
                    if (entity?.isFollowed == 2 || entity?.isFollowed == 3) {
                        listDialog.create(
                            "", arrayOf("不再关注"),
                            ListDialog.OnDialogItemClickListener { string: String?, position: Int ->
                                loadingDialog.show()
                                // On success, UIUtils.setUnFollow recomputes isFollowed, both
                                // buttons are restyled and the global follow count is updated with
                                // false. On error, the loading dialog is closed and the result
                                // parsed, so the state shown does not change.
                                unFollow(userId, object : OnHandleResultListener {
                                    override fun onHandleSuccessResult(result: String) {
                                        LogUtil.e(TAG, "$TAG result = $result")
                                        dismissLoadingDialog()
                                        parseResult(result)
                                        if (entity != null) {
                                            entity!!.isFollowed =
                                                UIUtils.setUnFollow(entity!!.isFollowed)
                                        }
                                        UIUtils.setUserFollowView(
                                            this@UserCenterActivity,
                                            entity!!.isFollowed,
                                            findViewById<TextView>(R.id.activity_user_center_follow)
                                        )
                                        UIUtils.setUserFollowView(
                                            this@UserCenterActivity,
                                            entity!!.isFollowed,
                                            findViewById<TextView>(R.id.user_center_follow)
                                        )
                                        MotorApplication.getInstance().updateFollowCount(false)
                                    }

                                    override fun onHandleErrorResult(result: String) {
                                        LogUtil.e(TAG, "$TAG result = $result")
                                        dismissLoadingDialog()
                                        parseResult(result)
                                    }
                                })
                            },
                            "#FB613D"
                        ).show()
                    } else {
                        // The loading dialog stays up until the callback closes it, whatever the
                        // outcome.
                        loadingDialog.show()
                        follow(userId, object : OnHandleResultListener {
                            override fun onHandleSuccessResult(result: String) {
                                LogUtil.e(TAG, "$TAG Success result = $result")
                                dismissLoadingDialog()
                                parseResult(result)
                                if (entity != null) {
                                    entity!!.isFollowed =
                                        UIUtils.setFollow(entity!!.isFollowed)
                                }
                                // On success, UIUtils.setFollow supplies the new state, and the
                                // global follow count is updated with true before the buttons are
                                // restyled.
                                MotorApplication.getInstance().updateFollowCount(true)
                                if (entity != null) {
                                    UIUtils.setUserFollowView(
                                        this@UserCenterActivity,
                                        entity!!.isFollowed,
                                        findViewById<TextView>(R.id.activity_user_center_follow)
                                    )
                                }
                                if (entity != null) {
                                    UIUtils.setUserFollowView(
                                        this@UserCenterActivity,
                                        entity!!.isFollowed,
                                        findViewById<TextView>(R.id.user_center_follow)
                                    )
                                }
                            }

                            override fun onHandleErrorResult(result: String) {
                                LogUtil.e(TAG, "$TAG Error result = $result")
                                dismissLoadingDialog()
                                parseResult(result)
                            }
                        })
                    }
                }
                // The counter containers open the member list for this profile: 1 for fans, 2 for
                // follows. The dynamic and g3 containers do nothing.
                R.id.activity_user_center_fans_container ->                     //查看粉丝
                    MemberListActivity.StartMemberActivity(
                        this,
                        1, entity
                    )
                R.id.activity_user_center_follow_container ->                     //查看关注
                    MemberListActivity.StartMemberActivity(
                        this,
                        2, entity
                    )
                R.id.activity_user_center_dynamic_container -> {}
                R.id.activity_user_center_g3_container -> {}
            }
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Pages for the pager, in tab order. initFragment fills it once, and onDestroy clears it.
     */
    var mFragments: MutableList<Fragment?> = ArrayList()
    /**
     * Builds the five pages and their titles, attaches them to the pager and links page swipes to
     * the tab headers. Every page reads userId from its arguments.
     */
    private fun initFragment() {
        val bundle = Bundle()
        // The loaded profile's userId takes priority; the userId field is the fallback.
        if (entity != null) {
            bundle.putString("userId", entity?.userId)
        } else {
            bundle.putString("userId", userId)
        }
        val message = MomentFragment()
        bundle.putBoolean("isSelf", true)
        bundle.putInt("currentType", 0)//动态
        // The first two pages get copies, so the later puts do not reach them: page 0 keeps
        // currentType 0 and page 1 keeps currentType 1.
        message.arguments = Bundle(bundle)
        mFragments.add(message)

        val topic = MomentFragment()
        bundle.putBoolean("isSelf", true)
        bundle.putInt("currentType", 1)//文章
        topic.arguments = Bundle(bundle)
        mFragments.add(topic)

        val askFragment = AskFragment()
        bundle.putBoolean("isSelf", true)
        bundle.putInt("currentType", 3)//提问
        bundle.putSerializable("entity", entity)
        // From here on, the same Bundle object goes to the ask, garage and growth pages, so all
        // three carry currentType 3, isSelf and the serialized entity.
        askFragment.arguments = bundle
        mFragments.add(askFragment)

        val garageFragment = GarageFragment()
        garageFragment.arguments = bundle
        mFragments.add(garageFragment)

        val growthLineFragment = GrowthLineFragment()
        growthLineFragment.arguments = bundle
        mFragments.add(growthLineFragment)
        // Titles are added in the same order as mFragments, and the adapter receives both lists
        // together.
        val titles = ArrayList<String>()
        titles.add(getString(R.string.str_dynamic))
        titles.add(getString(R.string.str_article))
        titles.add(getString(R.string.str_ask))
        titles.add(getString(R.string.str_garage))
        titles.add(getString(R.string.str_growth_trajectory))
        // Any exception while attaching the adapter or the listener is printed and swallowed, and
        // the method returns normally.
        try {
            findViewById<ViewPager>(R.id.activity_user_center_page)?.apply {
                adapter = CircleViewPagerAdapter(mFragments, titles, supportFragmentManager, this@UserCenterActivity)
            }
            findViewById<ViewPager>(R.id.activity_user_center_page)?.apply {
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Swiping to a page highlights its tab header, the same as tapping it.
                    override fun onPageSelected(position: Int) {
                        showIndex(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights one of the five tab headers and moves the pager there. Every header is first
     * reset to 18sp with color70768f and a hidden indicator; the chosen one then gets 23sp,
     * color0b1338 and a visible indicator. A position outside 0 to 4 leaves every header in the
     * reset state.
     */
    private fun showIndex(position: Int) {
        findViewById<TextView>(R.id.dyTv)?.apply {
            textSize = 18f
        }
        findViewById<TextView>(R.id.dyTv)?.apply {
            setTextColor(resources.getColor(R.color.color70768f))
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so the headers do not shift when
        // the selection moves.
        findViewById<ImageView>(R.id.dyImageView)?.apply {
            visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.articleTv)?.apply {
            textSize = 18f
        }
        findViewById<TextView>(R.id.articleTv)?.apply {
            setTextColor(resources.getColor(R.color.color70768f))
        }
        findViewById<ImageView>(R.id.articleImageView)?.apply {
            visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.askTv)?.apply {
            textSize = 18f
        }
        findViewById<TextView>(R.id.askTv)?.apply {
            setTextColor(resources.getColor(R.color.color70768f))
        }
        findViewById<ImageView>(R.id.askImageView)?.apply {
            visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.growthTv)?.apply {
            textSize = 18f
        }
        findViewById<TextView>(R.id.growthTv)?.apply {
            setTextColor(resources.getColor(R.color.color70768f))
        }
        findViewById<ImageView>(R.id.growthImageView)?.apply {
            visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.garageTv)?.apply {
            textSize = 18f
        }
        findViewById<TextView>(R.id.garageTv)?.apply {
            setTextColor(resources.getColor(R.color.color70768f))
        }
        findViewById<ImageView>(R.id.garageImageView)?.apply {
            visibility = View.INVISIBLE
        }
        // The pager moves before the highlight is applied; when this is called from
        // onPageSelected, the pager is already on this page.
        findViewById<ViewPager>(R.id.activity_user_center_page)?.apply {
            currentItem = position
        }
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.dyTv)?.apply {
                    textSize = 23f
                }
                findViewById<TextView>(R.id.dyTv)?.apply {
                    setTextColor(resources.getColor(R.color.color0b1338))
                }
                findViewById<ImageView>(R.id.dyImageView)?.apply {
                    visibility = View.VISIBLE
                }
            }
            1 -> {
                findViewById<TextView>(R.id.articleTv)?.apply {
                    textSize = 23f
                }
                findViewById<TextView>(R.id.articleTv)?.apply {
                    setTextColor(resources.getColor(R.color.color0b1338))
                }
                findViewById<ImageView>(R.id.articleImageView)?.apply {
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                findViewById<TextView>(R.id.askTv)?.apply {
                    textSize = 23f
                }
                findViewById<TextView>(R.id.askTv)?.apply {
                    setTextColor(resources.getColor(R.color.color0b1338))
                }
                findViewById<ImageView>(R.id.askImageView)?.apply {
                    visibility = View.VISIBLE
                }
            }
            3 -> {
                findViewById<TextView>(R.id.garageTv)?.apply {
                    textSize = 23f
                }
                findViewById<TextView>(R.id.garageTv)?.apply {
                    setTextColor(resources.getColor(R.color.color0b1338))
                }
                findViewById<ImageView>(R.id.garageImageView)?.apply {
                    visibility = View.VISIBLE
                }
            }
            4 -> {
                findViewById<TextView>(R.id.growthTv)?.apply {
                    textSize = 23f
                }
                findViewById<TextView>(R.id.growthTv)?.apply {
                    setTextColor(resources.getColor(R.color.color0b1338))
                }
                findViewById<ImageView>(R.id.growthImageView)?.apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Entry point for other screens. Either id may be null, as long as the other one lets onCreate
     * derive it.
     */
    companion object {
        @JvmStatic
        fun StartUserCenterActivity(
            context: Context,
            userId: String?,
            imUserId: String?
        ) {
            val intent = Intent(
                context, UserCenterActivity::class.java
            )
            // These extra keys match the ones onCreate reads.
            intent.putExtra("userId", userId)
            intent.putExtra("imUserId", imUserId)
            context.startActivity(intent)
        }
    }
}
