/*
 * Runs a team's group conference call screen: the creator enters the call at once, while an
 * invitee first sees accept and cancel buttons and the creator's profile. init reads the intent
 * extras, puts the local user's stream and a trailing placeholder into streamList, then starts and
 * binds ConferenceService, which does most of the call work; each button click goes to the service
 * through synchronizedExecute before the screen updates its own views. Conference events arrive on
 * EventBus as ConferenceNoticeEntity and change streamList, the member grid, the title and a hint
 * banner. Mic-ban state comes from the server and is cached in BannedStateManager. A HandlerUtils
 * message with what 8209, reposted every second, refreshes the elapsed call time.
 */
package com.veltato.motor.im.conference;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.utils.RunningServiceManager;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.ConferenceMemberAdapter;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.BaseEMActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ConferenceEntity;
import com.veltato.motor.model.entity.ConferenceNoticeEntity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.ExtensionEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.service.ConferenceService;
import com.veltato.motor.utils.BannedStateManager;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.PromptDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.floatwindow.AssistFloatWindowManager;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConferenceEMActivity extends BaseEMActivity implements OnItemClickListener
        , HandlerUtils.OnHandleMessageCallback {

    /**
     * Filled from intent extras in init and handed to ConferenceService as the "conference" extra;
     * isCreator decides which buttons and which path through init apply.
     */
    private ConferenceEntity mConferenceEntity = new ConferenceEntity();
    private LinearLayout micSwitchCon;
    private ImageView micSwitchImg;
    private ImageButton cameraSwitch;
    private LinearLayout speakerSwitchCon;
    private ImageView speakerSwitchImg;
    private ImageButton changeCameraSwitch;
    private EMStreamParam param;
    private ImageButton cancelBtn;
    private ImageButton exitBtn;
    private ImageButton acceptBtn;
    private RecyclerView memberList;
    private LinearLayout conferenceMentioned;
    private TextView conferenceMemberHint;
    private LinearLayout conference_creator_info;
    private CircleImageView conference_creator_photo;
    private TextView conference_creator_name;
    private TextView conference_creator_waiting;
    private ConferenceEMActivity activity;
    private TextView callNameView;
    private int screenWidth;
    private ConferenceMemberAdapter memberAdapter;
    private ExtensionEntity extension;
    /**
     * Holds the local user's stream at index 0, remote streams in the middle and emptyStream as
     * the last entry; the adapter draws this same list.
     */
    private List<EMConferenceStream> streamList = new ArrayList<>();
    private GridLayoutManager manager;
    private ConferenceService mConferenceService;
    private EMConferenceStream emptyStream;
    /**
     * Starts true, so the mic button shows the ban prompt and voiceSwitch forces mute until
     * getBannedState or a REFRESH_BANNED event sets the real value.
     */
    private boolean isBanned = true;
    private boolean isOwner = false;
    private TeamEntity teamEntity;
    private boolean isBind;
    private String chatMemberLeave;
    private String chatMemberJoin;
    private String chatSomebody;
    /**
     * Start of the call in epoch milliseconds, used by getCallTime; where a check finds 0, the
     * service's start time is used instead.
     */
    private long mCallingTime;
    private boolean isMute;
    /**
     * Package-private and created only near the end of init, after the team check passes;
     * showWarning starts it.
     */
    CountDownTimer countDownTimer;
    private boolean isRestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        // Read before init, because init's creator branch takes the extension from the intent only
        // when restoring.
        isRestore = getIntent().getBooleanExtra("im_is_restore", false);
        // Keeps the display awake for the whole call; the cancel and exit buttons clear the flag
        // before finishing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers onMessageEvent for ConferenceNoticeEntity events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Order matters: init finds the views and fills streamList, initConferenceViewGroup sets
        // screenWidth, and only then can setConferenceMemberView build the adapter with that width
        // and attach it to memberList.
        init();
        initConferenceViewGroup();
        setConferenceMemberView();
        getBannedState();
        if (mConferenceEntity.isCreator) {
            setConferenceName();
        }
        // A restored screen takes its start time, mute and speaker state from the intent; a new
        // one counts elapsed time from now.
        if (isRestore) {
            restore();
        } else {
            mCallingTime = System.currentTimeMillis();
        }
    }

    /**
     * Empty on purpose, so the back key never closes the call; the screen is left through cancel,
     * exit or the small-window button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Wires every button to the shared listener and then takes one of two paths. The creator
     * builds a new ExtensionEntity, unless restoring, and sees the in-call buttons. An invitee
     * reads the ExtensionEntity from the intent and sees the creator's profile. Both paths look up
     * the team by the group user name stored in mConferenceEntity.username.
     */
    private void init() {
        activity = this;
        ImageButton exitSmallWindow = (ImageButton) findViewById(R.id.btn_exit_full_screen);
        ImageButton inviteJoin = (ImageButton) findViewById(R.id.btn_invite_join);
        callNameView = (TextView) findViewById(R.id.text_conference_name);
        conferenceMentioned = (LinearLayout) findViewById(R.id.ll_conference_mentioned);
        conferenceMemberHint = (TextView) findViewById(R.id.txt_conference_mentioned);
        micSwitchCon = (LinearLayout) findViewById(R.id.btn_microphone_switch);
        micSwitchImg = (ImageView) findViewById(R.id.btn_microphone_switch_img);
        cameraSwitch = (ImageButton) findViewById(R.id.btn_camera_switch);
        speakerSwitchCon = (LinearLayout) findViewById(R.id.btn_speaker_switch);
        speakerSwitchImg = (ImageView) findViewById(R.id.btn_speaker_switch_img);
        changeCameraSwitch = (ImageButton) findViewById(R.id.btn_change_camera_switch);
        cancelBtn = (ImageButton) findViewById(R.id.btn_cancel);
        exitBtn = (ImageButton) findViewById(R.id.btn_exit);
        acceptBtn = (ImageButton) findViewById(R.id.btn_accept);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        conference_creator_info = (LinearLayout) findViewById(R.id.conference_creator_info);
        conference_creator_photo = (CircleImageView) findViewById(R.id.conference_creator_photo);
        conference_creator_name = (TextView) findViewById(R.id.conference_creator_name);
        conference_creator_waiting = (TextView) findViewById(R.id.conference_creator_waiting);
        chatMemberLeave = getString(R.string.str_chat_member_leave);
        chatMemberJoin = getString(R.string.str_chat_member_join);
        chatSomebody = getString(R.string.str_chat_somebody);
        exitSmallWindow.setOnClickListener(listener);
        inviteJoin.setOnClickListener(listener);
        micSwitchCon.setOnClickListener(listener);
        speakerSwitchCon.setOnClickListener(listener);
        cameraSwitch.setOnClickListener(listener);
        changeCameraSwitch.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        exitBtn.setOnClickListener(listener);
        acceptBtn.setOnClickListener(listener);
        mConferenceEntity.confId = getIntent().getStringExtra("confId");
        mConferenceEntity.password = getIntent().getStringExtra("password");
        param = new EMStreamParam();
        cameraSwitch.setActivated(false);
        mConferenceEntity.isCreator = getIntent().getBooleanExtra("is_creator", false);
        if (mConferenceEntity.isCreator) {
            // On restore the creator reuses the extension passed in the intent instead of building
            // a new one with itself as creater.
            if (isRestore) {
                extension = (ExtensionEntity) getIntent().getSerializableExtra("im_extension");
                mConferenceEntity.username = extension.username;
                mConferenceEntity.creater = extension.creater;
            } else {
                extension = new ExtensionEntity();
                mConferenceEntity.username = getIntent().getStringExtra("im_group_id");
                extension.type = 0;
                extension.username = mConferenceEntity.username;
                extension.creater = MotorApplication.getInstance().getUserInfo().imUsername;
            }
            teamEntity = MotorDBManager.getInstance().getSingleTeam(mConferenceEntity.username);
            mConferenceEntity.creater = extension.creater;
            // Member names the creator selected; the listener sends them to the service with every
            // synchronizedExecute call.
            mConferenceEntity.members = getIntent().getStringArrayExtra("members");
            // The creator never accepts or cancels, so only exit, mic and speaker controls show,
            // with the elapsed-time text instead of the creator card.
            cancelBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
            micSwitchCon.setVisibility(View.VISIBLE);
            speakerSwitchCon.setVisibility(View.VISIBLE);
            conferenceMentioned.setVisibility(View.VISIBLE);
            conference_creator_info.setVisibility(View.GONE);
            conference_creator_waiting.setVisibility(View.VISIBLE);
        } else {
            extension = (ExtensionEntity) getIntent().getSerializableExtra("im_extension");
            mConferenceEntity.username = extension.username;
            mConferenceEntity.creater = extension.creater;
            teamEntity = MotorDBManager.getInstance().getSingleTeam(extension.username);
            // An invitee keeps accept and cancel until joinConference replaces them with exit, mic
            // and speaker.
            exitBtn.setVisibility(View.GONE);
            conferenceMentioned.setVisibility(View.GONE);
            conference_creator_info.setVisibility(View.VISIBLE);
            conference_creator_waiting.setVisibility(View.GONE);
            setConferenceName();
            EaseUser user = MotorDBManager.getInstance().getContact(extension.creater);
            // The cached contact is shown only when it exists and isIllegalUser returns true; any
            // other case fetches the profile from the server.
            if (user != null && user.isIllegalUser()) {
                conference_creator_photo.setImageWithURL(this, user.getAvatar());
                conference_creator_name.setText(user.getNickname());
            } else {
                getUserInfoDetail(extension.creater, false, new BaseActivity.OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        // The fetched profile is saved as a new contact or updates the existing
                        // one, found by imUsername, so later lookups hit the local database.
                        UserEntity info = JSON.parseObject(parseResult(result), UserEntity.class);
                        if (MotorDBManager.getInstance().getContact(info.imUsername) == null) {
                            MotorDBManager.getInstance().saveContact(info.toEaseUser());
                        } else {
                            MotorDBManager.getInstance().updateContact(info.toEaseUser());
                        }
                        conference_creator_photo.setImageWithURL(ConferenceEMActivity.this, info.headimgUrl);
                        conference_creator_name.setText(info.nickname);
                    }

                    @Override
                    public void onHandleErrorResult(String error) {
                        LogUtil.e(TAG, error);
                    }
                });
            }
        }
        // Without a stored team or its owner id none of the rest runs: no own stream or placeholder,
        // no stream extension, no service start or bind, and no countDownTimer.
        if (teamEntity == null || TextUtils.isEmpty(teamEntity.ownerId)) {
            return;
        }
        // Only the team owner may toggle other members' mics in onItemClick, and REFRESH_BANNED
        // never bans the owner.
        isOwner = teamEntity.ownerId.equals(MotorApplication.getInstance().getUserInfo().userId);
        param.setExtension(JSON.toJSONString(extension));
        // The local stream is always the first entry; STREAM_SETUP later writes its stream id into
        // index 0. Video starts off, audio on.
        EMConferenceStream mine = new EMConferenceStream();
        mine.setMemberName(MotorApplication.getInstance().getUserInfo().nickname);
        mine.setUsername(EMClient.getInstance().getCurrentUser());
        mine.setAudioOff(false);
        mine.setVideoOff(true);
        streamList.add(mine);
        // Trailing placeholder without a user name; clicking it opens the invite screen
        emptyStream = new EMConferenceStream();
        emptyStream.setUsername(null);
        streamList.add(emptyStream);
        // Makes this activity's handleMessage receive the 8209 messages that beginCount and
        // handleMessage post.
        HandlerUtils.getInstance().addOnHandleMessageCallback(8209, this);
        Intent intent = new Intent(getApplicationContext(), ConferenceService.class);
        intent.putExtra("conference", mConferenceEntity);
        // The service is started only if it is not already running (for example on restore), then
        // bound. Being started, it outlives this activity when the small window replaces it; the
        // binding delivers mConferenceService through connection.
        if (!RunningServiceManager.getInstance().isServiceRunning(this, ConferenceService.class.getName())) {
            startService(intent);
        }
        isBind = bindService(intent, connection, BIND_AUTO_CREATE);
        // Only onFinish does anything: three seconds after showWarning it shows the elapsed-time
        // text again next to the hint banner.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                conferenceMentioned.setVisibility(View.VISIBLE);
                conference_creator_waiting.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Swaps the elapsed-time text for the member hint banner; the countdown from init brings the
     * time text back after three seconds.
     */
    private void showWarning() {
        conference_creator_waiting.setVisibility(View.GONE);
        conferenceMentioned.setVisibility(View.VISIBLE);
        countDownTimer.start();
    }

    private void initConferenceViewGroup() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width in pixels, which the adapter receives when setConferenceMemberView first creates
        // it.
        screenWidth = metrics.widthPixels;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
        lp.width = screenWidth;
        lp.height = screenWidth;
    }

    /**
     * Creates the adapter and GridLayoutManager once, then re-chooses the layout on every call
     * from the list size, placeholder included. For example, 4 entries give a vertical grid of 5
     * columns; 11 entries switch to a horizontal grid of 2 rows that scrolls sideways.
     */
    private void setConferenceMemberView() {
        if (memberAdapter == null) {
            memberAdapter = new ConferenceMemberAdapter(this, streamList, screenWidth);
            memberAdapter.setOnItemClickListener(this);
            manager = new GridLayoutManager(this, 5);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            memberList.setHasFixedSize(false);
            memberList.setAdapter(memberAdapter);
        }
        if (streamList.size() <= 10) {
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            manager.setSpanCount(5);
        } else {
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            manager.setSpanCount(2);
        }
        memberList.setLayoutManager(manager);
        memberAdapter.notifyDataSetChanged();
    }

    private void setConferenceName() {
        String name = getString(R.string.str_current_count);
        if (teamEntity != null) {
            name = teamEntity.teamName;
        }
        // Leaves out the placeholder: [me, placeholder] gives 1 and [me, A, placeholder] gives 2;
        // a list shorter than two entries still shows 1.
        int count = streamList.size() > 1 ? streamList.size() - 1 : 1;
        // The title shows the team name (or the default count string when no team is stored), the
        // current member count and the team's userCount.
        callNameView.setText(String.format(getString(R.string.str_conference_title),
                name, count, teamEntity.userCount));
    }

    /**
     * Rebuilds a call screen that already existed, for example when coming back from the small
     * window. "im_is_calling" (default true) picks elapsed time over the creator card. Mute comes
     * from the intent unless the user is banned. "im_from" sets the speaker icon: below 3
     * disabled, 3 enabled and not activated, 4 enabled and activated.
     */
    private void restore() {
        boolean isCalling = getIntent().getBooleanExtra("im_is_calling", true);
        conference_creator_info.setVisibility(isCalling ? View.GONE : View.VISIBLE);
        conference_creator_waiting.setVisibility(isCalling ? View.VISIBLE : View.GONE);
        if (isCalling) {
            // A missing extra or a stored 0 both end up as the current time, so the timer never
            // counts from the epoch.
            mCallingTime = getIntent().getLongExtra("im_calling_time", System.currentTimeMillis());
            if (mCallingTime == 0) {
                mCallingTime = System.currentTimeMillis();
            }
            beginCount(mCallingTime);
        } else {
            mCallingTime = System.currentTimeMillis();
        }
        // bindService reports back on the main thread after onCreate returns, so during onCreate
        // this is still null; onServiceConnected rebuilds the list from the service instead.
        if (mConferenceService != null) {
            streamList.addAll(mConferenceService.getStreamList());
            setConferenceMemberView();
        }
        isBanned = BannedStateManager.getInstance().getUserBannedState(MotorApplication.getInstance().getUserInfo().imUsername);
        if (isBanned) {
            isMute = true;
        } else {
            isMute = getIntent().getBooleanExtra("im_params", false);
        }
        voiceSwitch();
        int current = getIntent().getIntExtra("im_from", 1);
        if (current < 3) {
            speakerSwitchImg.setEnabled(false);
        } else {
            if (current == 3) {
                speakerSwitchImg.setEnabled(true);
                speakerSwitchImg.setActivated(false);
            } else if (current == 4) {
                speakerSwitchImg.setEnabled(true);
                speakerSwitchImg.setActivated(true);
            }
        }
        // With a conference id present the in-call buttons are shown at once, as joinConference
        // does after accepting.
        if (!TextUtils.isEmpty(mConferenceEntity.confId)) {
            joinConference();
        }
        setConferenceName();
    }

    /**
     * The ban check comes first: a banned user tapping the mic only sees a prompt, and nothing
     * reaches the service. Every other click is first passed to the service with the view id and
     * member names. Its int result is used only by the speaker case.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isBanned) {
                if (view.getId() == R.id.btn_microphone_switch) {
                    PromptDialog dialog = new PromptDialog(ConferenceEMActivity.this);
                    dialog.create("", getString(R.string.str_banned_prompt), "", new PromptDialog.OnPromptListener() {
                        @Override
                        public void onPromptClick() {

                        }
                    }).show();
                    return;
                }
            }
            int result = 0;
            if (mConferenceService != null) {
                result = mConferenceService.synchronizedExecute(view.getId(), mConferenceEntity.members);
            }
            switch (view.getId()) {
                case R.id.btn_exit_full_screen:
                    // From Android 6.0 on, the small window needs overlay permission; without it a
                    // dialog offers the system settings page and the screen stays open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(ConferenceEMActivity.this)) {
                            WarningDialog dialog = new WarningDialog(ConferenceEMActivity.this);
                            dialog.create(getString(R.string.str_conference_small_window_title),
                                    getString(R.string.str_conference_small_window_content),
                                    new WarningDialog.OnSelectDialogListener() {
                                        @Override
                                        public void onRightClick() {
                                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                    Uri.parse("package:" + getPackageName()))
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }

                                        @Override
                                        public void onLeftClick() {

                                        }
                                    }).show();
                            return;
                        }
                    }
                    if (mConferenceService == null) {
                        break;
                    }
                    // The service shows the floating window and keeps the call running after this
                    // activity finishes.
                    mConferenceService.showSmallWindow();
                    finish();
                    break;
                case R.id.btn_microphone_switch:
                    if (mConferenceService != null) {
                        // The service toggles the mic and returns the new mute state; voiceSwitch
                        // then shows it, or forces mute if banned.
                        isMute = mConferenceService.voiceSwitch();
                    }
                    voiceSwitch();
                    break;
                case R.id.btn_camera_switch:
                    videoSwitch();
                    break;
                case R.id.btn_change_camera_switch:
                    changeCamera();
                    break;
                case R.id.btn_accept:
                    if (mConferenceService == null) {
                        break;
                    }
                    joinConference();
                    // Joining also starts the elapsed-time display; a 0 start time falls back to
                    // the service's start time.
                    if (mCallingTime == 0) {
                        mCallingTime = mConferenceService.getStartTime();
                    }
                    beginCount(mCallingTime);
                    break;
                case R.id.btn_cancel:
                // Cancel and exit share one path: stop keeping the screen awake and finish; any
                // work needed to leave the call was done by the synchronizedExecute call above.
                case R.id.btn_exit:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    finish();
                    break;
                case R.id.btn_speaker_switch:
                    // Maps the service's result to the speaker icon: below 3 disabled, 4 enabled
                    // and not activated, 3 enabled and activated.
                    if (result < 3) {
                        speakerSwitchImg.setEnabled(false);
                    } else {
                        if (result == 4) {
                            speakerSwitchImg.setEnabled(true);
                            speakerSwitchImg.setActivated(false);
                        } else if (result == 3) {
                            speakerSwitchImg.setEnabled(true);
                            speakerSwitchImg.setActivated(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Changes only the visible controls, from accept/cancel to mic/speaker/exit; nothing here
     * talks to the SDK.
     */
    private void joinConference() {
        micSwitchCon.setVisibility(View.VISIBLE);
        speakerSwitchCon.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.GONE);
        exitBtn.setVisibility(View.VISIBLE);
        acceptBtn.setVisibility(View.GONE);
    }

    /**
     * Opens the invite screen for the team's IM group with request code 0; the chosen names come
     * back in onActivityResult.
     */
    private void inviteUserToJoinConference() {
        Intent intent = new Intent(activity, ConferenceInviteJoinEMActivity.class);
        intent.putExtra("imGroupId", teamEntity.imGroupId);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the chosen names go to the service as an invite click; any exception here,
        // such as a null data intent, is caught and printed.
        if (resultCode == RESULT_OK) {
            try {
                String[] userNames = data.getStringArrayExtra("members");
                if (mConferenceService != null) {
                    mConferenceService.synchronizedExecute(R.id.btn_invite_join, userNames);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, if the list holds only the local user and the placeholder, a text message with
     * the end-of-call string goes to the group chat. It then unbinds, ends the ban session, stops
     * the service, removes the floating window and finishes. On error only the window is removed
     * before finishing.
     */
    private void exitConference() {
        EMClient.getInstance().conferenceManager().exitConference(new EMValueCallBack() {

            @Override
            public void onSuccess(Object value) {
                LogUtil.e(TAG, "exitConference() onSuccess() : " + value);
                if (streamList.size() == 2) {
                    CustomMessage message = new CustomMessage();
                    message.type = 0;
                    message.message = getString(R.string.mult_chat_end);
                    EMMessage emMessage = message.createEMMessage(mConferenceEntity.username, EMMessage.ChatType.GroupChat);
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                }
                Intent intent = new Intent(getApplicationContext(), ConferenceService.class);
                if (isBind) {
                    unbindService(connection);
                    isBind = false;
                }
                BannedStateManager.getInstance().endCall();
                if (RunningServiceManager.getInstance().isServiceRunning(ConferenceEMActivity.this, ConferenceService.class.getName())) {
                    stopService(intent);
                }
                AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                finish();
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.e(TAG, "exitConference() onError() : " + errorMsg);
                AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                finish();
            }
        });
    }

    /**
     * Subscribes a remote stream to the member view's surface; the success callback marks the view
     * as subscribed through runOnUiThread, and errors are ignored.
     */
    public void subscribe(EMConferenceStream stream, ConferenceMemberView memberView) {
        EMClient.getInstance().conferenceManager().subscribe(stream, memberView.getSurfaceView(), new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberView.setPubOrSub(true);
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    /**
     * Brings the mic icon in line with isMute, after first forcing mute for a banned user, so a
     * ban always shows as muted.
     */
    private void voiceSwitch() {
        if (isBanned) {
            isMute = true;
        }
        micSwitchImg.setActivated(isMute);
    }

    /**
     * param's video flag is the only record of the camera state: each call flips it, opens or
     * closes video transfer to match, and marks the camera icon activated while video is off.
     */
    private void videoSwitch() {
        if (param.isVideoOff()) {
            param.setVideoOff(false);
            EMClient.getInstance().conferenceManager().openVideoTransfer();
        } else {
            param.setVideoOff(true);
            EMClient.getInstance().conferenceManager().closeVideoTransfer();
        }
        cameraSwitch.setActivated(param.isVideoOff());
    }

    private void changeCamera() {
        // The icon is picked from the camera id read before the switch.
        if (EMClient.getInstance().conferenceManager().getCameraId() == 1) {
            changeCameraSwitch.setImageResource(R.drawable.ic_camera_rear_white_24dp);
        } else {
            changeCameraSwitch.setImageResource(R.drawable.ic_camera_front_white_24dp);
        }
        // Switch camera
        EMClient.getInstance().conferenceManager().switchCamera();
    }

    /**
     * Unregisters from EventBus and unbinds if bound, catching and printing any failure. The
     * service is not stopped here, so a started call keeps running.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            if (isBind)
                unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The placeholder, the only entry without a user name, opens the invite screen. For any other
     * entry only the team owner acts, and only when that member is in the local contacts: the
     * member's mic is toggled.
     */
    @Override
    public void onItemClick(int position) {
        if (TextUtils.isEmpty(streamList.get(position).getUsername())) {
            inviteUserToJoinConference();
        } else {
            if (isOwner) {
                String userName = streamList.get(position).getUsername();
                EaseUser user = MotorDBManager.getInstance().getContact(userName);
                if (user != null) {
                    banned(user);
                }
            }
        }
    }

    /**
     * Sends teamId and the member's userId in a PUT to the team "/turn/mic" endpoint. When the
     * reply has no error, the member's cached ban state is flipped, announced to the group and
     * stored. Example: cached false gives micStatus 2 in the command and true in
     * BannedStateManager. A reply with an error shows its message in a toast.
     */
    private void banned(final EaseUser member) {
        Log.i(TAG, "banned: " + teamEntity.teamId);
        params.clear();
        params.put("teamId", teamEntity.teamId);
        params.put("userId", member.getUserId());
        putWithoutProgress(GlobalConstants.TEAM_MODEL + "/turn/mic", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object userData) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    boolean isBanned = BannedStateManager.getInstance().getUserBannedState(member.getUsername());
                    sendCmdMessage(member.getUsername(), !isBanned);
                    BannedStateManager.getInstance().putUserBannedState(member.getUsername(), !isBanned);
                    memberAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(ConferenceEMActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String errorMsg, int responseCode) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Error result = " + errorMsg);
            }
        });
    }

    /**
     * Tells the whole team group chat, through a CMD message, about one member's new mic state,
     * keyed by that member's IM user name.
     */
    private void sendCmdMessage(String userName, boolean isBanned) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("micStatus");
        cmdMsg.addBody(cmdBody);
        cmdMsg.setTo(teamEntity.imGroupId);
        cmdMsg.setAttribute("imUserName", userName);
        // 2 = banned, 1 = normal
        cmdMsg.setAttribute("micStatus", isBanned ? 2 : 1);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Already delivered on the main thread, so runOnUiThread runs the body at once. Every event
     * type also refreshes the title at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ConferenceNoticeEntity noticeEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EaseUser user = MotorDBManager.getInstance().getContact(noticeEntity.imUserId);
                switch (noticeEntity.type) {
                    case MEMBER_JOINED:
                        LogUtil.e(TAG, "onMemberJoined() : " + noticeEntity.imUserId);
                        showWarning();
                        // Uses the contact's nick only when it is cached and differs from the user
                        // name; otherwise a generic "somebody" string fills the join text.
                        conferenceMemberHint.setText(String.format(chatMemberJoin, user != null && !user.getUsername().equals(user.getNick()) ? user.getNick() : chatSomebody));
                        break;
                    case MEMBER_EXITED:
                        showWarning();
                        conferenceMemberHint.setText(String.format(chatMemberLeave, user != null && !user.getUsername().equals(user.getNick()) ? user.getNick() : chatSomebody));
                        // The loop breaks right after removing, so the for-each never goes on over
                        // the changed list, which would throw ConcurrentModificationException.
                        for (EMConferenceStream stream : streamList) {
                            if (stream != null && stream.getUsername() != null && stream.getUsername().equals(noticeEntity.imUserId)) {
                                streamList.remove(stream);
                                setConferenceMemberView();
                                break;
                            }
                        }
                        setConferenceName();
                        break;
                    case STREAM_ADDED:
                        LogUtil.e(TAG, "onStreamAdded() : " + noticeEntity.stream);
                        conference_creator_waiting.setVisibility(View.GONE);
                        conference_creator_info.setVisibility(View.GONE);
                        showWarning();
                        // The profile is fetched whenever no contact is cached or isIllegalUser
                        // returns false; once it is saved, the grid is redrawn to show it.
                        if (user == null || !user.isIllegalUser()) {
                            getUserInfoDetail(noticeEntity.stream.getUsername(), false, new BaseActivity.OnHandleResultListener() {
                                @Override
                                public void onHandleSuccessResult(String result) {
                                    UserEntity info = JSON.parseObject(parseResult(result), UserEntity.class);
                                    if (MotorDBManager.getInstance().getContact(info.imUsername) == null) {
                                        MotorDBManager.getInstance().saveContact(info.toEaseUser());
                                    } else {
                                        MotorDBManager.getInstance().updateContact(info.toEaseUser());
                                    }
                                    memberAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onHandleErrorResult(String error) {

                                }
                            });
                        }
                        // The new stream goes in just before the placeholder. Example: [me, A,
                        // empty] plus B gives [me, A, B, empty]. A stream already in the list, by
                        // equals, is not added twice.
                        if (!streamList.contains(noticeEntity.stream)) {
                            streamList.remove(emptyStream);
                            streamList.add(noticeEntity.stream);
                            streamList.add(emptyStream);
                        }
                        setConferenceMemberView();
                        setConferenceName();
                        // The first remote stream starts the elapsed-time display if no start time
                        // is known yet.
                        if (mCallingTime == 0) {
                            mCallingTime = mConferenceService.getStartTime();
                        }
                        beginCount(mCallingTime);
                        break;
                    case STREAM_REMOVED:
                        // Only invitees get the leave hint here; the stream is removed in both
                        // cases.
                        if (!mConferenceEntity.isCreator) {
                            conference_creator_waiting.setVisibility(View.GONE);
                            conference_creator_info.setVisibility(View.GONE);
                            showWarning();
                            conferenceMemberHint.setText(String.format(chatMemberLeave, user != null && !user.getUsername().equals(user.getNick()) ? user.getNick() : chatSomebody));
                        }
                        if (streamList.contains(noticeEntity.stream)) {
                            streamList.remove(noticeEntity.stream);
                            setConferenceMemberView();
                        }
                        break;
                    case STREAM_UPDATE:
                        setConferenceMemberView();
                        break;
                    // Index 0 is always the local stream, so the id of the stream set up for this
                    // user is stored there.
                    case STREAM_SETUP:
                        if (streamList != null && streamList.size() > 0) {
                            streamList.get(0).setStreamId(noticeEntity.streamId);
                        }
                        break;
                    case REFRESH_BANNED:
                        // The team owner is never treated as banned; anyone else rereads their own
                        // cached state and updates the mic icon. The grid is redrawn even when the
                        // event has no user id.
                        if (!TextUtils.isEmpty(noticeEntity.imUserId)) {
                            if (teamEntity.ownerId.equals(MotorApplication.getInstance().getUserInfo().userId)) {
                                isBanned = false;
                            } else {
                                isBanned = BannedStateManager.getInstance().getUserBannedState(MotorApplication.getInstance().getUserInfo().imUsername);
                                voiceSwitch();
                            }
                        }
                        memberAdapter.notifyDataSetChanged();
                        break;
                }
                setConferenceName();
            }
        });
    }

    /**
     * Shows the time at once and schedules the first tick in one second; handleMessage then posts
     * the next one each time, so the text updates every second.
     */
    public void beginCount(long startTime) {
        mCallingTime = startTime;
        updateCallingTime();
        HandlerUtils.getInstance().sendEmptyMessageDelayed(8209, 1000);
    }

    public void updateCallingTime() {
        if (conference_creator_waiting != null) {
            conference_creator_waiting.setText(getCallTime());
        }
    }

    /**
     * Formats whole seconds since mCallingTime as mm:ss, with hh:mm:ss once an hour is reached.
     * Example: 3725 s gives hour 1, minutes (3725-3600)/60 = 2, second 5, shown as "01:02:05"; 125
     * s gives "02:05". Zero or negative time, for example a start time in the future, gives
     * "00:00".
     */
    private String getCallTime() {
        long time = (System.currentTimeMillis() - this.mCallingTime) / 1000;
        String timeStr = "00:00";
        if (time > 0) {
            long second = time % 60;
            long hour = (time / 3600);
            long minutes = (time - hour * 3600) / 60;
            if (time >= 3600) {
                timeStr = (hour < 10 ? ("0" + hour) : hour) + ":" + (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (second < 10 ? ("0" + second) : second);
            } else {
                timeStr = (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (second < 10 ? ("0" + second) : second);
            }
        }
        return timeStr;
    }

    /**
     * Handles the 8209 message registered in init: refresh the text and schedule the next tick one
     * second later.
     */
    @Override
    public void handleMessage(Message msg) {
        updateCallingTime();
        HandlerUtils.getInstance().sendEmptyMessageDelayed(8209, 1000);
    }

    /**
     * Asks the team "/user/mic" endpoint for the local user's mic status; 2 means banned. The
     * answer is cached under the user's IM name, and both the grid and the mic icon are refreshed.
     * A server error is only logged, so isBanned keeps its value, true at start.
     */
    private void getBannedState() {
        params.clear();
        params.put("teamId", teamEntity.teamId);
        getWithoutProgress(GlobalConstants.TEAM_MODEL + "/user/mic", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object userData) {
                LogUtil.e(TAG, "Success result = " + result);
                JSONObject json = JSON.parseObject(parseResult(result));
                int state = json.getInteger("micStatus");
                isBanned = state == 2;
                BannedStateManager.getInstance().putUserBannedState(MotorApplication.getInstance().getUserInfo().imUsername, isBanned);
                memberAdapter.notifyDataSetChanged();
                voiceSwitch();
            }

            @Override
            public void onServerError(String errorMsg, int responseCode) {
                LogUtil.e(TAG, "Error result = " + errorMsg);
            }
        });
    }

    /**
     * On connection, takes the service from its LocalBinder and copies its mute state to the icon.
     * On restore it rebuilds streamList as the local stream, then the service's streams, then the
     * placeholder, so the order stays the same as in a new call.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ConferenceService.LocalBinder binder = (ConferenceService.LocalBinder) service;
            mConferenceService = binder.getService();
            isMute = mConferenceService.isMute();
            voiceSwitch();
            if (isRestore) {
                streamList.clear();
                EMConferenceStream mine = new EMConferenceStream();
                mine.setMemberName(MotorApplication.getInstance().getUserInfo().nickname);
                mine.setUsername(EMClient.getInstance().getCurrentUser());
                mine.setAudioOff(false);
                mine.setVideoOff(true);
                streamList.add(mine);
                streamList.addAll(mConferenceService.getStreamList());
                streamList.add(emptyStream);
                setConferenceMemberView();
                setConferenceName();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };
}
