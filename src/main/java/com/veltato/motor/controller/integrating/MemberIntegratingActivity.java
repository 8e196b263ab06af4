/*
 * Runs the member points screen: level, points, consecutive sign-in days, this week's sign-in
 * calendar, daily tasks, privileges and recommended goods, with actions to sign in or make up a
 * missed day. onCreate wires the views and adapters, then requests recommended goods and daily
 * tasks. onResume requests the points info each time the screen comes back, and setData turns that
 * response into the header and calendar state. Sign-in and make-up sign-in both reload points info
 * and tasks on success. Pull-to-refresh reruns all three requests, and each request ends the
 * refresh animation from its own callbacks.
 */
package com.veltato.motor.controller.integrating;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MemberIntegratingAdapter2;
import com.veltato.motor.adapter.MemberIntegratingRecommendGoodsAdapter;
import com.veltato.motor.adapter.MemberIntegratingTaskAdapter;
import com.veltato.motor.adapter.MembersInterestsAdapter;
import com.veltato.motor.controller.InviteFriendsActivity;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.IntegralInfoBean;
import com.veltato.motor.model.entity.IntegralShopGoodBean;
import com.veltato.motor.model.entity.MemberIntegratingBean;
import com.veltato.motor.model.entity.MemberIntegratingRecommendGoodEntity;
import com.veltato.motor.model.entity.MemberIntegratingTaskBean;
import com.veltato.motor.model.entity.NullDataBean;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.MyObserver;
import com.veltato.motor.model.http.RxHelper;
import com.veltato.motor.utils.BaseMapUtil;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.RetrofitUtils;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.RTextView;
import com.veltato.motor.widget.image.CircleImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.widget.layout.ExpandableLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 会员积分
 */
public class MemberIntegratingActivity extends BaseButterKnifeActivity implements OnRefreshListener {

    /**
     * Loaded once in init from the assets folder and applied only to the points value text.
     */
    private Typeface fontFace;//字体文件
    private RTextView rtvUnauthorized;
    private LinearLayout llUnauthorized;
    /**
     * Drives the week sign-in calendar; it starts with locally built week dates and is refilled by
     * setData from the server's sign info.
     */
    private MemberIntegratingAdapter2 memberIntegratingAdapter2;
    private LinearLayout llAuthorized;
    private LinearLayout llMyMemberInterests;
    private ExpandableLayout expandableLayout;
    private ImageView ivArrow;
    private MembersInterestsAdapter membersInterestsAdapter;
    private ProgressBar pbMemberExperience;
    private TextView tvMemberLevelExperience;
    private TextView tvContinuousSignCount;
    private TextView tvMemberLevel;
    private TextView tvMemberIntegratingValue;
    /**
     * Load-more is switched off in init, so only pull-to-refresh uses it; every request's success
     * and failure paths call finishRefresh so the indicator is always closed.
     */
    private SmartRefreshLayout refresh;//下拉刷新布局
    private CircleImageView iv_avatar;//会员头像logo
    private MemberIntegratingTaskAdapter taskAdapter;//每日任务适配器
    private MemberIntegratingRecommendGoodsAdapter recommendGoodsAdapter;
    private UserEntity userInfo;
    /**
     * False until the first onResume, so only the first points request passes true as the
     * observer's second argument; every later resume passes false.
     */
    private boolean firstInit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        userInfo = MotorApplication.getInstance().getUserInfo();
        // init must run before the two requests below, because their callbacks use refresh and the
        // adapters created in init, initTask and initIntegratingGoods.
        init();
        initTask();
        initIntegratingGoods();
        // dataState 0 marks the first load; in both fetch methods 0 and 1 replace the list, while
        // any other value appends.
        getRecommendShopData(0);//加载数据
        getDailyTaskData(0);//获取每日任务
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is the first points load as well as the reload
        // after returning from screens opened here, such as authentication or the points shop.
        getIntegralInfo(!firstInit);
        if (!firstInit) firstInit = true;
    }

    /**
     * Fetches level, points, streak and sign info; a non-null result goes through setData, and
     * both outcomes finish the refresh so a pull-to-refresh never stays open waiting on this call.
     * On failure the server message is shown as a toast and the header keeps its previous values.
     */
    private void getIntegralInfo(boolean isFullShow) {
        RetrofitUtils.getApiUrl().getIntegralInfo().compose(RxHelper.observableIO2Main(this)).subscribe(new MyObserver<IntegralInfoBean>(this, isFullShow) {
            @Override
            public void onSuccess(IntegralInfoBean bean, String msg) {
                if (bean != null) setData(bean);
                refresh.finishRefresh();//刷新完成
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
                refresh.finishRefresh();//刷新完成
            }
        });
    }

    private void setData(IntegralInfoBean data) {
        tvMemberLevel.setText(String.format(Locale.CHINA, "会员等级 Lv%d", data.getLevel()));
        // Concatenating with an empty string passes a String, because TextView.setText(int) would
        // treat the number as a string resource id.
        tvMemberIntegratingValue.setText("" + data.getIntegral());
        tvContinuousSignCount.setText(String.format(Locale.CHINA, "已连续签到 %d 天", data.getContinued()));
        //设置日期前后类型
        if (data.getSignInfo() != null) {
            // Today is formatted to yyyy-MM-dd and parsed back so dateNow is midnight; sign dates
            // parsed with the same pattern are also midnight, so the comparison below compares
            // whole days (today at 15:30 and a sign date of today compare equal).
            String date = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");//获取当前日期
            SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date dateNow = DateTimeUtils.parseDate(date, "yyyy-MM-dd");
            for (int i = 0; i < data.getSignInfo().size(); i++) {
                Date signDay;
                try {
                    signDay = datePattern.parse(data.getSignInfo().get(i).getSignDate());
                    // A positive result means today is later than the sign day, so that day is in
                    // the past; negative means a future day.
                    int compareDateResult = dateNow.compareTo(signDay);
                    if (compareDateResult == 0) {//等于
                        data.getSignInfo().get(i).setDateType(MemberIntegratingBean.DATE_TYPE.TODAY);
                    } else if (compareDateResult > 0) {//大于
                        data.getSignInfo().get(i).setDateType(MemberIntegratingBean.DATE_TYPE.DATE_BEFORE);
                    } else {//小于
                        data.getSignInfo().get(i).setDateType(MemberIntegratingBean.DATE_TYPE.DATE_AFTER);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if (data.getLevelVO() != null) {
            // Only the value 1 counts as authenticated; any other value takes the unauthenticated
            // branch below.
            if (data.getLevelVO().getIsAuthentication() == 1) {//已认证会员
                // Levels 1 to 4 have their own avatar; any other level keeps whatever image the
                // avatar already shows.
                if (data.getLevelVO().getLevel() == 1) {
                    iv_avatar.setImageResource(R.drawable.icon_member_level1);
                } else if (data.getLevelVO().getLevel() == 2) {
                    iv_avatar.setImageResource(R.drawable.icon_member_level2);
                } else if (data.getLevelVO().getLevel() == 3) {
                    iv_avatar.setImageResource(R.drawable.icon_member_level3);
                } else if (data.getLevelVO().getLevel() == 4) {
                    iv_avatar.setImageResource(R.drawable.icon_member_level4);
                }
                llUnauthorized.setVisibility(View.GONE);
                llAuthorized.setVisibility(View.VISIBLE);
                tvMemberLevelExperience.setTextColor(Color.WHITE);
                tvMemberLevel.setTextColor(Color.WHITE);
                // Replaces the "Lv" text set at the top of setData; that text remains only when
                // the response has no level object.
                tvMemberLevel.setText(data.getLevelVO().getLevelName());
                pbMemberExperience.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progress_horizontal_member_experience, null));
            } else {
                llAuthorized.setVisibility(View.GONE);
                llUnauthorized.setVisibility(View.VISIBLE);
                // 0x80 alpha is 128 of 255, so unauthenticated text is white at about half
                // opacity.
                tvMemberLevelExperience.setTextColor(Color.parseColor("#80ffffff"));
                tvMemberLevel.setTextColor(Color.parseColor("#80ffffff"));
                tvMemberLevel.setText(String.format(Locale.CHINA, "%s(未认证)", data.getLevelVO().getLevelName()));
                iv_avatar.setImageResource(R.drawable.icon_member_level_unauthorized);
                pbMemberExperience.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.progress_horizontal_member_experience_unauthentication, null));
            }
            // The privilege list comes from the same level object, so it is refreshed only when
            // that object is present.
            membersInterestsAdapter.setNewInstance(data.getLevelVO().getPrivilege());
            // For example experience 30 and next level 100 shows 30/100, and with max 100 and
            // progress 30 the bar is 30% full.
            tvMemberLevelExperience.setText(String.format(Locale.CHINA, "下一等级%d/%d", data.getLevelVO().getExperience(), data.getLevelVO().getNextExperience()));
            pbMemberExperience.setMax(data.getLevelVO().getNextExperience());
            // The animated setProgress overload exists only from API 24 (N); older devices set the
            // value without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbMemberExperience.setProgress(data.getLevelVO().getExperience(), true);
            } else {
                pbMemberExperience.setProgress(data.getLevelVO().getExperience());
            }
        }
        // The server sign list replaces the locally built week; its date types were set in the
        // loop above.
        memberIntegratingAdapter2.setDataList(data.getSignInfo());
        memberIntegratingAdapter2.notifyDataSetChanged();
    }

    /**
     * Sets up the two-column recommended goods grid; its adapter starts with no data and is filled
     * by getRecommendShopData.
     */
    private void initIntegratingGoods() {
        RecyclerView rvRecommendGoods = findViewById(R.id.recyclerview_recommend_goods);
        rvRecommendGoods.setNestedScrollingEnabled(false);//关闭嵌套滑动
        //错列网格
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvRecommendGoods.setLayoutManager(staggeredGridLayoutManager);
        recommendGoodsAdapter = new MemberIntegratingRecommendGoodsAdapter(null, this);
        rvRecommendGoods.setAdapter(recommendGoodsAdapter);
    }

    private List<MemberIntegratingRecommendGoodEntity> initRecommendGoodData() {
        List<MemberIntegratingRecommendGoodEntity> list = new ArrayList<>();
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/prod_ms_app/7jByWirwMA4NyQJEkyQi", "aprilia SRMax 250",
                "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 22200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FokoV7ZUGkdGAFTSqkoe-HZ7qy61", "aprilia SRMax 250",
                "这里是文字内容介绍", 18888, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FnTCunvO2R82bPLG198eyLrii4-W", "aprilia SRMax 250",
                "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/Fu2S6TLd4FXMiywDyA_KCRlDQEYU", "aprilia SRMax 250",
                "这里是文字内容", 48888, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FiDiAKCCEzwTroSN2A2JIDW7lyfK", "aprilia SRMax 250",
                "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 351, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/Fst3JqYzwHk0HSMkssYdsG0fJG7p", "aprilia SRMax 250",
                "这里是文字内", 48888, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FjOSpei-ShuoOI_mV_I08HH-bDzv", "aprilia SRMax 250",
                "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48888, 200));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FhaBUc-BuI0mrBZLeWmnEpU3GGOE", "aprilia SRMax 250",
                "这里是文字内", 488888, 1200000));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FrXbuZMOIsWF9UstleiwQUvWmcx6", "aprilia SRMax 250",
                "这里是文字内容介绍超两行就用省略号表示这里是文字内容介绍超两行就用省略号表示", 48, 20021));
        list.add(new MemberIntegratingRecommendGoodEntity(100, "https://cdn.app.example/FhbFDnwoG7HMcL-6BaCYrxNH-Ngy", "aprilia SRMax 250",
                "这里是文字内", 4, 2));
        return list;
    }

    /**
     * Sets up the vertical daily-task list; only taps on each row's tv_task_status view reach the
     * click handler below.
     */
    private void initTask() {
        RecyclerView recyclerViewTask = findViewById(R.id.recyclerview_task);
        recyclerViewTask.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTask.setNestedScrollingEnabled(false);//关闭嵌套滑动
        taskAdapter = new MemberIntegratingTaskAdapter(R.layout.item_member_integrating_task, this);
        taskAdapter.addChildClickViewIds(R.id.tv_task_status);
        taskAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                List<MemberIntegratingTaskBean> beanList = adapter.getData();
                // Skips a position that is beyond the current list, for example after the list was
                // replaced between layout and tap.
                if (beanList != null && beanList.size() > position) {
                    MemberIntegratingTaskBean bean = beanList.get(position);
                    // The invite task opens the invite screen whatever its counts are.
                    if ("邀请新用户".equals(bean.getTaskName())) {
                        startActivity(new Intent(MemberIntegratingActivity.this, InviteFriendsActivity.class));
                    } else {
                        // A task with count 0 and completed 0 only navigates: shopping opens the
                        // shop web page, any other task opens the main screen and closes this one.
                        if (bean.getTaskCount() == 0 && bean.getCompleted() == 0) {
                            if ("商城购物".equals(bean.getTaskName())) {
                                Intent intentShopping = new Intent(MemberIntegratingActivity.this, WebActivity.class);
                                WebEntity webEntity = new WebEntity();
                                webEntity.url = "https://h5.app.example/#/pages/home/index";
                                webEntity.other = "shop";
                                intentShopping.putExtra("webEntity", webEntity);
                                startActivity(intentShopping);
                            } else {
                                startActivity(new Intent(MemberIntegratingActivity.this, MainActivity.class).putExtra("go_main_page", true));
                                finish();
                            }
                            return;
                        } else if (bean.getTaskCount() == bean.getCompleted()) return;
                        // Sign-in with none completed (for example 0 of 1) signs in here; any
                        // other task still below its count goes to the main screen, and sign-in
                        // with some but not all completed does nothing.
                        if ("签到".equals(bean.getTaskName()) && bean.getCompleted() == 0) {
                            signIn();
                        } else {
                            if (!"签到".equals(bean.getTaskName())) {
                                Intent intent = new Intent(MemberIntegratingActivity.this, MainActivity.class).putExtra("go_main_page", true);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });
        // These seven rows are shown until getDailyTaskData replaces them with setNewInstance.
        taskAdapter.setNewInstance(initTaskTestData());
        recyclerViewTask.setAdapter(taskAdapter);
        recyclerViewTask.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildAdapterPosition(view);
                parent.getChildCount();
                // Adds a 28 dp gap below every task row; dp2px converts that to pixels for the
                // screen density.
                outRect.bottom = ScreenUtils.dp2px(MemberIntegratingActivity.this, 28);
            }
        });
    }

    private List<MemberIntegratingTaskBean> initTaskTestData() {
        List<MemberIntegratingTaskBean> list = new ArrayList<>();
        list.add(new MemberIntegratingTaskBean("签到", "每日签到获取1积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("发布内容", "每日发布内容动态获取1积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("邀请新用户", "邀请新用户注册获取50积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("每日分享", "分享首页内容或话题活动获取1积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("商城购物", "商城购物,满10元反1积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("点赞", "点赞动态,每次获取1积分", 1, 0));
        list.add(new MemberIntegratingTaskBean("评论", "评论动态,每次获取1积分", 1, 0));
        return list;
    }

    /**
     * Finds and wires the header, the sign-in calendar and the privileges list; it must run before
     * any request callback, since those write to the views found here.
     */
    private void init() {
        //字体文件
        fontFace = Typeface.createFromAsset(getAssets(), "integrating_value.ttf");
        rtvUnauthorized = findViewById(R.id.rtv_unauthorized);
        rtvUnauthorized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未认证
                startActivity(new Intent(MemberIntegratingActivity.this, IntegratingMemberAuthActivity.class));
            }
        });
        SpannableString spannableString = new SpannableString(rtvUnauthorized.getText().toString());
        // Underlines from character index 12 to the end of the layout text, so that text must be
        // at least 12 characters long or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new UnderlineSpan(), 12, rtvUnauthorized.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rtvUnauthorized.setText(spannableString);
        //未认证
        llUnauthorized = findViewById(R.id.ll_unauthorized);
        //已认证
        llAuthorized = findViewById(R.id.ll_authorized);
        //我的权益点击布局,右边箭头和折叠布局
        llMyMemberInterests = findViewById(R.id.ll_my_member_interests);
        // The listener reads expandableLayout and ivArrow, which are assigned a few lines below;
        // that works because a tap can only happen after init has finished.
        llMyMemberInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {//已展开
                    expandableLayout.collapse();//关闭收起
                    ivArrow.setRotation(0);
                } else {//未展开
                    expandableLayout.expand();//展开
                    // A 180 degree turn points the arrow the other way while the privilege list is
                    // open, and 0 restores it when collapsed.
                    ivArrow.setRotation(180);
                }
            }
        });
        //我的权益右边箭头
        ivArrow = findViewById(R.id.iv_arrow);
        //我的权益折叠的内容布局
        expandableLayout = findViewById(R.id.expandable_layout);
        //进度条
        pbMemberExperience = findViewById(R.id.pb_member_experience);
        //会员等级经验
        tvMemberLevelExperience = findViewById(R.id.tv_member_level_experience);
        //签到积分连续
        tvContinuousSignCount = findViewById(R.id.tv_continuous_sign_count);
        //会员等级
        tvMemberLevel = findViewById(R.id.tv_member_level);
        //会员积分
        tvMemberIntegratingValue = findViewById(R.id.tv_member_integrating_value);
        //会员积分数字应用字体文件
        tvMemberIntegratingValue.setTypeface(fontFace);

        refresh = findViewById(R.id.refresh);
        // The activity itself handles pull-to-refresh through onRefresh.
        refresh.setOnRefreshListener(MemberIntegratingActivity.this);
        refresh.setEnableLoadMore(false);
        //积分商城
        findViewById(R.id.ll_integrating_shop).setOnClickListener((v) -> {
            startActivity(new Intent(MemberIntegratingActivity.this, IntegratingShopActivity.class));
        });
        //积分明细
        findViewById(R.id.ll_integrating_detail).setOnClickListener((v) -> {
            startActivity(new Intent(MemberIntegratingActivity.this, IntegratingDetailActivity.class));
        });
        //签到按钮
        findViewById(R.id.btn_sign_in).setOnClickListener((v) -> {
            signIn();
        });
        // Assigned here so setData, which runs only after a network response, can swap the level
        // avatar.
        iv_avatar = findViewById(R.id.iv_avatar);

        //签到列表
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with the seven days of the current week, so the calendar has dates
        // before the points response arrives.
        memberIntegratingAdapter2 = new MemberIntegratingAdapter2(this, initIntegralTestData());
        memberIntegratingAdapter2.setOnItemClickListener(new MemberIntegratingAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String signDate) {
                //比较日期数据签到类型：是否补签 是否签到
                String date = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");//获取当前日期
                SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Date dateNow = DateTimeUtils.parseDate(date, "yyyy-MM-dd");
                Date signDay;
                try {
                    signDay = datePattern.parse(signDate);
                    //日期比较
                    int compareDateResult = dateNow.compareTo(signDay);
                    if (compareDateResult == 0) {
                        signIn();
                    } else if (compareDateResult > 0) {//大于
                        supplementSign(signDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(memberIntegratingAdapter2);

        // Offsets are raw pixels, not dp. When every item takes one span, positions 0 to 3 form
        // the first row and 4 to 6 the second, so positions 3 and 6 end their rows without a right
        // gap and only the second row gets a top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == 1 || position == 2 || position == 4 || position == 5) {
                    outRect.right = 18;
                }
                if (position == 4 || position == 5 || position == 6) {
                    outRect.top = 18;
                }
            }
        });
        // Four columns; a position the adapter reports as a header spans two of them, and every
        // other item takes one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return memberIntegratingAdapter2.isHeader(position) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        //我的权益
        RecyclerView recyclerViewMembersInterests = findViewById(R.id.recyclerview_members_interests);
        // Lays privilege items out in rows that wrap to the next line and align to the start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        //设置主轴排列方式
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        //设置所有子View在 每行/每列 中的对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerViewMembersInterests.setLayoutManager(flexboxLayoutManager);
        membersInterestsAdapter = new MembersInterestsAdapter(R.layout.item_integrating_member_interests);
        recyclerViewMembersInterests.setAdapter(membersInterestsAdapter);
        recyclerViewMembersInterests.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each privilege item gets a 10 dp gap above and a 20 dp gap to its left.
                outRect.top = ScreenUtils.dp2px(MemberIntegratingActivity.this, 10);
                outRect.left = ScreenUtils.dp2px(MemberIntegratingActivity.this, 20);
            }
        });
    }

    /**
     * Builds seven calendar entries, gives each one a date of the current week and tags it as
     * past, today or future, in the same way as setData. The date helper must return at most seven
     * dates, or list.get(i) throws; entries beyond the number of dates returned keep no date.
     */
    private List<MemberIntegratingBean> initIntegralTestData() {
        List<MemberIntegratingBean> list = new ArrayList<>();
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        list.add(new MemberIntegratingBean(0));
        //根据当前时间戳获取本周每天的日期
        List<String> weekDayDate = DateTimeUtils.getAllWeekDayDateByMillis(System.currentTimeMillis(), "yyyy-MM-dd");
        String date = DateTimeUtils.formatDate(new Date(), "yyyy-MM-dd");//获取当前日期
        SimpleDateFormat datePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date dateNow = DateTimeUtils.parseDate(date, "yyyy-MM-dd");
        for (int i = 0; i < weekDayDate.size(); i++) {
            list.get(i).setSignDate(weekDayDate.get(i));
            Date signDay;
            try {
                signDay = datePattern.parse(list.get(i).getSignDate());

                //日期比较
                int compareDateResult = dateNow.compareTo(signDay);
                if (compareDateResult == 0) {//等于
                    list.get(i).setDateType(MemberIntegratingBean.DATE_TYPE.TODAY);
                } else if (compareDateResult > 0) {//大于
                    list.get(i).setDateType(MemberIntegratingBean.DATE_TYPE.DATE_BEFORE);
                } else {//小于
                    list.get(i).setDateType(MemberIntegratingBean.DATE_TYPE.DATE_AFTER);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Makes up a missed day by sending its yyyy-MM-dd string under the key "sginDate" in the
     * common request map. Success shows the server message and reloads points info without the
     * full loader and tasks with state 1, which replaces the list. Failure only shows the message.
     */
    private void supplementSign(String signDate) {
        HashMap<String, Object> map = BaseMapUtil.getMapData();
        map.put("sginDate", signDate);
        RetrofitUtils.getApiUrl().supplementSign(BaseMapUtil.getRequestBody(map)).compose(RxHelper.observableIO2Main(this)).subscribe(new MyObserver<NullDataBean>(this, true) {
            @Override
            public void onSuccess(NullDataBean data, String msg) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
                getIntegralInfo(false);
                getDailyTaskData(1);
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
            }
        });
    }

    private void registerAccount() {
        RetrofitUtils.getApiUrl().integralRegisterAccount("token").compose(RxHelper.observableIO2Main(MemberIntegratingActivity.this)).subscribe(new MyObserver<NullDataBean>(this, true) {
            @Override
            public void onSuccess(NullDataBean data, String msg) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
            }
        });
    }

    /**
     * Shared by the sign-in button, a tap on today's calendar cell and the sign-in task. Success
     * shows the message and reloads points info and the task list so the streak and task status
     * update.
     */
    private void signIn() {
        RetrofitUtils.getApiUrl().integralSignIn().compose(RxHelper.observableIO2Main(MemberIntegratingActivity.this)).subscribe(new MyObserver<NullDataBean>(this, true) {
            @Override
            public void onSuccess(NullDataBean data, String msg) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
                getIntegralInfo(false);
                //签到完成刷新列表
                getDailyTaskData(1);
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                ToastUtils.showShortToast(MemberIntegratingActivity.this, msg);
            }
        });
    }

    /**
     * Reloads all three sections; state 1 makes both list requests replace their lists rather than
     * append.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //从第一页开始刷新
        getIntegralInfo(false);
        getRecommendShopData(1);
        getDailyTaskData(1);
    }

    /**
     * Loads the recommended goods. A successful response re-enables refresh. Empty data with state
     * 0 or 1 clears the grid, while any other state only marks that no more data exists. Non-empty
     * data replaces the list for 0 or 1 and appends for any other state. Failure only ends the
     * refresh, and the grid keeps its previous items.
     */
    private void getRecommendShopData(int dataState) {
        RetrofitUtils.getApiUrl().getIntegralRecommendGoods().compose(RxHelper.observableIO2Main(this)).subscribe(new MyObserver<List<IntegralShopGoodBean.RecordsBean>>(this, false) {
            @Override
            public void onSuccess(List<IntegralShopGoodBean.RecordsBean> data, String msg) {
                refresh.setEnableRefresh(true);
                if (data == null || data.size() == 0) {
                    if (dataState == 0 || dataState == 1) {
                        refresh.finishRefresh();
                        recommendGoodsAdapter.setList(null);
                        recommendGoodsAdapter.notifyDataSetChanged();
                    } else {
                        refresh.setNoMoreData(true);//加载全部数据完毕标识
                    }
                } else {
                    if (dataState == 0 || dataState == 1) {
                        recommendGoodsAdapter.setList(data);
                        recommendGoodsAdapter.notifyDataSetChanged();
                        refresh.finishRefresh();
                    } else {
                        recommendGoodsAdapter.addList(data);
                        recommendGoodsAdapter.notifyDataSetChanged();
                        refresh.finishLoadMore();//结束加载更多
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                refresh.finishRefresh();
            }
        });
    }

    /**
     * Loads the daily tasks with the same state rules as getRecommendShopData: 0 or 1 replaces the
     * rows set in initTask, any other state appends. An empty response with 0 or 1 clears the
     * list, and failure only ends the refresh.
     */
    private void getDailyTaskData(int dataState) {
        RetrofitUtils.getApiUrl().getMemberIntegralDailyTask().compose(RxHelper.observableIO2Main(this)).subscribe(new MyObserver<List<MemberIntegratingTaskBean>>(this, false) {
            @Override
            public void onSuccess(List<MemberIntegratingTaskBean> data, String msg) {
                refresh.setEnableRefresh(true);
                if (data == null || data.size() == 0) {
                    if (dataState == 0 || dataState == 1) {
                        refresh.finishRefresh();
                        taskAdapter.setList(null);
                        taskAdapter.notifyDataSetChanged();
                    } else {
                        refresh.setNoMoreData(true);//加载全部数据完毕标识
                    }
                } else {
                    if (dataState == 0 || dataState == 1) {
                        taskAdapter.setNewInstance(data);
                        taskAdapter.notifyDataSetChanged();
                        refresh.finishRefresh();
                    } else {
                        taskAdapter.addData(data);
                        taskAdapter.notifyDataSetChanged();
                        refresh.finishLoadMore();//结束加载更多
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String msg, String errorType) {
                refresh.finishRefresh();
            }
        });
    }

    /**
     * Supplies the layout resource for this screen to the base activity.
     */
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_member_integrating;
    }
}
