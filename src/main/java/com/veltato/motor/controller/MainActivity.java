/*
 * Hosts the app's five bottom-tab fragments and keeps their selection across recreation and
 * logout. It listens for chat SDK messages to fill the local contact and team caches, and shows a
 * forced-logout dialog when the launch or new intent carries an account flag. It also runs the
 * publish flow for four kinds of post that arrive as EventBus maps. onMessageEvent stores pubType
 * and the matching entity, and startPub uploads any images first. onUploadSuccess or an empty
 * image list leads to doPub, which sends the request. Success goes through pubSuccess, while
 * failures save the entity back as a draft. pubType and the entity fields are shared state, set by
 * onMessageEvent, read by doPub and onUploadError, and cleared only by pubSuccess.
 */
package com.veltato.motor.controller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.util.EMLog;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.fragment.CircleFragment;
import com.veltato.motor.controller.fragment.FriendsFragment;
import com.veltato.motor.controller.fragment.MyFragmentNew;
import com.veltato.motor.controller.fragment.NormalMotorFragment;
import com.veltato.motor.controller.fragment.ServiceFragment;
import com.veltato.motor.database.greenDao.util.ArticleEntityUtil;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.im.ui.ConversationListFragment;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.AskEntity;
import com.veltato.motor.model.entity.ChatEntity;
import com.veltato.motor.model.entity.DynamicEntity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.model.entity.RidingEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.TransEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.GpsUtil;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.PromptDialog;
import com.veltato.motor.widget.dialog.PublishDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseButterKnifeActivity implements UploadSuccessListener {

    /**
     * Requested together by requestPermissions: three location permissions plus external storage
     * read and write. Each denied entry reaches onDenied separately, and each denial shows the
     * hint dialog.
     */
    public static final String[] ACCESS_DATA = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Tab indices used everywhere in this class follow initTab: home 0, friend 1, ride 2, service
     * 3, me 4. setTabFocus and mFragments use the same numbering.
     */
    @BindView(R.id.index_bottom_home)
    public LinearLayout index_bottom_home;
    @BindView(R.id.index_bottom_friend)
    public LinearLayout index_bottom_friend;
    @BindView(R.id.index_bottom_service)
    public LinearLayout index_bottom_service;
    @BindView(R.id.index_bottom_ride)
    public LinearLayout index_bottom_ride;
    @BindView(R.id.index_bottom_me)
    public LinearLayout index_bottom_me;


    /**
     * Shared by initFragment, the tab click handler, loginOutMessage and onResume. switchPage only
     * queues add, hide and show on whatever transaction this field holds, so the caller must begin
     * one before calling it and commit afterwards.
     */
    private FragmentTransaction fTransaction;
    private FragmentManager mManager;
    private boolean isFirstIn;
    /**
     * Set to true only after the exception dialog has actually been shown. It stays false if
     * show() throws inside showExceptionDialog.
     */
    public boolean isConflict = false;
    /**
     * Last selected tab, 0 to 4. onSaveInstanceState stores it under "select_position", and
     * initFragment reads it back on recreation.
     */
    private int curSelectedTab = 0;
    /**
     * Filled in tab order: circle, friends, riding, service, my. switchPage and refreshTab index
     * straight into it, so this order must match the tab indices.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private boolean isCurrentAccountRemoved = false;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver internalDebugReceiver;
    private ConversationListFragment conversationListFragment;

    CircleFragment circleFragment;

    AnimationDrawable animationDrawable;
    PublishDialog publishDialog;
    List<ImagePathVO> images = new ArrayList<>();
    FriendsFragment friendsFragment;
    NormalMotorFragment ridingFragment;
    ServiceFragment serviceFragment;
    MyFragmentNew myFragment;
    /**
     * Publish kind: 0 dynamic, 1 article, 2 repost, 3 question, and -1 for no publish in progress.
     * onMessageEvent sets it from the event's "type" entry, and only pubSuccess resets it to -1.
     */
    int pubType = -1;
    DynamicEntity dynamicEntity;
    ArticleEntity articleEntity;
    /**
     * Clone taken in onMessageEvent before pubArticle rewrites item urls, content and images on
     * articleEntity. Every article failure path writes this clone to the local article store, so
     * the saved draft keeps its state from before the publish attempt.
     */
    ArticleEntity oldArticleEntity;
    TransEntity transEntity;
    AskEntity askEntity;
    boolean isRiding = false;
    RidingEntity ridingEntity;
    UserEntity userEntity;
    /**
     * Comes from the article event's "selectList" entry. pubArticle matches each value's position
     * against the article items to build the images array.
     */
    HashMap<Integer, PublishItemEntity> selectList;
    int type;
    String feedId;
    /**
     * Created on the activity's thread. Its only job here is to dismiss publishDialog 1000 ms
     * after a success or failure state is shown.
     */
    private Handler handler = new Handler();
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean enableSliding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent checks below run after super.onCreate, so the layout is inflated, but they
        // return before tabs, fragments and the publish dialog are set up.
        super.onCreate(savedInstanceState);
        StatusbarColorUtils.setLightStatusBar(this,true);
        //make sure activity will not in background if user is logged into another device or removed
        if (getIntent() != null &&
                (getIntent().getBooleanExtra("account_removed", false) ||
                        getIntent().getBooleanExtra("kicked_by_change_password", false) ||
                        getIntent().getBooleanExtra("kicked_by_another_device", false))) {
            // Account removed or kicked: the chat session is logged out before this activity
            // finishes and the login screen opens.
            MotorHelper.getInstance().logout(false, null);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        } else if (getIntent() != null && getIntent().getBooleanExtra("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // initTab focuses tab 0 first. initFragment can then override that with the restored tab
        // when a saved state exists.
        initTab();
        initFragment(savedInstanceState);
        // The version check runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            getAppVersion();
        }
        addAction(this, "startApp", "打开应用");
        initPublish();
        initAccessToken();
    }

    /**
     * Asks the OCR SDK for an access token asynchronously. On success it stores the token and sets
     * hasGotToken on the application object. On error it only prints the stack trace, so
     * hasGotToken keeps its previous value.
     */
    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                MotorApplication.getInstance().baiduToken = result.getAccessToken();
                Log.i("token", "onResult: " + MotorApplication.getInstance().baiduToken);
                MotorApplication.getInstance().hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }
    /**
     * Maps an exception type to a message resource by exact string match. Any other value, for
     * example "timeout", falls back to R.string.Network_error. Callers here pass only the three
     * literals, which matters because a null argument would throw on equals.
     */
    private int getExceptionMessageId(String exceptionType) {
        if (exceptionType.equals("conflict")) {
            return R.string.connect_conflict;
        } else if (exceptionType.equals("account_removed")) {
            return R.string.em_user_remove;
        } else if (exceptionType.equals("user_forbidden")) {
            return R.string.user_forbidden;
        }
        return R.string.Network_error;
    }

    /**
     * 当前登录用户在其他设备登录异常提示
     */
    private AlertDialog.Builder exceptionBuilder;

    /**
     * show the dialog when user met some exception: such as login on another device, user removed or user forbidden
     */
    private boolean isExceptionDialogShow = false;

    /**
     * Raises isExceptionDialogShow before anything else so that showExceptionDialogFromIntent
     * won't stack a second dialog. The chat session is logged out right away, before the user
     * confirms. Pressing the button clears the flag and exceptionBuilder, wipes local login state
     * through loginOut, and opens LoginActivity. Nothing is shown if the activity is already
     * finishing. Exceptions from create or show are caught and printed.
     */
    private void showExceptionDialog(String exceptionType) {
        isExceptionDialogShow = true;
        MotorHelper.getInstance().logout(false, null);
        String title = getResources().getString(R.string.Logoff_notification);
        if (!MainActivity.this.isFinishing()) {
            try{
                promptDialog.create(title,getString(getExceptionMessageId(exceptionType)),
                        getString(R.string.ok),new PromptDialog.OnPromptListener() {
                    @Override
                    public void onPromptClick() {
                        exceptionBuilder = null;
                        isExceptionDialogShow = false;
                        loginOut();
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }).show();
                isConflict = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every shared preference, then writes back "protocol" as true and "firstEnter" as
     * false. That order is needed because writing those two before clear would lose them. It then
     * marks group lists for refresh, clears the cached user info, opens login and posts LOGIN_OUT
     * on EventBus so other screens can react.
     */
    private void loginOut(){
        SharedPrefsUtil.removeValue(this, "current_motor");
        SharedPrefsUtil.clear(this);
        SharedPrefsUtil.putValue(this, "protocol", true);
        SharedPrefsUtil.putValue(this, "firstEnter", false);
        MotorApplication.needRefreshGroupList = true;
        ToastUtils.showShortToast(this, R.string.button_logout);
        startActivity(new Intent(this, LoginActivity.class));
        MotorApplication.getInstance().setUserInfo(null);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.LOGIN_OUT, ""));
    }

    /**
     * Checks the flags in a fixed order: conflict, account_removed, user_forbidden. Only the first
     * match opens a dialog, and only while no dialog is already showing. The two kicked flags open
     * LoginActivity directly, whatever isExceptionDialogShow holds.
     */
    private void showExceptionDialogFromIntent(Intent intent) {
        EMLog.e(TAG, "showExceptionDialogFromIntent");
        if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {
            showExceptionDialog("conflict");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {
            showExceptionDialog("account_removed");
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {
            showExceptionDialog("user_forbidden");
        } else if (intent.getBooleanExtra("kicked_by_change_password", false) || intent.getBooleanExtra("kicked_by_another_device", false)) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionDialogFromIntent(intent);
    }

    /**
     * Builds the five fragments in tab order and shows the current tab. On a fresh start each
     * fragment is new, so isAdded is false and all five go into mFragments. On recreation each
     * fragment comes back from the key written by onSaveInstanceState, and a new instance is made
     * if that key is missing. commitAllowingStateLoss lets the commit run even after state has
     * been saved.
     */
    private void initFragment(Bundle savedInstanceState) {
        mFragments.clear();
        mManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            circleFragment = new CircleFragment();
            if (!circleFragment.isAdded()) mFragments.add(circleFragment);
            friendsFragment = new FriendsFragment();
            if (!friendsFragment.isAdded()) mFragments.add(friendsFragment);
            ridingFragment = new NormalMotorFragment();
            if (!ridingFragment.isAdded()) mFragments.add(ridingFragment);
            serviceFragment = new ServiceFragment();
            if (!serviceFragment.isAdded()) mFragments.add(serviceFragment);
            myFragment = new MyFragmentNew();
            if (!myFragment.isAdded()) mFragments.add(myFragment);
        } else {
            circleFragment = (CircleFragment) getSupportFragmentManager().getFragment(savedInstanceState, "circle_fragment");
            if (circleFragment == null) circleFragment = new CircleFragment();
            mFragments.add(circleFragment);
            friendsFragment = (FriendsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "friends_fragment");
            if (friendsFragment == null) friendsFragment = new FriendsFragment();
            mFragments.add(friendsFragment);
            ridingFragment = (NormalMotorFragment) getSupportFragmentManager().getFragment(savedInstanceState, "riding_fragment");
            if (ridingFragment == null) ridingFragment = new NormalMotorFragment();
            mFragments.add(ridingFragment);
            serviceFragment = (ServiceFragment) getSupportFragmentManager().getFragment(savedInstanceState, "service_fragment");
            if (serviceFragment == null) serviceFragment = new ServiceFragment();
            mFragments.add(serviceFragment);
            myFragment = (MyFragmentNew) getSupportFragmentManager().getFragment(savedInstanceState, "my_fragment");
            if (myFragment == null) myFragment = new MyFragmentNew();
            mFragments.add(myFragment);
            // getInt returns 0 when the key is absent, so a bundle without "select_position" falls
            // back to the home tab.
            curSelectedTab = savedInstanceState.getInt("select_position");
        }
        fTransaction = mManager.beginTransaction();
        switchPage(curSelectedTab);
        if (savedInstanceState != null) {
            // Only on recreation does the bar need refocusing here, because initTab already
            // focused tab 0 for a fresh start.
            setTabFocus(curSelectedTab);
        }
        fTransaction.commitAllowingStateLoss();
    }

    /**
     * Contact cache keyed by user id. It is loaded from MotorDBManager on first use and reloaded
     * whenever it is null or empty.
     */
    private Map<String, EaseUser> mUsers;
    /**
     * Fetches a user profile from the server when the id is not cached, or when the cached user's
     * isIllegalUser() returns false. The result is parsed as UserEntity. Only an entity with a
     * non-empty userId is used: it becomes an EaseUser, is cached in mUsers, is saved through
     * MotorHelper, and tab 3 is refreshed. Errors are ignored, so the next message for that id
     * tries again.
     */
    private void existEaseUser(final String conversationId){
        if (mUsers==null || mUsers.size()<=0){
            mUsers = MotorDBManager.getInstance().getContactList();
        }
        LogUtil.e(TAG,"聊天人数 = " + mUsers.size());
        if (!mUsers.containsKey(conversationId) || !mUsers.get(conversationId).isIllegalUser()){
            getUserInfoDetail(conversationId, false, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    LogUtil.e(TAG,TAG + " result = " + result);
                    UserEntity entity = JSON.parseObject(parseResult(result, false), UserEntity.class);
                    // A response that parses but carries no userId is treated like a failure and
                    // nothing is cached.
                    if (entity!=null && !TextUtils.isEmpty(entity.userId)){
                        EaseUser user = new EaseUser(conversationId);
                        user.setAvatar(entity.headimgUrl);
                        user.setNickname(entity.nickname);
                        user.setUpdateTime(System.currentTimeMillis());
                        user.setUserId(entity.userId);
                        // isFollowed is stored as its string form. Stick and block always start as
                        // the string "false" for a user created here.
                        user.setFollow(String.valueOf(entity.isFollowed));
                        user.setStick("false");
                        user.setBlock("false");
                        mUsers.put(conversationId, user);
                        MotorHelper.getInstance().saveContact(user);
                        refreshTab(3);
                    }
                }
                @Override
                public void onHandleErrorResult(String result) {}
            });
        }
    }

    /**
     * Looks the team up in the local DB and fetches details from the server when there is no row
     * or isIllegalTeam() returns true. The success callback saves a new row or updates the
     * existing one, depending on whether teamEntity was found before the request. Errors are
     * ignored.
     */
    private void existTeam(final String conversationId){
        final TeamEntity teamEntity = MotorDBManager.getInstance().getSingleTeam(conversationId);
        if (teamEntity == null || teamEntity.isIllegalTeam()){
            getTeamDetail("", conversationId, false, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    TeamEntity entity = JSON.parseObject(parseResult(result, false), TeamEntity.class);
                    if (teamEntity == null){
                        MotorDBManager.getInstance().saveTeam(entity);
                    }else{
                        MotorDBManager.getInstance().updateTeam(entity);
                    }
                }

                @Override
                public void onHandleErrorResult(String result) {

                }
            });
        }
    }

    /**
     * Registered in registerEM on every onResume and removed in onDestroy. The callbacks that
     * change the unread badge end in refreshTab(3), which moves its work to the UI thread.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            try{
                // Every incoming message is first passed to the notifier. For a one-to-one chat
                // the conversation id is looked up as a user. For a group chat it is looked up as
                // a team, and the sender id is looked up as a user.
                for (EMMessage message : messages) {
                    MotorHelper.getInstance().getNotifier().onNewMsg(message);
                    if (message.getChatType().equals(EMMessage.ChatType.Chat)){
                        existEaseUser(message.conversationId());
                    }

                    if (message.getChatType().equals(EMMessage.ChatType.GroupChat)){
                        existTeam(message.conversationId());
                        existEaseUser(message.getFrom());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            refreshTab(3);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Command messages only lead to the tab refresh. Each body is cast to
            // EMCmdMessageBody, so a non-command body here would throw.
            for (EMMessage message : messages) {
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                final String action = cmdMsgBody.action();
            }
            refreshTab(3);
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshTab(3);
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {}
    };

    /**
     * Runs on each onResume and hands this activity to MotorHelper before adding the message
     * listener.
     */
    private void registerEM(){
        MotorHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    /**
     * Total unread count over all conversations, as reported by the chat SDK.
     */
    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * Each tab gets its own listener with a fixed index. Tab 0 is focused as the default.
     */
    private void initTab() {
        index_bottom_home.setOnClickListener(new TabOnClickListener(0));
        index_bottom_friend.setOnClickListener(new TabOnClickListener(1));
        index_bottom_ride.setOnClickListener(new TabOnClickListener(2));
        index_bottom_service.setOnClickListener(new TabOnClickListener(3));
        index_bottom_me.setOnClickListener(new TabOnClickListener(4));
        setTabFocus(0);
    }

    /**
     * Click handler for one bottom tab. Tabs 1, 2 and 4 require login: a logged-out user is sent
     * to LoginActivity and the current tab stays. Tabs 0 and 3 open without login. A fade
     * transaction is begun and committed on every click, and it stays empty when the tapped tab is
     * already selected.
     */
    public class TabOnClickListener implements View.OnClickListener {

        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if ((index == 1 || index == 2 || index == 4) && !MotorApplication.getInstance().isLogin()){
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                return;
            }

            fTransaction = mManager.beginTransaction();
            fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (curSelectedTab != index) {
                setTabFocus(index);
                switchPage(index);
            }
            fTransaction.commit();
        }

    }

    /**
     * Does nothing until fTransaction has been set. While the fragment at index is not yet added,
     * each fragment in the loop is added to activity_main_content. Every fragment is then hidden,
     * the one at index is shown again, and the rest get setUserVisibleHint(false). index must lie
     * within mFragments, or get throws.
     */
    private void switchPage(int index) { // 根据index切换不同的标签页
        if (fTransaction != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (!mFragments.get(index).isAdded()) {
                    fTransaction.add(R.id.activity_main_content, mFragments.get(i));
                }
                fTransaction.hide(mFragments.get(i));
                if (index == i) { // 显示需要的fragment
                    fTransaction.show(mFragments.get(i));

                } else { // 将其他fragment设置为不可见
                    mFragments.get(i).setUserVisibleHint(false);
                }
            }
        }
    }

    /**
     * Stores each fragment that is non-null under the keys initFragment reads back, plus the
     * selected tab under "select_position".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (circleFragment != null) {
            getSupportFragmentManager().putFragment(outState, "circle_fragment", circleFragment);
        }
        if (myFragment != null) {
            getSupportFragmentManager().putFragment(outState, "my_fragment", myFragment);
        }
        if (ridingFragment != null) {
            getSupportFragmentManager().putFragment(outState, "riding_fragment", ridingFragment);
        }
        if (serviceFragment != null) {
            getSupportFragmentManager().putFragment(outState, "service_fragment", serviceFragment);
        }
        if (friendsFragment!=null){
            getSupportFragmentManager().putFragment(outState, "friends_fragment", friendsFragment);
        }
        outState.putInt("select_position", curSelectedTab);
    }

    /**
     * Records index as curSelectedTab even when it is out of range. It clears all five tab views,
     * then selects the one for index. A value outside 0 to 4 leaves the bar with no selection.
     */
    private void setTabFocus(int index) { // 标签按钮焦点变化

        curSelectedTab = index;
        index_bottom_home.setSelected(false);
        index_bottom_ride.setSelected(false);
        index_bottom_friend.setSelected(false);
        index_bottom_me.setSelected(false);
        index_bottom_service.setSelected(false);
        switch (index) {
            case 0:
                index_bottom_home.setSelected(true);
                break;
            case 1:
                index_bottom_friend.setSelected(true);
                break;
            case 2:
                index_bottom_ride.setSelected(true);
                break;
            case 3:
                index_bottom_service.setSelected(true);
                break;
            case 4:
                index_bottom_me.setSelected(true);
                break;

            default:
                break;
        }
    }

    /**
     * Each resume re-registers the chat listener, refreshes the message badge, re-applies the
     * current tab and sends the push and store tokens again. switchPage here queues onto the
     * transaction last held in fTransaction, and nothing new is begun or committed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerEM();
        refreshTab(1);
        setTabFocus(curSelectedTab);
        switchPage(curSelectedTab);
        addPushToken();
        unionShopToken();
    }

    /**
     * Sends the current user token as the "token" parameter to a remote register endpoint. All
     * three callbacks are empty, so the outcome is not used. Unlike addPushToken, it runs without
     * a login check.
     */
    private void unionShopToken() {
        params.clear();
        params.put("token", MotorApplication.getInstance().getUserToken());
        getWithoutProgress("https://production.vendor.example/wx/wx/user/register", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String data, Object tag) {

            }

            @Override
            public void onServerError(String data, int type) {

            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    /**
     * Logged-in users only: registers the device push token with deviceType 2 at USER_MODEL +
     * "device". Both outcomes are only logged.
     */
    private void addPushToken() {
        if (MotorApplication.getInstance().isLogin()){
            params.clear();
            params.put("deviceToken",MotorApplication.getInstance().getDeviceToken());
            params.put("deviceType", 2);
            postWithoutProgress(GlobalConstants.USER_MODEL + "device", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String data, Object tag) {
                    LogUtil.e(TAG, "addPushToken = " + data);
                }

                @Override
                public void onServerError(String data, int type) {
                    LogUtil.e(TAG, "Error addPushToken = " + data);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. It maps a tab index to a fragment slot by subtracting one for indices
     * above 2, so refreshTab(3) looks at mFragments index 2 and refreshTab(1) at index 1. It reads
     * the total unread count and checks the list size and entry before use.
     */
    public void refreshTab(int index){
        runOnUiThread(()->{
            int tabIndex = index;
            int unreadCount = getUnreadMsgCountTotal();
            if(tabIndex>2) tabIndex--;
            if (mFragments != null && mFragments.size() >= tabIndex && mFragments.get(tabIndex) != null) {
                Bundle b = new Bundle();
                b.putBoolean("messages", true);
            }
        });

    }

    /**
     * Asks for ACCESS_DATA through PermissionsManager. Granting needs no action, and each denied
     * permission is logged and shows the hint dialog.
     */
    private void requestPermissions() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, ACCESS_DATA, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e(TAG , "Denied permission = " + permission);
                showHintDialog();
            }
        });
    }

    @Override
    public void loginMessage() {

    }

    /**
     * Moves the tab bar back to home at once, and posts the fragment switch through HandlerUtils
     * so it runs as a later task. commitAllowingStateLoss keeps it from throwing if state was
     * saved in between.
     */
    @Override
    public void loginOutMessage() {
        setTabFocus(0);
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                fTransaction = mManager.beginTransaction();
                fTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                switchPage(0);
                fTransaction.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Only RESULT_OK results are forwarded. Request codes 12289 and 12290 go to circleFragment,
     * and 8210 and 8211 go to ridingFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == 12289 || requestCode == 12290){
                circleFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 8210 || requestCode == 8211){
                ridingFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Before removing the chat listener, saves the application's notice list under
     * "mz_notice_cache" as one string. For example, two notices with counts 1 and 3 and contents a
     * and b give "[{msgCountUnread:1,content:a}{msgCountUnread:3,content:b}]". An empty list gives
     * "[]".
     */
    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "MainOnDestroy()");
        String noticeCache = "[";
        for (ChatEntity chatEntity:MotorApplication.noticesEntity){
            noticeCache += ("{" + "msgCountUnread:" + chatEntity.msgCountUnread + "," + "content:" + chatEntity.content + "}");
        }
        SharedPrefsUtil.putValue(MainActivity.this,"mz_notice_cache",noticeCache + "]");
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    /**
     * Must run before any publish event arrives, because onMessageEvent and startPub use
     * publishDialog. This activity is passed to ImageUploadManager as the context.
     */
    private void initPublish() {
        publishDialog = new PublishDialog(this);
        imageUploadManager = new ImageUploadManager(this);
    }

    /**
     * Runs on the main thread for every HashMap posted on EventBus. A "type" entry starts a
     * publish: pubType and the matching entity are stored, then startPub is called. A "progress"
     * entry is honoured only while pubType is 0 or more. It opens the dialog if hidden, caps the
     * value at 90 and applies it only when above the dialog's current progress. For example, 95
     * becomes 90 and is ignored if the dialog already shows 90. Values of 0 or less do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HashMap<String, Object> event) {
        if (event.containsKey("type")) {
            pubType = (int) event.get("type");
            Log.i(TAG, "onMessageEvent:pubType  " + pubType);
            switch (pubType) {
                case 0: {
                    dynamicEntity = (DynamicEntity) event.get("dynamicEntity");
                    startPub(event);
                }
                break;
                case 1: {
                    selectList = (HashMap<Integer, PublishItemEntity>) event.get("selectList");
                    articleEntity = (ArticleEntity) event.get("articleEntity");
                    // The clone is taken before any publish step mutates articleEntity. A missing
                    // "articleEntity" entry would throw here.
                    oldArticleEntity = (ArticleEntity) articleEntity.clone();
                    startPub(event);
                }
                break;
                case 2:{
                    transEntity = (TransEntity) event.get("transEntity");
                    startPub(event);
                }break;
                case 3:{
                    askEntity = (AskEntity) event.get("askEntity");
                    startPub(event);
                }break;
            }
        }

        // This if has no braces, so it guards only the progress block that follows.
        if (pubType >= 0)
            //文件上传进度监听
            if (event.containsKey("progress")) {
                int progress = (int) event.get("progress");
                Log.i(TAG, "onMessageEvent: " + progress);
                if (progress > 0) {
                    if (!publishDialog.isShowing()) {
                        publishDialog.show();
                    }
                    if (progress >= 90) {
                        progress = 90;
                    }
                    if (progress > publishDialog.getCurrentProgress()) {
                        publishDialog.publishProgress(progress);
                    }
                }
            }

    }

    /**
     * Shows the dialog at progress 1 and treats a missing "images" entry as an empty list. With
     * images, the upload manager uploads them and calls back onUploadSuccess or onUploadError.
     * Without images, doPub runs at once with an empty list, so a text-only dynamic posts straight
     * away.
     */
    private void startPub(HashMap<String, Object> event) {
        publishDialog.show();
        publishDialog.publishProgress(1);
        images = (List<ImagePathVO>) event.get("images");
        if (images == null) images = new ArrayList<>();
        if (images != null && images.size() > 0) {
            imageUploadManager.initUploadImagesNoProgress(images, this);
        }else{
            doPub(new ArrayList<>());
        }
    }

    /**
     * Moves to 90 and publishes only when at least one URL came back and a publish is pending. A
     * null or empty list leaves the dialog in its current state.
     */
    @Override
    public void onUploadSuccess(List<ImagePathVO> uploadImagePath) {
        if (uploadImagePath != null && uploadImagePath.size() > 0) {
            //图片上传成功
            Log.i(TAG, "onUploadSuccess: " + uploadImagePath.size() + "  " + pubType);
            //上传文件是否成功
            if (pubType >= 0) {
                publishDialog.publishProgress(90);
                doPub(uploadImagePath);
            }
        }
    }

    /**
     * Dispatches on pubType to the matching builder. Any other value, including -1, does nothing.
     */
    private void doPub(List<ImagePathVO> uploadImagePath) {
        switch (pubType) {
            case 0: {
                //上传动态
                pubDy(uploadImagePath);
            }
            break;
            case 1: {
                //上传文章
                pubArticle(uploadImagePath);
            }
            break;
            case 2:{
                //转载文章
                pubTrans(uploadImagePath);
            }break;
            case 3:{
                //上传问题
                publishAsk(uploadImagePath);
            }break;
        }
    }

    /**
     * Copies the uploaded URLs in order into transEntity.images, then posts the repost.
     */
    private void pubTrans(List<ImagePathVO> uploadImagePath) {
        transEntity.images = new String[uploadImagePath.size()];
        for (int i = 0; i < uploadImagePath.size(); i++) {
            ImagePathVO vo = uploadImagePath.get(i);
            transEntity.images[i] = vo.getImageUrl();
            Log.i(TAG, "onUploadSuccess: " + transEntity.images[i]);
        }
        publishTrans(transEntity.images);
    }

    /**
     * Posts a repost to DOMAIN + "/article" with empty content, type 2 and recommend 2. Location
     * and coordinate are added together, and only when location is non-empty and
     * GpsUtil.isIllegal(coordinate) returns true. A data.status of "success" removes the
     * "transArticle" draft. Any other status or a server error saves transEntity as JSON under
     * that key and shows the article failure state.
     */
    private void publishTrans(String[] images) {
        params.clear();
        params.put("content", "");
        params.put("topicId", transEntity.topicId);
        params.put("lableId", transEntity.lableId);
        params.put("title", transEntity.title);
        params.put("linkUrl", transEntity.url);
        params.put("recommend", 2);
        params.put("type", 2);
        params.put("images", images);

        if (!TextUtils.isEmpty(transEntity.location) && GpsUtil.isIllegal(transEntity.coordinate)){
            params.put("location", transEntity.location);
            params.put("coordinate",transEntity.coordinate);
        }

        LogUtil.e(TAG, JSON.toJSONString(params));
        postWithoutProgress(GlobalConstants.DOMAIN +"/article", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String data, Object tag) {
                LogUtil.e(TAG, TAG + " Success result = " + data);
                ErrorEntity errorEntity = JSON.parseObject(data, ErrorEntity.class);
                if (errorEntity.data.status.equals("success")){
                    pubSuccess();
                    SharedPrefsUtil.removeValue(MainActivity.this,"transArticle");
                }else{
                    pubArticleFail();
                    SharedPrefsUtil.putValue(MainActivity.this,"transArticle", JSON.toJSONString(transEntity));
                    ToastUtils.showShortToast(MainActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String data, int type) {
                LogUtil.e(TAG, TAG + " Error result = " + data);
                pubArticleFail();
                SharedPrefsUtil.putValue(MainActivity.this,"transArticle", JSON.toJSONString(transEntity));
                parseResult(data);
            }
        });
    }

    /**
     * Fills askEntity.images from the upload result and builds the question request. lableId is
     * sent only for a non-empty tagId, and imagesList only when at least one image exists. Success
     * means the response's "error" field is empty or missing, and it removes the "ask" draft. On
     * failure the images array is replaced by nulls sized to the picked list before saving the
     * draft under "ask".
     */
    private void publishAsk(List<ImagePathVO> uploadImagePath) {
        askEntity.images = new String[uploadImagePath.size()];
        for (int i = 0; i < uploadImagePath.size(); i++) {
            ImagePathVO vo = uploadImagePath.get(i);
            askEntity.images[i] = vo.getImageUrl();
        }
        params.clear();
        params.put("content", askEntity.content);
        if (!TextUtils.isEmpty(askEntity.tagId)) {
            params.put("lableId", askEntity.tagId);
        }
        if (askEntity.images.length > 0) {
            params.put("imagesList", askEntity.images);
        }

        LogUtil.e(TAG, JSON.toJSONString(params));
        postWithoutProgress("https://device.vendor.example/wx/wx/questions/",params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String data, Object tag) {
                LogUtil.e(TAG, TAG + " Success result = " + data);
                JSONObject jsonObject = JSON.parseObject(data);
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    pubSuccess();
                    SharedPrefsUtil.removeValue(MainActivity.this,"ask");
                } else {
                    publishDialog.publishDyFail();
                    askEntity.images = new String[images.size()];
                    SharedPrefsUtil.putValue(MainActivity.this, "ask", JSON.toJSONString(askEntity));
                    handler.postDelayed(() -> publishDialog.dismiss(), 1000);
                    ToastUtils.showShortToast(MainActivity.this, jsonObject.getString("error"));
                }
            }

            @Override
            public void onServerError(String data, int type) {
                LogUtil.e(TAG, TAG + " Error result = " + data);
                publishDialog.publishDyFail();
                handler.postDelayed(() -> publishDialog.dismiss(), 1000);
                askEntity.images = new String[images.size()];
                SharedPrefsUtil.putValue(MainActivity.this,"ask", JSON.toJSONString(askEntity));
                parseResult(data);
            }
        });
    }


    /**
     * Copies the uploaded URLs in order into dynamicEntity.images, so the array length equals the
     * number of URLs, then sends the post.
     */
    private void pubDy(List<ImagePathVO> uploadImagePath) {
        Log.i(TAG, "pubDy: " + uploadImagePath.size());
        dynamicEntity.images = new String[uploadImagePath.size()];
        for (int i = 0; i < uploadImagePath.size(); i++) {
            ImagePathVO vo = uploadImagePath.get(i);
            dynamicEntity.images[i] = vo.getImageUrl();
            Log.i(TAG, "onUploadSuccess: " + dynamicEntity.images[i]);
        }
        publishDynamic();
    }

    /**
     * Posts a dynamic to FEEDS_MODEL with type 0. topicId is sent only when non-empty, and
     * location with coordinate follows the same rule as reposts. Success removes the "dynamic"
     * draft. On failure the images are replaced by an array of nulls sized to the picked images,
     * the entity is saved under "dynamic", and the dialog shows the dynamic failure state.
     */
    private void publishDynamic() {
        params.clear();
        params.put("content", dynamicEntity.content);
        if (!TextUtils.isEmpty(dynamicEntity.topicId)) {
            params.put("topicId", dynamicEntity.topicId);
        }
        params.put("type", 0);
        params.put("images", dynamicEntity.images);
        if (!TextUtils.isEmpty(dynamicEntity.location) && GpsUtil.isIllegal(dynamicEntity.coordinate)){
            params.put("location", dynamicEntity.location);
            params.put("coordinate",dynamicEntity.coordinate);
        }
        LogUtil.e(TAG, JSON.toJSONString(params));
        postWithoutProgress(GlobalConstants.FEEDS_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String data, Object tag) {
                LogUtil.e(TAG, TAG + " Success result = " + data);
                ErrorEntity errorEntity = JSON.parseObject(data, ErrorEntity.class);
                if (errorEntity.data.status.equals("success")) {
                    pubSuccess();
                    SharedPrefsUtil.removeValue(MainActivity.this,"dynamic");
                } else {
                    publishDialog.publishDyFail();
                    dynamicEntity.images = new String[images.size()];
                    SharedPrefsUtil.putValue(MainActivity.this, "dynamic", JSON.toJSONString(dynamicEntity));
                    handler.postDelayed(() -> publishDialog.dismiss(), 1000);
                    ToastUtils.showShortToast(MainActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String data, int type) {
                LogUtil.e(TAG, TAG + " Error result = " + data);
                publishDialog.publishDyFail();
                handler.postDelayed(() -> publishDialog.dismiss(), 1000);
                dynamicEntity.images = new String[images.size()];
                SharedPrefsUtil.putValue(MainActivity.this,"dynamic", JSON.toJSONString(dynamicEntity));
                parseResult(data);
            }
        });
    }

    /**
     * Uploaded URLs are queued in upload order. Each item of type 2 or 3 takes the next URL in
     * list order, so the upload order must match those items. For example, items with types 0, 2,
     * 3 and URLs u1, u2 give item 1 u1 and item 2 u2, while item 0 keeps its url. If the URLs run
     * out, poll returns null and that item's url becomes null.
     */
    private void pubArticle(List<ImagePathVO> uploadImagePath) {
        Queue<String> imgUrls = new LinkedList<>();
        imageUploadManager.dismissProgressBarDialog();
        for (int i = 0; i < uploadImagePath.size(); i++) {
            ImagePathVO vo = uploadImagePath.get(i);
            imgUrls.offer(vo.getImageUrl());
            Log.i(TAG, "onUploadSuccess: " + vo.getImageUrl());
        }

        // 图片类条目按顺序填入上传后的地址
        for (int i = 0; i < articleEntity.list.size(); i++) {
            PublishItemEntity entity = articleEntity.list.get(i);
            if (entity.type == 2 || entity.type == 3)
                entity.url = imgUrls.poll();
        }

        // For each selected entry, its url is appended to articleEntity.images once for every list
        // item with the same position. An entry that matches no item adds nothing.
        for (Map.Entry<Integer, PublishItemEntity> entry : selectList.entrySet()) {
            PublishItemEntity publishItemEntity = entry.getValue();
            for (int i = 0; i < articleEntity.list.size(); i++) {
                if (articleEntity.list.get(i).position == publishItemEntity.position)
                    articleEntity.images.add(publishItemEntity.url);
            }
        }

        // The items are serialized as a JSON array of {content, type, url}, and that string
        // replaces the article's content.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < articleEntity.list.size(); i++) {
            PublishItemEntity entity = articleEntity.list.get(i);
            JSONObject itemObject = new JSONObject();
            itemObject.put("content", entity.content);
            itemObject.put("type", entity.type);
            itemObject.put("url", entity.url);
            jsonArray.add(itemObject);
        }

        articleEntity.content = jsonArray.toJSONString();

        String[] mImages = new String[articleEntity.images.size()];
        for (int i = 0; i < articleEntity.images.size(); i++) {
            mImages[i] = articleEntity.images.get(i);
        }
        publish(mImages);

    }

    /**
     * Builds the article request with type 1 and recommend 2. location is added when non-empty,
     * and coordinate separately when GpsUtil.isIllegal returns true. An empty mysqlId means a new
     * article sent by POST. Otherwise the request is a PUT carrying articleId. On success the
     * local draft row is deleted if it has a local id. On any failure oldArticleEntity is added
     * back to the local store.
     */
    private void publish(String[] mImages) {
        params.clear();
        params.put("content", articleEntity.content);
        params.put("topicId", articleEntity.topicId);
        params.put("lableId", articleEntity.lableId);
        params.put("title", articleEntity.title);
        params.put("recommend", 2);
        params.put("type", 1);
        params.put("images", mImages);
        if (!TextUtils.isEmpty(articleEntity.location)){
            params.put("location", articleEntity.location);
        }
        if (GpsUtil.isIllegal(articleEntity.coordinate)){
            params.put("coordinate",articleEntity.coordinate);
        }
        LogUtil.e(TAG, JSON.toJSONString(params));

        if (TextUtils.isEmpty(articleEntity.mysqlId)) { //新增文章
            postWithoutProgress(GlobalConstants.DOMAIN +"/article", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String data, Object tag) {
                    LogUtil.e(TAG, TAG + " Success result = " + data);
                    ErrorEntity errorEntity = JSON.parseObject(data, ErrorEntity.class);
                    if (errorEntity.data.status.equals("success")) {
                        if (articleEntity.getId() != null) {
                            ArticleEntityUtil.getInstance().deleteArticle(articleEntity);
                        }
                        pubSuccess();
                    } else {
                        ArticleEntityUtil.getInstance().addArticle(oldArticleEntity);
                        pubArticleFail();
                        ToastUtils.showShortToast(MainActivity.this, errorEntity.message);
                    }
                }

                @Override
                public void onServerError(String data, int type) {
                    LogUtil.e(TAG, TAG + " Error result = " + data);
                    ArticleEntityUtil.getInstance().addArticle(oldArticleEntity);
                    pubArticleFail();
                    parseResult(data);
                }
            });
        } else {  //  编辑文章
            params.put("articleId", articleEntity.mysqlId);
            putWithoutProgress(GlobalConstants.DOMAIN +"/article", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String data, Object tag) {
                    LogUtil.e(TAG, TAG + " Success result = " + data);
                    ErrorEntity errorEntity = JSON.parseObject(data, ErrorEntity.class);
                    if (errorEntity.data.status.equals("success")) {
                        if (articleEntity.getId() != null) {
                            ArticleEntityUtil.getInstance().deleteArticle(articleEntity);
                        }
                        pubSuccess();
                    } else {
                        ArticleEntityUtil.getInstance().addArticle(oldArticleEntity);
                        pubArticleFail();
                        ToastUtils.showShortToast(MainActivity.this, errorEntity.message);
                    }
                }

                @Override
                public void onServerError(String data, int type) {
                    LogUtil.e(TAG, TAG + " Error result = " + data);
                    ArticleEntityUtil.getInstance().addArticle(oldArticleEntity);
                    pubArticleFail();
                    parseResult(data);
                }
            });
        }
    }

    /**
     * Increments feedCount in the cached user info, stores it again and posts UPDATE_INFO.
     * Questions (pubType 3) skip the success toast, which is why pubSuccess calls this before it
     * resets pubType.
     */
    private void successDeal(){
        UserEntity userInfo = MotorApplication.getInstance().getUserInfo();
        userInfo.statistics.feedCount++;
        MotorApplication.getInstance().setUserInfo(userInfo);
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_INFO, ""));
        if (pubType!=3){
            ToastUtils.showShortToast(MainActivity.this, R.string.str_publish_success);
        }
    }

    /**
     * Shared failure state for reposts and articles: the article failure view, dismissed after
     * 1000 ms.
     */
    private void pubArticleFail() {
        publishDialog.publishArticleFail();
        handler.postDelayed(() -> publishDialog.dismiss(), 1000);
    }

    /**
     * Clears all four entity fields, shows success, schedules dismissal after 1000 ms and updates
     * the user's counts. Setting pubType to -1 last keeps successDeal's type check valid and makes
     * later progress events ignored.
     */
    private void pubSuccess() {
        dynamicEntity = null;
        articleEntity = null;
        transEntity = null;
        askEntity = null;
        publishDialog.publishSuccess();
        handler.postDelayed(() -> publishDialog.dismiss(), 1000);
        successDeal();
        pubType = -1;
    }

    /**
     * Upload failure: shows the article failure state, closes the upload progress dialog and
     * toasts. It then saves a draft by pubType. Dynamics and questions are saved with an images
     * array of nulls sized to the picked images, articles get the pre-publish clone written back,
     * and reposts are saved as JSON. pubType is left unchanged here.
     */
    @Override
    public void onUploadError(String error) {
        publishDialog.publishArticleFail();
        handler.postDelayed(() -> publishDialog.dismiss(), 1000);
        imageUploadManager.dismissProgressBarDialog();
        ToastUtils.showShortToast(MainActivity.this, R.string.str_pub_fail);
        switch (pubType) {
            case 0: {
                dynamicEntity.images = new String[images.size()];
                SharedPrefsUtil.putValue(MainActivity.this,"dynamic", JSON.toJSONString(dynamicEntity));
            }
            break;
            case 1: {
                ArticleEntityUtil.getInstance().addArticle(oldArticleEntity);
            }
            break;
            case 2:{
                SharedPrefsUtil.putValue(MainActivity.this,"transArticle", JSON.toJSONString(transEntity));
            }break;
            case 3:{
                askEntity.images = new String[images.size()];
                SharedPrefsUtil.putValue(MainActivity.this,"ask", JSON.toJSONString(askEntity));
            }break;
        }
    }
}
