/*
 * Runs one voice conference through the Hyphenate conference manager, while a bound UI drives it
 * through LocalBinder. onStartCommand reads a ConferenceEntity from the intent. A creator picks an
 * audio route, creates and joins a conference, and then invites the members. A callee hears the
 * ringtone until synchronizedExecute handles accept or cancel. Every conference callback and the
 * command-message listener fill the one shared ConferenceNoticeEntity and post it on EventBus, so
 * fields from earlier events stay on it. Mute state lives in param, and per-user banned state is
 * reloaded into BannedStateManager from the server on each start with an intent.
 */
package com.veltato.motor.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.im.conference.ConferenceEMActivity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.ConferenceEntity;
import com.veltato.motor.model.entity.ConferenceNoticeEntity;
import com.veltato.motor.model.entity.ExtensionEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpUtil;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.BannedStateManager;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StreamManager;
import com.veltato.motor.widget.floatwindow.AssistFloatWindowManager;
import com.veltato.motor.widget.floatwindow.AssistTouchViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ConferenceService extends Service implements EMConferenceListener {

    private String TAG = ConferenceService.class.getSimpleName();

    /**
     * Returned from every onBind, so bound clients call this instance's public methods directly.
     */
    private LocalBinder mBinder;
    /**
     * Null until a create or join callback succeeds. onStreamSetup, inviteToConference and the
     * restore intent read it.
     */
    private EMConference conference;
    /**
     * Stream parameters passed to create and join. Its mute flag is the service's mute state, and
     * its extension JSON is also sent with every invite.
     */
    private EMStreamParam param;
    /**
     * Remote streams kept in step with onStreamAdded and onStreamRemoved. Only its size is read,
     * in exitConference.
     */
    private List<EMConferenceStream> streamList;
    private AudioManager audioManager;
    private NoisyAudioStreamReceiver myNoisyAudioStreamReceiver;

    /**
     * Last route code given to switchAudioOutput: 1 Bluetooth SCO, 2 wired headset, 3 speaker, 4
     * normal mode without speaker. It is returned by synchronizedExecute and passed to the
     * restored activity as im_from.
     */
    private int from;
    /**
     * Set true when the floating window is clicked. From then on, onStartCommand skips reading the
     * intent and keeps the existing conference entity and team.
     */
    private boolean isReopenActivity;
    /**
     * Becomes true on any member join, stream add or stream update. It is never reset here and is
     * passed on as im_is_calling.
     */
    private boolean isCalling;
    /**
     * Zero means not started. It is set by the first stream added, by a callee's successful join,
     * or lazily by getStartTime.
     */
    private long mCallStartTime;
    private EMMessageListener msgListener;

    private ConferenceEntity mConferenceEntity;
    /**
     * Team row looked up by the conference username. It supplies the group id checked in the
     * command listener and the teamId used in getBannedState.
     */
    private TeamEntity mTeamEntity;
    /**
     * One instance reused for every posted notice, so subscribers receive the same object on each
     * post.
     */
    private ConferenceNoticeEntity mConferenceNoticeEntity;
    private RequestUtil requestUtil;
    /**
     * Only created for non-creators. It is stopped on accept, on cancel and in onDestroy.
     */
    private Ringtone ringtone;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "onCreate()");
        mBinder = new LocalBinder();
        // Starts unmuted, which matches the openVoiceTransfer call below.
        param = new EMStreamParam();
        param.setMute(false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        myNoisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
        mConferenceNoticeEntity = new ConferenceNoticeEntity();
        streamList = new ArrayList<>();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerHeadsetPlugReceiver();
        requestUtil = new RequestUtil(this);
        // Only command messages are handled. The other callbacks are empty.
        msgListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> list) {

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                //透传

                try {
                    for (EMMessage emMessage : list) {
                        // Each message is cast to a command body, which holds because this
                        // callback delivers command messages.
                        String action = ((EMCmdMessageBody) emMessage.getBody()).action();
                        if (action.equals("micStatus")) {      //判断action是否是自定义类型
                            // Only applies status changes sent to this conference's team group. It
                            // needs mTeamEntity, which onStartCommand sets.
                            if(emMessage.getTo().equals(mTeamEntity.imGroupId)) {    // 判断是否在本群聊
                                String imUserName = emMessage.getStringAttribute("imUserName");

                                // Defaults to 2 when the attribute is absent, so a missing status
                                // counts as banned. For example, 2 stores true and 1 stores false.
                                int micStatus = emMessage.getIntAttribute("micStatus", 2);
                                LogUtil.e(TAG, "收到了透传消息：" + imUserName + "," + micStatus);
                                BannedStateManager.getInstance().putUserBannedState(imUserName, micStatus == 2 ? true : false);
                                mConferenceNoticeEntity.imUserId = imUserName;//imUserName 此字段携带了imuserId
                                mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.REFRESH_BANNED;
                                // The shared entity still carries the stream and state fields from
                                // earlier events. Subscribers should read only imUserId for this
                                // type.
                                EventBus.getDefault().post(mConferenceNoticeEntity);
                            }
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        EMClient.getInstance().conferenceManager().openVoiceTransfer();
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no conference to read, so setup, listener registration and the
        // banned-state fetch are all skipped.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A reopen from the floating window keeps the stored entity and ignores the intent's
        // conference extra.
        if (!isReopenActivity) {
            mConferenceEntity = (ConferenceEntity) intent.getSerializableExtra("conference");
            // Chooses speaker route 3 unless a headset is on. For a creator with no headset, the
            // branch below then changes it to route 4, so from ends at 4. A callee stays on 3
            // until accepting.
            switchSpeaker(true);
            EMClient.getInstance().conferenceManager().openVoiceTransfer();
            if (mConferenceEntity.isCreator) {
                if (audioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput(1);
                } else if (audioManager.isWiredHeadsetOn()) {
                    switchAudioOutput(2);
                } else {
                    switchAudioOutput(4);
                }
                // Returns early when members is null, which means no conference is created.
                createAndJoinConference(mConferenceEntity.members);
            } else {
                ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));// 设置来电铃声的类型
                //声音属性
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                // Plays through the ring stream, so ringer volume applies and not call volume.
                builder.setLegacyStreamType(AudioManager.STREAM_RING);
                ringtone.setAudioAttributes(builder.build());
                ringtone.play();
            }
            // The extension carries the creator, type and username. inviteToConference later reads
            // it back through param.getExtension().
            ExtensionEntity entity = new ExtensionEntity();
            entity.creater = mConferenceEntity.creater;
            entity.type = mConferenceEntity.type;
            entity.username = mConferenceEntity.username;
            param.setExtension(JSON.toJSONString(entity));
            // Must succeed before getBannedState below, which reads mTeamEntity.teamId.
            mTeamEntity = MotorDBManager.getInstance().getSingleTeam(mConferenceEntity.username);
        }
        // Transient focus is requested only while music is playing. onDestroy abandons it.
        if (audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Added on every start with an intent and removed in onUnbind, so events stop after
        // unbinding until the next start.
        EMClient.getInstance().conferenceManager().addConferenceListener(this);
        getBannedState();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once clients unbind, conference events are no longer posted.
        EMClient.getInstance().conferenceManager().removeConferenceListener(this);
        return super.onUnbind(intent);
    }

    @Override
    public void onMemberJoined(String imUserId) {
        // Each callback sets only the fields for its own type on the shared entity and then posts
        // it.
        isCalling = true;
        mConferenceNoticeEntity.imUserId = imUserId;
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.MEMBER_JOINED;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onMemberExited(String imUserId) {
        mConferenceNoticeEntity.imUserId = imUserId;
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.MEMBER_EXITED;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onStreamAdded(EMConferenceStream s) {
        // Keeps an earlier start time, so only the first stream sets it.
        if (0 == mCallStartTime) {
            mCallStartTime = System.currentTimeMillis();
        }
        isCalling = true;
        mConferenceNoticeEntity.stream = s;
        mConferenceNoticeEntity.imUserId = s.getUsername();
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.STREAM_ADDED;
        // Skips duplicates, so a repeated add for the same stream does not grow the list.
        if (!streamList.contains(s)) {
            streamList.add(s);
        }
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onStreamRemoved(EMConferenceStream s) {
        mConferenceNoticeEntity.stream = s;
        mConferenceNoticeEntity.imUserId = s.getUsername();
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.STREAM_REMOVED;
        streamList.remove(s);
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onStreamUpdate(EMConferenceStream s) {
        isCalling = true;
        mConferenceNoticeEntity.stream = s;
        mConferenceNoticeEntity.imUserId = s.getUsername();
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.STREAM_UPDATE;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onPassiveLeave(int error, String message) {
        // The passive-leave message text is stored in the streamId field.
        mConferenceNoticeEntity.streamId = message;
        mConferenceNoticeEntity.error = error;
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.PASSIVE_LEAVE;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onConferenceState(EMConferenceListener.ConferenceState state) {
        mConferenceNoticeEntity.state = state;
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.CONFERENCE_STATE;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onStreamSetup(String streamId) {
        // Records the id of the local published stream on the joined conference, which must
        // already be set.
        conference.setPubStreamId(streamId);
        mConferenceNoticeEntity.streamId = streamId;
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.STREAM_SETUP;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    @Override
    public void onReceiveInvite(String confId, String password, String extension) {
        // The conference id, password and extension are not passed on. Only the notice type is
        // posted.
        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.RECEIVE_INVITE;
        EventBus.getDefault().post(mConferenceNoticeEntity);
    }

    /**
     * Compares the package of the top task's top activity, taken from getRunningTasks(1), against
     * the home-screen packages.
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * 获得属于桌面的应用的应用包名称
     *
     * @return 返回包含所有包名的字符串列表
     */
    private List<String> getHomes() {
        // Resolves every activity that answers MAIN with the HOME category. A package with two
        // such activities appears twice.
        List<String> names = new ArrayList<>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Any code other than 1 to 4 is only recorded in from, with no route change.
     */
    public void switchAudioOutput(int from) {
        this.from = from;
        switch (from) {
            case 1:
                // Communication mode with SCO on sends call audio to the Bluetooth headset.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
                break;
            case 2:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                break;
            case 3:
                // Normal mode with the speakerphone on. It is reached only through switchSpeaker.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
                break;
            case 4:
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                break;
        }
    }

    /**
     * Route priority is Bluetooth A2DP, then wired headset, then route 4. A speaker route the user
     * chose falls back to 4 on any of these broadcasts.
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action) ||
                    Intent.ACTION_HEADSET_PLUG.equals(action) ||
                    AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (audioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput(1);
                } else if (audioManager.isWiredHeadsetOn()) {
                    switchAudioOutput(2);
                } else {
                    switchAudioOutput(4);
                }
            }
        }
    }

    private void registerHeadsetPlugReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.e(TAG, "onDestroy()");

        if (null != ringtone) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
        // Restores normal mode, unmutes the microphone and releases focus, so other apps get
        // normal audio back.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        audioManager.abandonAudioFocus(null);
        audioManager = null;
        // Removing the listener here matches its addition in onCreate.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        BannedStateManager.getInstance().endCall();
        unregisterReceiver(myNoisyAudioStreamReceiver);
        super.onDestroy();
    }

    private void createAndJoinConference(final String[] members) {
        if (null == members) {
            return;
        }
        LogUtil.e(TAG, "createAndJoinConference() " + members.length);
        // On success the conference is stored before the invites go out, because
        // inviteToConference reads its id and password.
        EMClient.getInstance().conferenceManager().createAndJoinConference("", param,
                new EMValueCallBack<EMConference>() {

                    @Override
                    public void onSuccess(final EMConference value) {
                        LogUtil.v(TAG, "create and join conference success" + value);
                        conference = value;
                        mConferenceNoticeEntity.conference = conference;
                        mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.JOIN_SUCCESS;
                        EventBus.getDefault().post(mConferenceNoticeEntity);
                        inviteToConference(members);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // Failure is only logged. No notice is posted, so subscribers are not
                        // told.
                        LogUtil.v(TAG, "create and join conference failed error " + error + ", msg " + errorMsg);
                    }
                });
    }

    public void inviteToConference(String[] members) {
        LogUtil.e(TAG, "inviteToConference() " + members.length);
        try {
            // Sends one invite per member id. A failed invite is only logged, and an exception
            // stops the remaining invites.
            for (String imUserId : members) {
                EMClient.getInstance().conferenceManager().inviteUserToJoinConference(
                        conference.getConferenceId(),
                        conference.getPassword(),
                        imUserId,
                        param.getExtension(),
                        new EMValueCallBack() {

                            @Override
                            public void onSuccess(Object object) {
                                LogUtil.e(TAG, "inviteUserToJoinConference() onSuccess() : ");
                            }

                            @Override
                            public void onError(int i, String s) {
                                LogUtil.e(TAG, "inviteUserToJoinConference() onError() : " + s);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the UI button ids and returns the current route code so the caller can update its
     * display. For example, accept with a wired headset stops the ring, sets route 2, joins, and
     * returns 2.
     */
    public int synchronizedExecute(int viewId, String[] members) {
        switch (viewId) {
            case R.id.btn_cancel:
                if (null != ringtone) {
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
                exitConference();
                break;
            case R.id.btn_accept:
                if (null != ringtone) {
                    if (ringtone.isPlaying()) {
                        ringtone.stop();
                    }
                }
                if (audioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput(1);
                } else if (audioManager.isWiredHeadsetOn()) {
                    switchAudioOutput(2);
                } else {
                    switchAudioOutput(4);
                }
                joinConference();
                break;
            case R.id.btn_exit:
                exitConference();
                break;
            case R.id.btn_invite_join:
                inviteToConference(members);
                break;
            case R.id.btn_speaker_switch:
                // Toggles from the system speakerphone state. With a headset connected, the route
                // stays at 1 or 2 whatever is asked.
                switchSpeaker(!audioManager.isSpeakerphoneOn());
                break;
        }
        return from;
    }

    /**
     * An unbanned user toggles mute and voice transfer. A banned user is always forced to mute.
     * Returns the new mute flag, so a banned user who was unmuted gets true.
     */
    public boolean voiceSwitch() {
        //判断用户是否被禁言
        if(!BannedStateManager.getInstance().getUserBannedState(MotorApplication.getInstance().getUserInfo().imUsername)) {
            if (param.isMute()) {
                Log.i(TAG, "voiceSwitch: 1");
                param.setMute(false);
                EMClient.getInstance().conferenceManager().openVoiceTransfer();
            } else {
                Log.i(TAG, "voiceSwitch:2");
                param.setMute(true);
                EMClient.getInstance().conferenceManager().closeVoiceTransfer();
            }

        }else {
            Log.i(TAG, "voiceSwitch:3");
            param.setMute(true);
            EMClient.getInstance().conferenceManager().closeVoiceTransfer();
        }
        return param.isMute();
    }

    public boolean isMute() {
        return param.isMute();
    }

    /**
     * Sets mute directly with no banned-state check, unlike voiceSwitch.
     */
    public void setMuteState(boolean MuteState) {
        if (MuteState) {
            param.setMute(true);
            EMClient.getInstance().conferenceManager().closeVoiceTransfer();
        } else {
            param.setMute(false);//我现在不是静音了
            EMClient.getInstance().conferenceManager().openVoiceTransfer();
        }
    }

    /**
     * Headsets win over the request. Only with neither headset does speaker choose between route 3
     * and route 4.
     */
    private void switchSpeaker(boolean speaker) {
        if (audioManager.isBluetoothA2dpOn()) {
            switchAudioOutput(1);
        } else if (audioManager.isWiredHeadsetOn()) {
            switchAudioOutput(2);
        } else {
            switchAudioOutput(speaker ? 3 : 4);
        }
    }

    private void joinConference() {
        try {
            // Without a conference id there is nothing to join, so the service stops itself.
            if (null == mConferenceEntity || TextUtils.isEmpty(mConferenceEntity.confId)) {
                stopSelf();
                return;
            }
            EMClient.getInstance().conferenceManager().joinConference(mConferenceEntity.confId, mConferenceEntity.password, param,
                    new EMValueCallBack<EMConference>() {
                        @Override
                        public void onSuccess(EMConference value) {
                            // A callee's start time is the moment of joining, which overwrites any
                            // earlier value.
                            mCallStartTime = System.currentTimeMillis();
                            conference = value;
                            mConferenceNoticeEntity.conference = conference;
                            mConferenceNoticeEntity.type = ConferenceNoticeEntity.NoticeType.JOIN_SUCCESS;
                            EventBus.getDefault().post(mConferenceNoticeEntity);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            EMLog.e(TAG, "join conference failed error " + error + ", msg " + errorMsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSmallWindow() {
        // Waits 200 ms and then creates the window only if none is showing, which prevents a
        // second floating window.
        HandlerUtils.getInstance().postDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!AssistFloatWindowManager.getInstance().isWindowShowing()) {
                            HandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {

                                    AssistFloatWindowManager.getInstance().createSmallWindow(getApplicationContext(),
                                            new AssistTouchViewLayout.OnTouchClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Later onStartCommand calls then skip
                                                    // reinitialising from their intent.
                                                    isReopenActivity = true;
                                                    ExtensionEntity entity = new ExtensionEntity();
                                                    entity.username = mConferenceEntity.username;
                                                    entity.type = mConferenceEntity.type;
                                                    entity.creater = mConferenceEntity.creater;
                                                    //restore
                                                    Intent intent = new Intent(getApplicationContext(), ConferenceEMActivity.class);
                                                    // The id and password are only added once a join has
                                                    // succeeded. Before that, the activity gets neither.
                                                    if (null != conference) {
                                                        intent.putExtra("confId", conference.getConferenceId());
                                                        intent.putExtra("password", conference.getPassword());
                                                    }
                                                    intent.putExtra("im_extension", entity);
                                                    intent.putExtra("is_creator", mConferenceEntity.isCreator);
                                                    intent.putExtra("im_is_restore", true);
                                                    intent.putExtra("members", mConferenceEntity.members);
                                                    intent.putExtra("im_params", param.isMute());
                                                    intent.putExtra("im_from", from);
                                                    intent.putExtra("im_is_calling", isCalling);
                                                    intent.putExtra("im_calling_time", mCallStartTime);
                                                    // A new task is needed because this starts an
                                                    // activity from a service context.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                    AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                                                }

                                                @Override
                                                public void onLongClick(View v) {

                                                }
                                            });
                                    // Starts the window's timer from mCallStartTime, which may
                                    // still be zero when no stream has been added.
                                    AssistFloatWindowManager.getInstance().beginCount(mCallStartTime);
                                }
                            });
                        }
                    }
                }, 200L);
    }

    public void exitConference() {
        // Ends the stream manager's call before the exit request, whatever its result.
        StreamManager.getInstance().endCall();
        EMClient.getInstance().conferenceManager().exitConference(new EMValueCallBack() {

            @Override
            public void onSuccess(Object object) {
                LogUtil.e(TAG, "exitConference() onSuccess() : " + object);
                // The end-of-chat text is sent to the group only when exactly two streams are in
                // the local list.
                if (streamList.size() == 2) {
                    CustomMessage message = new CustomMessage();
                    message.type = 0;
                    message.message = getString(R.string.mult_chat_end);
                    EMMessage emMessage = message.createEMMessage(mConferenceEntity.username, EMMessage.ChatType.GroupChat);
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                }
                BannedStateManager.getInstance().endCall();
                AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                // The service stops only on success. On error the window is removed but the
                // service keeps running.
                stopSelf();
            }

            @Override
            public void onError(int error, String msg) {
                LogUtil.e(TAG, "exitConference() onError() : " + msg);
                AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
            }

        });
    }

    public List<EMConferenceStream> getStreamList() {
        // Returns the StreamManager list, not the streamList field.
        return StreamManager.getInstance().getStreamList();
    }

    /**
     * Handed to local clients by onBind. onTransact only delegates to Binder.
     */
    public class LocalBinder extends Binder {
        public ConferenceService getService() {
            return ConferenceService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Calling this before any stream or join fixes the start time at the moment of the call.
     */
    public long getStartTime() {
        if (0 == mCallStartTime) {
            mCallStartTime = System.currentTimeMillis();
        }
        return mCallStartTime;
    }

    private void getBannedState() {
        Map<String, Object> params = new HashMap<>();
        // Requests the team's users by teamId and stores one banned flag per IM username.
        params.put("teamId", mTeamEntity.teamId);
        requestUtil.requestWithoutProgress(GlobalConstants.TEAM_MODEL + "/users", HttpUtil.RequestMethod.GET, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object o) {
                LogUtil.e(TAG, "Success result = " + result);
                JSONObject resultObj = JSON.parseObject(result);
                String data = resultObj.getString("data");
                List<UserEntity> list = JSON.parseArray(data, UserEntity.class);
                for (UserEntity user : list) {
                    // A micStatus of 2 stores banned true. Any other value stores false.
                    BannedStateManager.getInstance().putUserBannedState(user.imUsername, user.micStatus == 2 ? true : false);
                    // The team owner is always overwritten to unbanned after the status is stored.
                    if (mTeamEntity.ownerId.equals(user.userId)) {
                        //讨论组组长默认为不禁言状态
                        BannedStateManager.getInstance().putUserBannedState(user.imUsername,false);
                    }
                }
                // Posts a new entity rather than the shared one, with an empty imUserId, after all
                // users are stored.
                ConferenceNoticeEntity entity = new ConferenceNoticeEntity();
                entity.type = ConferenceNoticeEntity.NoticeType.REFRESH_BANNED;
                entity.imUserId = "";
                EventBus.getDefault().post(entity);
            }

            @Override
            public void onServerError(String result, int code) {
                // On a server error the stored banned states keep their earlier values, and no
                // refresh is posted.
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

}
