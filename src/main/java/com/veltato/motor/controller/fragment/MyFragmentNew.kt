/*
 * Shows the signed-in user's "mine" tab: profile header, activity counters, member level and
 * experience bar, a medal strip, a grid of shortcut entries and the label of the user's current
 * motor. setInfo copies the stored login ids into userId and imUserId and requests the full
 * profile, which setData writes into the header. loadData separately starts the medal,
 * account-counter and garage requests, and each result writes straight into views on the main
 * thread. loadData runs on view creation, resume, un-hiding and pull-to-refresh, while setInfo
 * runs on activity creation, resume and every visibility hint. EventBus login and logout events
 * switch between the error page and the main layout.
 */
package com.veltato.motor.controller.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.model.MessageEvent
import com.hyphenate.easeui.widget.ErrorPage
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.adapter.MineFragmentCommonFunctionsAdapter
import com.veltato.motor.adapter.MineFragmentMedalAdapter
import com.veltato.motor.controller.InviteFriendsActivity
import com.veltato.motor.controller.MemberListActivity
import com.veltato.motor.controller.NestingFragmentActivity
import com.veltato.motor.controller.OrderCenterActivity
import com.veltato.motor.controller.account.LoginActivity
import com.veltato.motor.controller.account.UserCenterActivity
import com.veltato.motor.controller.integrating.IntegratingDetailActivity
import com.veltato.motor.controller.integrating.MemberIntegratingActivity
import com.veltato.motor.controller.mine.CollectActivity
import com.veltato.motor.controller.mine.DraftListActivity
import com.veltato.motor.controller.mine.FeedBackActivity
import com.veltato.motor.controller.mine.GarageActivity
import com.veltato.motor.controller.mine.MedalActivity
import com.veltato.motor.controller.ride.TotalJourneyActivity
import com.veltato.motor.controller.settings.SettingActivity
import com.veltato.motor.im.db.MotorDBManager
import com.veltato.motor.model.NoticeModel
import com.veltato.motor.model.entity.AccountInfoBean
import com.veltato.motor.model.entity.AllMotor
import com.veltato.motor.model.entity.ArticleEntity
import com.veltato.motor.model.entity.CommonFunctionBean
import com.veltato.motor.model.entity.MemberMedal
import com.veltato.motor.model.entity.MotorEntity
import com.veltato.motor.model.entity.UserEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.model.http.MyObserver
import com.veltato.motor.model.http.RxHelper
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.RetrofitUtils
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.utils.StringUtils
import com.veltato.motor.widget.ParentClickHorizontalScrollView
import com.veltato.motor.widget.RTextView
import com.veltato.motor.widget.image.CircleImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import java.io.Serializable
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragmentNew : BaseFragment(), View.OnClickListener, OnRefreshListener {
    //唯一标识
    var userId: String? = null
    /**
     * IM account name, used as the key for the profile request and for the local contact record
     * that getUserInfoDetail saves or updates.
     */
    var imUserId: String? = null

    /**
     * Profile last parsed from the server, or the app's cached user after a connection failure;
     * setData dereferences it with !!, so it must be non-null whenever setData runs.
     */
    var entity: UserEntity? = null

    var draftList: List<ArticleEntity> = ArrayList()

    /**
     * Created with no data in onViewCreated; getMedal later replaces its list, and the safe call
     * skips that update if the adapter has not been created yet.
     */
    var medalAdapter: MineFragmentMedalAdapter? =
        null

    override fun pushLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * init looks views up with requireView, which is why it runs here, after onViewCreated has
     * produced the view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Wires every listener and adapter before loadData, so the first network results already find
     * their target views and the medal adapter in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)

        requireView().findViewById<ImageView>(R.id.iv_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(mContext, SettingActivity::class.java))
                }
            })
        // Eight entries in a four-column grid, which gives two rows of four.
        val commonFunctionData = initCommonFunctionData()
        val commonFunctionsAdapter = MineFragmentCommonFunctionsAdapter(
            R.layout.item_mine_fragment_common_function,
            commonFunctionData, requireContext()
        )
        // Entries whose class is null or is not an Activity subclass are ignored, so only Activity
        // targets start, each as an explicit intent.
        commonFunctionsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val commonFunctionBean = adapter.data[i] as CommonFunctionBean
                if (commonFunctionBean.clazz == null) return
                if (Activity::class.java.isAssignableFrom(
                        commonFunctionBean.clazz!!
                    )
                ) {
                    val intent = Intent()
                    intent.setClass(requireContext(), commonFunctionBean.clazz!!)
                    startActivity(intent)
                }
            }
        })
        val recyclerviewCommonFunctions =
            requireView().findViewById<RecyclerView>(R.id.recyclerview_common_functions)
        recyclerviewCommonFunctions.layoutManager = GridLayoutManager(requireContext(), 4)
        recyclerviewCommonFunctions.adapter = commonFunctionsAdapter
        val recyclerviewMedal = requireView().findViewById<RecyclerView>(R.id.recyclerview_medal)
        recyclerviewMedal.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_medal)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // Starts with a null list, so the strip stays empty until getMedal delivers items.
        medalAdapter = MineFragmentMedalAdapter(
            R.layout.item_mine_fragment_medal,
            null, requireContext()
        )
        medalAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                startActivity(Intent(mContext, MedalActivity::class.java))
            }
        })

        // The card, the scroll view and each medal item all open MedalActivity, so a tap anywhere
        // in the medal area leads to the same screen.
        requireView().findViewById<CardView>(R.id.cv_medal)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(mContext, MedalActivity::class.java))
                }
            })

        requireView().findViewById<ParentClickHorizontalScrollView>(R.id.horizontal_scroll_view)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity(Intent(mContext, MedalActivity::class.java))
                }
            })
        // Attached before loadData runs, so the medal response has an adapter to fill.
        recyclerviewMedal.adapter = medalAdapter
        loadData()
    }


    /**
     * The three requests run independently and their callbacks can arrive in any order; only the
     * account-info request ends the pull-to-refresh animation.
     */
    private fun loadData(){
        getMedal()
        getUserAccountInfo()
        getMyMotor()
    }
    private fun getMyMotor() {
        // Requests the garage of userId; the result decides whether the motor label shows a model
        // name or is hidden.
        RetrofitUtils.getApiUrl().motorGarage(userId).compose(RxHelper.observableIO2Main(mContext))
            .subscribe(object : MyObserver<AllMotor.DataBean?>(mContext, false) {
                override fun onSuccess(data: AllMotor.DataBean?, message: String?) {
                    // A null response, a null list or an empty list clears and hides the label.
                    if (data == null || data.items == null || data.items.size == 0) {
                        val textView: RTextView =
                            requireView().findViewById<RTextView>(R.id.tv_motor)
                        textView.text = ""
                        textView.visibility = View.GONE
                        return
                    }
                    // The first motor with isCycling 1, attestationType 2 and attestationNum 1
                    // shows its model and stops the scan. Reaching the last index without a match
                    // hides the label. For example, with three motors where only the second
                    // matches, the second model is shown; if none match, the check at i == 2 hides
                    // the label.
                    for (i in data.items.indices) {
                        if (data.items[i].isCycling == 1 && data.items[i].attestationType == 2 && data.items[i].attestationNum == 1) {
                            val textView: RTextView =
                                requireView().findViewById<RTextView>(R.id.tv_motor)
                            textView.text = data.items[i].model
                            textView.visibility = View.VISIBLE
                            return
                        }
                        if (i == data.items.size - 1) {
                            val textView: RTextView =
                                requireView().findViewById<RTextView>(R.id.tv_motor)
                            textView.text = ""
                            textView.visibility = View.GONE
                        }
                    }
                }

                // A failed request leaves the label as the previous load set it.
                override fun onFailure(e: Throwable?, errorEvent: String?, message: String?) {}
            })
    }

    private fun getUserAccountInfo() {
        RetrofitUtils.getApiUrl().accountGetInfo()
            .compose(RxHelper.observableIO2Main(mContext))
            .subscribe(object :
                MyObserver<AccountInfoBean?>(mContext, false) {
                // Success and failure both call finishRefresh, so the pull-to-refresh spinner
                // stops whatever this request returns.
                override fun onSuccess(data: AccountInfoBean?, message: String?) {
                    setUserAcoountInfo(data)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }

                override fun onFailure(e: Throwable?, errorEvent: String?, message: String?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                }
            })
    }

    private fun setUserAcoountInfo(data: AccountInfoBean?) {
        requireView().findViewById<TextView>(R.id.tv_dynamic_amount).text = "${data?.feedsCount}"
        requireView().findViewById<TextView>(R.id.tv_article_amount)
            .text = "${data?.articleCount}"
        requireView().findViewById<TextView>(R.id.tv_follow_amount).text = "${data?.followsCount}"
        requireView().findViewById<TextView>(R.id.tv_fans_amount).text = "${data?.fansCount}"
        requireView().findViewById<TextView>(R.id.tv_integral_amount)
            .text = "${data?.currentIntegral}"
        // signStatus 1 shows the already-signed-in text; any other value, including a null
        // response, shows the sign-in prompt.
        requireView().findViewById<RTextView>(R.id.tv_sign_in).setText(
            if (data?.signStatus ==
                1
            ) "已签到" else "立即签到"
        )
        requireView().findViewById<TextView>(R.id.tv_member_experience)
            .text = String.format(
            Locale.CHINA, "下一等级%d/%d",
            data?.levelVO?.experience, data?.levelVO?.nextExperience
        )
        val progressBar: ProgressBar =
            requireView().findViewById<ProgressBar>(R.id.pb_member_experience)
        // A missing data, levelVO or value counts as 0. The bar runs from 0 to the next
        // threshold, so experience 120 of 300 fills 40%.
        progressBar.max = data?.levelVO?.nextExperience ?: 0

        // The animated setProgress overload exists only from API 24, so older devices jump
        // straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(data?.levelVO?.experience ?: 0, true)
        } else {
            progressBar.setProgress(data?.levelVO?.experience ?: 0)
        }

        // This is the authenticated case, which needs a levelVO with isAuthentication 1. It shows
        // the level name joined to "LV." and the level number, uses white text and the member
        // progress drawable, and picks the medal icon by level.
        if (data?.levelVO != null && data.levelVO?.isAuthentication == 1) {
            val tvMemberLevel: TextView =
                requireView().findViewById<TextView>(R.id.tv_member_level)
            tvMemberLevel.text = data.levelVO?.levelName + "LV." + data.levelVO?.level
            if (tvMemberLevel != null) {
                tvMemberLevel.setTextColor(Color.WHITE)
            }
            val tvMemberExperience: TextView =
                requireView().findViewById<TextView>(R.id.tv_member_experience)
            if (tvMemberExperience != null) {
                tvMemberExperience.setTextColor(Color.WHITE)
            }
            progressBar.progressDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.progress_horizontal_member_experience,
                null
            )
            val levelId =
                if (data.levelVO != null) data.levelVO?.level else null
            // Levels 1 to 4 map to their own icons; any other or missing level falls back to the
            // level-1 icon.
            if (levelId != null && levelId == 1) {
                requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                    .setImageResource(R.drawable.icon_member_level1)
            } else if (levelId != null && levelId == 2) {
                requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                    .setImageResource(R.drawable.icon_member_level2)
            } else if (levelId != null && levelId == 3) {
                requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                    .setImageResource(R.drawable.icon_member_level3)
            } else if (levelId != null && levelId == 4) {
                requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                    .setImageResource(R.drawable.icon_member_level4)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                    .setImageResource(R.drawable.icon_member_level1)
            }
        } else {
            // This is the unauthenticated case, also used when data or levelVO is null. The level
            // name gets the unauthenticated suffix, text is semi-transparent white, and the
            // unauthorized icon and progress drawable are used.
            val tvMemberLevel: TextView =
                requireView().findViewById<TextView>(R.id.tv_member_level)
            tvMemberLevel.text =
                String.format(Locale.CHINA, "%s(未认证)", data?.levelVO?.levelName)
            tvMemberLevel.setTextColor(Color.parseColor("#80FFFFFF"))
            val tvMemberExperience: TextView =
                requireView().findViewById<TextView>(R.id.tv_member_experience)
            tvMemberExperience.setTextColor(Color.parseColor("#80FFFFFF"))
            requireView().findViewById<ImageView>(R.id.iv_member_level_medal)
                .setImageResource(R.drawable.icon_member_level_unauthorized)

            progressBar.progressDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.progress_horizontal_member_experience_unauthentication,
                null
            )
        }
    }


    /***常用功能列表**/
    private fun initCommonFunctionData(): MutableList<CommonFunctionBean> {
        // Insertion order is the order of the grid cells, left to right and then top to bottom;
        // each entry's class is what the click listener in onViewCreated starts.
        val list = ArrayList<CommonFunctionBean>()
        list.add(
            CommonFunctionBean(
                "订单中心", R.drawable.icon_common_function_order,
                true,
                OrderCenterActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "车库", R.drawable.icon_common_function_garage,
                true,
                GarageActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "行程", R.drawable.icon_common_function_journey,
                true,
                TotalJourneyActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "勋章",
                R.drawable.icon_common_function_medal,
                true,
                MedalActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "收藏",
                R.drawable.icon_common_function_bookmark,
                true,
                CollectActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "草稿箱",
                R.drawable.icon_common_function_draft_box,
                true,
                DraftListActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "邀请好友",
                R.drawable.icon_common_function_gift,
                true,
                InviteFriendsActivity::class.java
            )
        )
        list.add(
            CommonFunctionBean(
                "问题反馈", R.drawable.icon_common_function_feedback,
                true,
                FeedBackActivity::class.java
            )
        )
        return list
    }

    /**
     * Acts only when logged in. When logged out, userId and imUserId keep whatever values they
     * held before.
     */
    private fun setInfo() {
        if (MotorApplication.getInstance().isLogin) {
            imUserId = MotorApplication.getInstance().userInfo.imUsername
            userId = MotorApplication.getInstance().userInfo.userId
            getUserInfoDetail(imUserId)
        }
    }

    /**
     * 获取勋章信息
     */
    private fun getMedal() {
        // Replaces the medal list with the response items; a null response passes null to setList.
        RetrofitUtils.getApiUrl().memberMedal().compose(RxHelper.observableIO2Main(mContext))
            .subscribe(
                object : MyObserver<MemberMedal.DataBean?>(mContext, false) {
                    override fun onSuccess(data: MemberMedal.DataBean?, message: String?) {
                        medalAdapter?.setList(data?.items)
                    }

                    override fun onFailure(e: Throwable?, errorEvent: String?, message: String?) {}
                })
    }


    /**
     * Walks every conversation held by the IM chat manager and adds up unread counts for ids
     * longer than 15 characters. For example, ids of 20 and 16 characters with 3 and 2 unread,
     * plus a 10-character id, give 5.
     */
    private fun getFriendsUnreadCount(): Int {
        val manager = EMClient.getInstance().chatManager()
        val conversations = manager.allConversations
        var unreadCount = 0
        for (key in conversations.keys) {
            val conversation = conversations[key]
            // 只统计会话id长度大于15的会话
            if (key!!.length > 15) {
                unreadCount += conversation!!.getUnreadMsgCount()
            }
        }
        return unreadCount
    }

    /**
     * Runs setInfo on every visibility change, hiding included, so each change sends a new profile
     * request when logged in.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setInfo()
    }

    /**
     * Also run by reLoadData. It refreshes the ids and profile and routes error-page clicks to
     * onErrorPageClick.
     */
    private fun init() {
        setInfo()
        requireView().findViewById<ErrorPage>(R.id.activity_user_center_error)!!
            .setOnErrorPageClickListener(this)

        requireView().findViewById<TextView>(R.id.activity_user_center_name)!!
            .setSelected(true)
    }

    /**
     * Reloads the profile and all three sections each time the fragment resumes, so changes made
     * on other screens show up on return.
     */
    override fun onResume() {
        super.onResume()
        setInfo()
        loadData()
    }

    /**
     * 服务器用户信息
     *
     * @param imUserId
     */
    private fun getUserInfoDetail(imUserId: String?) {
        // params is shared across requests, so it is cleared first to keep keys from earlier calls
        // out of this one.
        params.clear()
        params["imUserId"] = imUserId
        getWithoutProgress(
            GlobalConstants.USER_MODEL + "info", params,
            object : HttpCallbackListener() {
                override fun onRequestSuccess(result: String, requestData: Any?) {
                    // A USER_NOT_FOUND or SYSTEM_ERROR error drops the stored user and the notice
                    // cache and returns without touching the views. Any other non-empty error
                    // falls through to the normal parse.
                    val jsonObject = JSON.parseObject(result)
                    if (!TextUtils.isEmpty(jsonObject.getString("error"))) {
                        if (jsonObject.getString("error") == "USER_NOT_FOUND" || jsonObject.getString(
                                "error"
                            ) == "SYSTEM_ERROR"
                        ) {
                            MotorApplication.getInstance().userInfo = null
                            //清除公告覆盖缓存
                            SharedPrefsUtil.putValue(mContext, "mz_notice_cache", "")
                            return
                        }
                    }
                    entity = JSON.parseObject(
                        parseResult(result),
                        UserEntity::class.java
                    )
                    if (entity != null)
                        entity!!.token = MotorApplication.getInstance().userToken
                    if (!TextUtils.isEmpty(MotorApplication.getInstance().userInfo.phone)
                        && entity != null
                    ) {
                        entity!!.phone = MotorApplication.getInstance().userInfo.phone
                    }
                    MotorApplication.getInstance().userInfo = entity
                    entity?.imUsername = imUserId
                    // Inserts a contact for imUserId when none is stored yet and updates the
                    // existing one otherwise, so repeated loads do not add duplicates.
                    if (MotorDBManager.getInstance().getContact(imUserId) == null) {
                        MotorDBManager.getInstance().saveContact(if (entity == null) null else entity!!.toEaseUser())
                    } else {
                        MotorDBManager.getInstance()
                            .updateContact(if (entity == null) null else entity!!.toEaseUser())
                    }
                    // The error page is hidden only after a successful parse, so a logged-out or
                    // failed state stays visible until then.
                    setData()
                    requireView().findViewById<ErrorPage>(R.id.activity_user_center_error)!!
                        .visibility = View.GONE
                }

                override fun onServerError(result: String, statusCode: Int) {
                    Log.e(TAG, "$TAG Error : result = $result")
                    // Closes a loading dialog left open by another request before handling the
                    // error.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss()
                    }
                    // Only an expired login (401) drops the local user and logs out of the IM
                    // client; other errors keep them.
                    if (statusCode == 401) {
                        MotorApplication.getInstance().userInfo = null
                        EMClient.getInstance().logout(true)
                    }
                }

                override fun onConnectionFailed() {
                    // Falls back to the cached user only when logged in and no profile has been
                    // loaded yet, so a failed refresh never replaces data already shown.
                    if (MotorApplication.getInstance().isLogin && entity == null) {
                        entity = MotorApplication.getInstance().userInfo
                        setData()
                    }
                }
            })
    }

    private fun setData() {
        // Returns early when the avatar view is missing; after that, entity must be non-null
        // because every field is read with !!.
        if (null == requireView().findViewById<CircleImageView>(R.id.activity_user_center_photo))
            return
        requireView().findViewById<CircleImageView>(R.id.activity_user_center_photo)!!
            .setImageWithURL(mContext, entity!!.headimgUrl)

        // 设置VIP标记
        setVipInfo(requireView().findViewById<ImageView>(R.id.vip_ImageView), entity!!)
        val tvName: TextView =
            requireView().findViewById<TextView>(R.id.activity_user_center_name)!!
        tvName.text = entity!!.nickname

        val tvAbout: TextView = requireView().findViewById<TextView>(R.id.tv_personal_about)!!
        tvAbout.text = entity!!.about
    }

    @OnClick(
        R.id.activity_user_center_title_container,
        R.id.ll_dynamic,
        R.id.ll_article,
        R.id.ll_fans,
        R.id.ll_follow,
        R.id.ll_integral,
        R.id.ll_member_explain
    )
    /**
     * Every tap while logged out leads to login, whatever view was tapped. Dynamic and article
     * open the same nested screen with currentType 0 or 1. Fans and follow open the member list
     * with type 1 or 2 and the current profile. The header opens the user center, and ids not
     * handled in the when leave intent null, so nothing starts.
     */
    override fun onClick(v: View) {
        val mzApplication = MotorApplication.getInstance()
        if (!mzApplication.isLogin) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            return
        }
        var intent: Intent? = null
        when (v.id) {
            R.id.ll_dynamic -> {
                intent = Intent(activity, NestingFragmentActivity::class.java)
                intent.putExtra("isSelf", true)
                intent.putExtra("currentType", 0)
                intent.putExtra("userId", mzApplication.userInfo.userId)
            }

            R.id.ll_article -> {
                intent = Intent(activity, NestingFragmentActivity::class.java)
                intent.putExtra("isSelf", true)
                intent.putExtra("currentType", 1)
                intent.putExtra("userId", mzApplication.userInfo.userId)
            }

            R.id.ll_fans -> {
                intent = Intent(activity, MemberListActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("entity", entity as Serializable?)
            }

            R.id.ll_follow -> {
                intent = Intent(activity, MemberListActivity::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("entity", entity as Serializable?)
            }

            R.id.activity_user_center_title_container -> {
                // Before the first profile load userId can still be empty, so the stored user id
                // is used instead.
                if (TextUtils.isEmpty(userId)) {
                    userId = mzApplication.userInfo.userId
                }
                intent = Intent(mContext, UserCenterActivity::class.java)
                intent.putExtra("userId", userId)
                intent.putExtra("imUserId", imUserId)
            }

            R.id.ll_integral -> {
                intent = Intent(mContext, IntegratingDetailActivity::class.java)
            }

            R.id.ll_member_explain -> {
                intent = Intent(activity, MemberIntegratingActivity::class.java)
            }
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * 获取未读系统消息数
     *
     * @param type 消息类型，大于2时查询系统类消息
     */
    fun getUnreadSystemMsgCount(type: Int) {
        // Does nothing when logged out. A type above 2 queries the search endpoint with four
        // message types; otherwise it queries the interact endpoint with the single type. For
        // example, type 3 goes to "/search" with the type list, and type 1 goes to
        // "/interact/search" with type=1. Page 1 with size 1 is requested, and only the response's
        // total is read, and logged.
        val params: MutableMap<String, Any> = HashMap()
        val app = MotorApplication.getInstance()
        if (!app.isLogin) {
            return
        }
        var url = GlobalConstants.MESSAGE_MODEL + "/interact/search"
        if (type > 2) {
            url = GlobalConstants.MESSAGE_MODEL + "/search"
            params["types"] = arrayOf("SYSTEM", "DEVICES", "VERIFY", "NEW_FANS")
        } else {
            params["type"] = type
        }
        Log.i(TAG, "getUnreadSystemMsgCount: $type")
        params["hasSeen"] = 2
        params["page"] = 1
        params["size"] = 1
        postWithoutProgress(url, params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any?) {
                val json = JSONObject.parseObject(parseResult(result, false))
                Log.i(TAG, "getUnreadSystemMsgCount: $type total = ${json.getIntValue("total")}")
            }

            override fun onServerError(result: String, statusCode: Int) {
            }
        })
    }

    /**
     * 获取当前车辆的通知数据
     */
    fun getRailInfo() {
        val params: MutableMap<String, Any?> = HashMap()
        // Reads the current motor saved as JSON in shared preferences and returns early when
        // nothing is stored.
        val currentMotorEntity = SharedPrefsUtil.getValue(activity, "current_motor", "")
        if (TextUtils.isEmpty(currentMotorEntity)) {
            return
        }
        val motorEntity = JSON.parseObject(currentMotorEntity, MotorEntity::class.java)
        if (motorEntity != null) {
            NoticeModel.getInstance()
                .getBrainNoticeData(motorEntity, 10, 1, object : HttpCallbackListener() {
                    override fun onRequestSuccess(result: String, requestData: Any?) {
                        // The loading dialog is dismissed on both success and server error, so it
                        // closes whichever way the request ends.
                        loadingDialog.dismiss()
                        // Unwraps objects that were sent as quoted strings so they parse as nested
                        // objects. For example, "data":"{\"x\":1}" becomes "data":{"x":1}.
                        var result = StringUtils.unquoteJsonObjects(result)

                        var json = JSONObject.parseObject(parseResult(result, false))
                        json.getIntValue("total")
                        json.getIntValue("readNum")
                    }

                    override fun onServerError(result: String, statusCode: Int) {
                        loadingDialog.dismiss()
                    }
                })
        }
    }

    /**
     * Reloads the three sections each time the fragment is shown again; hiding triggers nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            loadData()
        }
    }

    /**
     * Leads to login only when logged out; while logged in, taps on the error page do nothing.
     */
    override fun onErrorPageClick() {
        if (!MotorApplication.getInstance().isLogin) {
            startActivity(Intent(mContext, LoginActivity::class.java))
        }
    }

    /**
     * Runs on the main thread because it changes views. Logout shows the not-logged-in error page
     * and hides the main layout. Login, info update and WeChat login reload the ids and profile
     * and restore the main layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        if (event.event == MessageEvent.Event.LOGIN_OUT) {
            requireView().findViewById<ErrorPage>(R.id.activity_user_center_error)!!
                .visibility = View.VISIBLE
            requireView().findViewById<ErrorPage>(R.id.activity_user_center_error)!!
                .setErrorMessage(R.string.str_error_un_login, R.drawable.ic_image_default)
            requireView().findViewById<LinearLayout>(R.id.mine_layout)!!.visibility = View.GONE
        } else if (event.event == MessageEvent.Event.LOGIN
            || event.event == MessageEvent.Event.UPDATE_INFO
            || event.event == MessageEvent.Event.WX_LOGIN
        ) {
            val mzApplication = MotorApplication.getInstance()
            imUserId = mzApplication.userInfo.imUsername
            userId = mzApplication.userInfo.userId
            getUserInfoDetail(imUserId)
            requireView().findViewById<ErrorPage>(R.id.activity_user_center_error)!!
                .visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mine_layout)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Reloads by running init again, which repeats the profile request through setInfo.
     */
    override fun reLoadData() {
        init()
    }

    /**
     * Pull-to-refresh reloads all three sections; the animation stops when the account-info
     * request ends.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData()
    }
}
