/*
 * Runs the audio side of one voice call made through the Hyphenate call manager (EMClient).
 * onCreate registers a receiver for headset, Bluetooth and becoming-noisy broadcasts, and installs
 * a push provider for offline callees. onStartCommand reads the VoiceCallEntity, starts an
 * outgoing tone or the incoming ringtone, and subscribes to call state changes. Bound clients use
 * LocalBinder to answer, reject, end or reroute the call. A DISCONNECTED state removes the
 * floating window and stops the service, and onDestroy then restores the audio mode and
 * unregisters everything.
 */
package com.veltato.motor.service;

import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.util.EMLog;
import com.veltato.motor.R;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.ui.VoiceCallEMActivity;
import com.veltato.motor.model.entity.CallStateEntity;
import com.veltato.motor.model.entity.VoiceCallEntity;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.floatwindow.AssistFloatWindowManager;
import com.veltato.motor.widget.floatwindow.AssistTouchViewLayout;

import org.greenrobot.eventbus.EventBus;

public class VoiceCallService extends Service implements EMCallStateChangeListener {

    private String TAG = "VoiceCallService";
    private Ringtone ringtone;
    private LocalBinder mBinder;

    /**
     * Call start in epoch milliseconds, where 0 means not yet set; ACCEPTED stamps it,
     * getStartTime and showSmallWindow stamp it lazily, and the floating window timer counts from
     * it.
     */
    private long mCallStartTime;
    /**
     * True after answerCall or an ACCEPTED state and false again after endCall; getCallState
     * reports it.
     */
    private boolean hasAccepted;
    private SoundPool soundPool;
    private AudioManager audioManager;
    /**
     * SoundPool stream id of the looping outgoing tone, or -1 until the delayed play runs or if
     * play threw.
     */
    private int streamID = -1;
    /**
     * Set when the floating window is tapped; once true, later onStartCommand calls skip reading
     * the entity and starting any tone, so reopening the call screen does not ring again.
     */
    private boolean isReopenActivity;
    private VoiceCallEntity mVoiceCallEntity;
    /**
     * Sample id returned by SoundPool.load, used later by play.
     */
    private int outgoing;

    /**
     * Only 0 marks the offline push message with is_voice_call true; any other value marks it
     * false.
     */
    public int callType = 0;
    private EMCallManager.EMCallPushProvider pushProvider;

    public boolean isCloseMicrophone() {
        return isCloseMicrophone;
    }

    public void setCloseMicrophone(boolean closeMicrophone) {
        isCloseMicrophone = closeMicrophone;
    }

    /**
     * Stored here for bound clients; no code in this class reads this flag.
     */
    private boolean isCloseMicrophone;

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * Stored for bound clients like isCloseMicrophone; no code in this class reads it.
     */
    private boolean isMute;

    private NoisyAudioStreamReceiver myNoisyAudioStreamReceiver;

    /**
     * One receiver covers three actions; onCreate calls this once, and onDestroy unregisters the
     * same instance.
     */
    public void registerHeadsetPlugReceiver() {
        //实例化广播对象
        myNoisyAudioStreamReceiver = new NoisyAudioStreamReceiver();
        //创建intentFilter过滤器，并指定action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        //动态注册广播
        registerReceiver(myNoisyAudioStreamReceiver, intentFilter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the receiver is registered, because every broadcast the receiver
        // handles reads audioManager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerHeadsetPlugReceiver();
        mBinder = new LocalBinder();
        // When the callee is offline the SDK calls onRemoteOffline. A text message flagged for
        // push is sent to notify them, and the local copy is deleted on both success and error, so
        // it never stays in the chat history.
        pushProvider = new EMCallManager.EMCallPushProvider() {

            void updateMessageText(final EMMessage oldMsg, final String to) {
                // remove the local push message
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(oldMsg.getTo());
                conversation.removeMessage(oldMsg.getMsgId());
            }

            @Override
            public void onRemoteOffline(final String to) {
                EMLog.d(TAG, "onRemoteOffline, to:" + to);
                EMMessage message = EMMessage.createTxtSendMessage("You have an incoming call", to);
                // em_apns_ext asks for the message to be delivered as a push, and is_voice_call
                // tells the receiver whether this is a voice call (callType 0) or another kind.
                message.setAttribute("em_apns_ext", true);
                message.setAttribute("is_voice_call", callType == 0);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override public void onSuccess() {
                        EMLog.d(TAG, "onRemoteOffline success");
                        updateMessageText(message, to);
                    }

                    @Override public void onError(int code, String error) {
                        EMLog.d(TAG, "onRemoteOffline Error");
                        updateMessageText(message, to);
                    }

                    @Override public void onProgress(int progress, String status) { }
                });
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        };
        // Registered for the service's lifetime and cleared to null in onDestroy.
        EMClient.getInstance().callManager().setPushProvider(pushProvider);
    }

    /**
     * Gives in-process clients the service instance itself; onTransact only delegates to Binder.
     */
    public class LocalBinder extends Binder {
        public VoiceCallService getService() {
            return VoiceCallService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    }

    public long getStartTime() {
        // For example, if the call is not yet accepted, the first call stamps the current time. A
        // later ACCEPTED state overwrites that stamp with the real acceptance time.
        if (mCallStartTime == 0) {
            mCallStartTime = System.currentTimeMillis();
        }
        return mCallStartTime;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base onStartCommand returns a sticky result, so after the process is killed the
        // system may restart the service with a null intent. There is no call to restore then, so
        // the service stops itself.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!isReopenActivity) {
            mVoiceCallEntity = (VoiceCallEntity) intent.getSerializableExtra("voice_call");
            MotorHelper.getInstance().isVoiceCalling = true;
            if (!mVoiceCallEntity.isInComingCall) {
                // Only one stream at a time on the ring stream. load is asynchronous, so play is
                // posted 300 ms later to give the sample time to decode.
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
                HandlerUtils.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        streamID = playMakeCallSounds();
                    }
                },300);
            } else {
                //来电铃声
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
                // The usual routing ladder is applied before ringing: A2DP Bluetooth gives route
                // 1, a wired headset gives 2, and otherwise the speaker gives 3.
                if (audioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput(1);
                } else {
                    if (audioManager.isWiredHeadsetOn()) {
                        switchAudioOutput(2);
                    } else {
                        switchAudioOutput(3);
                    }
                }
                ringtone = RingtoneManager.getRingtone(this, ringUri);
                // The legacy ring stream makes the ringtone follow the ring volume.
                audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
                AudioAttributes attributes = audioAttributesBuilder.build();
                ringtone.setAudioAttributes(attributes);
                ringtone.play();
            }
        }
        // Transient focus is requested only while music is playing, so other players pause or duck
        // for the call. onDestroy abandons it.
        if (audioManager.isMusicActive()) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Added on every start command; it is removed again on DISCONNECTED and in onDestroy.
        EMClient.getInstance().callManager().addCallStateChangeListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Teardown clears the global calling flag, releases both tones, abandons focus, and
        // returns the mode to normal with the microphone unmuted. audioManager is then null, and
        // closeSpeakerOn is the only method here that checks for that.
        LogUtil.e(TAG, "服务停止");
        MotorHelper.getInstance().isVoiceCalling = false;
        if (soundPool != null) {
            soundPool.release();
        }
        if(ringtone != null && ringtone.isPlaying()){
            ringtone.stop();
        }
        audioManager.abandonAudioFocus(null);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        audioManager = null;
        EMClient.getInstance().callManager().removeCallStateChangeListener(this);
        if (pushProvider != null) {
            EMClient.getInstance().callManager().setPushProvider(null);
            pushProvider = null;
        }
        unregisterReceiver(myNoisyAudioStreamReceiver);
        super.onDestroy();
    }

    /**
     * Plays the outgoing tone at volume 0.3 in both channels, priority 1, loop -1 (repeat until
     * stopped) and rate 1. It returns the stream id, or -1 on any exception.
     */
    public int playMakeCallSounds() {
        try {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            if (audioManager.isBluetoothScoOn()) {
                switchAudioOutput(1);
            } else {
                //connect bluetooth&headset
                if (audioManager.isWiredHeadsetOn()) {
                    switchAudioOutput(2);
                }
            }
            // Runs after routing, so it turns the speaker back on even when route 1 or 2 has just
            // turned it off.
            audioManager.setSpeakerphoneOn(true);
            // play
            int id = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
            return id;
        } catch (Exception e) {
           return -1;
        }
    }

    /**
     * The last route code passed to switchAudioOutput, handed to the reopened activity as im_from.
     */
    private int from;

    /**
     * Route codes: 1 is Bluetooth SCO in communication mode, 2 is wired headset in communication
     * mode with SCO off, 3 is the speaker in normal mode, and 4 is normal mode with SCO and
     * speaker both off. Any other value is only stored in from and changes no audio setting.
     */
    public void switchAudioOutput(int from) {
        this.from = from;
        switch (from) {
            case 1: //连接蓝牙
            {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
                break;
            }
            case 2: //连接耳机
            {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                break;
            }
            case 3: //连接扬声器
            {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
                break;
            }
            case 4: //正常模式
            {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
                break;
            }
        }
    }


    @Override
    public void onCallStateChanged(EMCallStateChangeListener.CallState callState, EMCallStateChangeListener.CallError callError) {
        EMLog.d("EMCallManager", "onCallStateChanged:" + callState);
        // On DISCONNECTED the listener unsubscribes at once, while window removal and stopSelf are
        // posted through HandlerUtils instead of running inline.
        if (callState.equals(EMCallStateChangeListener.CallState.DISCONNECTED)) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(this);
            HandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (AssistFloatWindowManager.getInstance().isWindowShowing()) {
                        AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                    }
                    VoiceCallService.this.stopSelf();
                }
            });
        }
        // Acceptance restamps the start time, replacing any earlier lazy stamp from getStartTime
        // or showSmallWindow.
        if (callState.equals(EMCallStateChangeListener.CallState.ACCEPTED)) {
            mCallStartTime = System.currentTimeMillis();
            hasAccepted = true;
        }
        try {
            CallStateEntity entity = new CallStateEntity();
            entity.callState = callState;
            entity.callError = callError;
            // The sticky post keeps the latest state in EventBus, so a subscriber that registers
            // afterwards, such as a reopened call screen, still receives it. Every state is
            // posted, including DISCONNECTED.
            EventBus.getDefault().postSticky(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否正在通话
     */
    public boolean getCallState() {
        return hasAccepted;
    }

    /**
     * After 200 ms, if no floating window is showing, one is created. Tapping it marks
     * isReopenActivity, reopens VoiceCallEMActivity with the entity, a restore flag and the last
     * route, then removes the window.
     */
    public void showSmallWindow() {
        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                if (!AssistFloatWindowManager.getInstance().isWindowShowing()) {
                    HandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            AssistFloatWindowManager.getInstance().createSmallWindow(getApplicationContext(), new AssistTouchViewLayout.OnTouchClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isReopenActivity = true;
                                    Intent intent = new Intent(getApplicationContext(), VoiceCallEMActivity.class);
                                    intent.putExtra("voice_call", mVoiceCallEntity);
                                    intent.putExtra("im_is_restore", true);
                                    intent.putExtra("im_from", from);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    AssistFloatWindowManager.getInstance().removeSmallWindow(getApplicationContext());
                                }

                                @Override
                                public void onLongClick(View v) {

                                }
                            });
                            // The timer needs a start; if the call was never accepted, it counts
                            // from when the window first appears.
                            if (mCallStartTime == 0) {
                                mCallStartTime = System.currentTimeMillis();
                            }
                            AssistFloatWindowManager.getInstance().beginCount(mCallStartTime);
                        }
                    });
                }
            }
        }, 200);
    }

    /**
     * 打开免提
     */
    public void openSpeakerOn() {
        // Routes to the speaker (3) only when neither A2DP Bluetooth nor a wired headset is on;
        // otherwise that device is kept.
        try {
            if(audioManager.isBluetoothA2dpOn()) {
                switchAudioOutput(1);
            } else {
                if(audioManager.isWiredHeadsetOn()) {
                    switchAudioOutput(2);
                } else {
                    switchAudioOutput(3);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭免提
     */
    public void closeSpeakerOn(){
        // Same ladder as openSpeakerOn, but with no headset it falls back to route 4 (speaker off)
        // instead of 3.
        try{
            if (audioManager != null){
                if(audioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput(1);
                } else {
                    if(audioManager.isWiredHeadsetOn()) {
                        switchAudioOutput(2);
                    } else {
                        switchAudioOutput(4);
                    }
                }
            }
         }catch (Exception e){
            e.printStackTrace();
         }
    }

    /**
     * 接听
     * @param isSpeakerOn true扬声器
     *                   false 听筒
     */
    public void accept(boolean isSpeakerOn) {
        // Stops the outgoing tone stream. The ringtone is not stopped here, and the SDK answerCall
        // is not called.
        if(soundPool != null) {
            soundPool.stop(streamID);
        }
        if(audioManager.isBluetoothA2dpOn()) {
            switchAudioOutput(1);
        } else {
            if(audioManager.isWiredHeadsetOn()) {
                switchAudioOutput(2);
            } else {
                // isSpeakerOn decides only when no headset is connected: false gives route 4 and
                // true gives route 3.
                if (!isSpeakerOn) {
                    switchAudioOutput(4);
                } else {
                    switchAudioOutput(3);
                }
            }
        }
    }


    /**
     * Reroutes audio whenever a headset or Bluetooth connection changes, using the same ladder as
     * onStartCommand for incoming calls.
     */
    public class NoisyAudioStreamReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers exactly these actions, so the check matters only if the
            // receiver is ever registered with a wider filter.
            if(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                    || Intent.ACTION_HEADSET_PLUG.equals(action)
                    || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if(audioManager.isBluetoothA2dpOn()) {
                    /** 当前使用蓝牙耳机 */
                    switchAudioOutput(1);
                } else {
                    if(audioManager.isWiredHeadsetOn()) {
                        /** 当前使用耳机 */
                        switchAudioOutput(2);
                    } else {
                        /** 当前使用外放 */
                        switchAudioOutput(3);
                    }
                }
            }
        }
    }

    /**
     * 主动应答通话
     * @throws EMNoActiveCallException
     */
    public void answerCall() throws EMNoActiveCallException {
        // hasAccepted is set before the SDK call, so it stays true even if answerCall throws
        // EMNoActiveCallException.
        if(ringtone != null){
            ringtone.stop();
        }
        hasAccepted = true;
        EMClient.getInstance().callManager().answerCall();
    }

    /**
     *  拒绝通话
     * @throws EMNoActiveCallException
     */
    public void rejectCall() throws EMNoActiveCallException {
        if(ringtone != null){
            ringtone.stop();
        }
        // The ringtone stops first, so it ends even if the SDK throws because no call is active.
        EMClient.getInstance().callManager().rejectCall();
    }

    /**
     * Stops the outgoing tone and clears hasAccepted. The service itself stops later, when the SDK
     * reports DISCONNECTED to onCallStateChanged.
     */
    public void endCall() throws EMNoActiveCallException {
        EMLog.d("EMCallManager", "soundPool stop MSG_CALL_END");
        if (soundPool != null){
            soundPool.stop(streamID);
        }
        hasAccepted = false;
        EMClient.getInstance().callManager().endCall();
    }
}
