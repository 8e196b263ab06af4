/*
 * Wraps an Android AudioManager to detect where audio currently plays and to reapply that route.
 * audioOutputType reads the Bluetooth A2DP, wired headset and speakerphone flags in a fixed
 * priority and picks one of four output constants. switchAudioOutput then sets the mode, Bluetooth
 * SCO and speakerphone to match. The inner receiver needs an enclosing instance and calls
 * switchAudioOutput on Bluetooth headset connection changes and wired headset plug events.
 */
package com.hyphenate.easeui.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class AudioManagerUtils{
    private static String TAG = "AudioManagerUtils";
    /**
     * Set once by the constructor and read by every method, so the inner receiver acts on the same
     * manager.
     */
    AudioManager mAudioManager;

    public static final int AUDIO_FROM_BLUETOOTH = 1;//蓝牙耳机
    public static final int AUDIO_FROM_HEADSET = 2;//有线耳机
    public static final int AUDIO_FROM_SPEAKER = 3;//扬声器
    public static final int AUDIO_FROM_TELEPHONE = 4;//听筒

    private AudioManagerUtils(AudioManager audioManager) {

        this.mAudioManager = audioManager;
    }

    /**
     * Each call builds a new wrapper and nothing is cached, so two calls give two instances.
     */
    public static AudioManagerUtils getInstance(AudioManager audioManager) {
        return new AudioManagerUtils(audioManager);
    }

    /**
     * Reads the current type first, so the settings applied match what audioOutputType reports at
     * call time, not a requested target.
     */
    public void switchAudioOutput() {
        int type = audioOutputType();

        switch(type) {
            case AUDIO_FROM_TELEPHONE:
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.stopBluetoothSco();
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.setSpeakerphoneOn(false);

                break;
            case AUDIO_FROM_SPEAKER:
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.stopBluetoothSco();
                mAudioManager.setSpeakerphoneOn(true);
                mAudioManager.setBluetoothScoOn(false);

                break;
            // Unlike the earpiece and speaker cases, the wired headset case uses communication
            // mode while still turning SCO and speakerphone off.
            case AUDIO_FROM_HEADSET:
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.stopBluetoothSco();
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.setSpeakerphoneOn(false);

                break;
            // Only this case starts SCO, and it leaves speakerphone as it was.
            case AUDIO_FROM_BLUETOOTH:

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.startBluetoothSco();
                mAudioManager.setBluetoothScoOn(true);
                break;
        }
    }

    /**
     * The checks run in order, so A2DP wins over a plugged wired headset; for example, A2DP off,
     * wired on and speaker on gives AUDIO_FROM_HEADSET.
     */
    public int audioOutputType() {
        if(mAudioManager.isBluetoothA2dpOn()) {
            return AUDIO_FROM_BLUETOOTH;
        } else if(mAudioManager.isWiredHeadsetOn()) {
            return AUDIO_FROM_HEADSET;
        } else if(mAudioManager.isSpeakerphoneOn()) {
            return AUDIO_FROM_SPEAKER;
        } else {
            return AUDIO_FROM_TELEPHONE;
        }
    }

    //蓝牙头适配器接收者
    public class NoisyAudioStreamReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                // All three branches call switchAudioOutput, so the new route comes from
                // audioOutputType, not from the state checked here.
                if (BluetoothProfile.STATE_CONNECTING == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
                    switchAudioOutput();
                } else if(mAudioManager.isWiredHeadsetOn()) {
                    switchAudioOutput();
                } else {
                    switchAudioOutput();
                }

                Log.e(TAG, "Bluetooth state = " + adapter.getProfileConnectionState(BluetoothProfile.HEADSET));
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {
                /*
                 * 这里是获取耳机的插入状态
                 */
                if(intent.getIntExtra("state", 0) == 1) {
                    switchAudioOutput();
                } else if(mAudioManager.isBluetoothA2dpOn()) {
                    switchAudioOutput();
                } else {
                    switchAudioOutput();
                }

                Log.e(TAG, "Headset state = " + intent.getIntExtra("state", 0));
            }
        }

    }

    public interface AudioOutputListener {
        void onAudioOutput(int type);
    }
}
