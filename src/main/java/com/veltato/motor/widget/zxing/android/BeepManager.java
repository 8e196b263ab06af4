/*
 * Plays a short tone and/or vibrates on each successful scan. updatePrefs owns the ToneGenerator:
 * it creates one when a beep is wanted and the ringer is in normal mode, and releases it
 * otherwise. The tone therefore only sounds if updatePrefs ran after setPlayBeep(true). Playing,
 * preparing and closing are synchronized on the instance.
 */
package com.veltato.motor.widget.zxing.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.io.Closeable;

/**
 * Beeps and/or vibrates when the scanner has read a code. The beep is a short system tone, played
 * only while the phone's ringer is in normal mode.
 */
public final class BeepManager implements Closeable {

    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        // playBeep is still false here, so this creates no tone; callers set the flag and call
        // updatePrefs again.
        updatePrefs();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /** Prepares the tone when a beep is wanted and the ringer allows it (call on resume). */
    public synchronized void updatePrefs() {
        boolean beep = playBeep && ringerNormal();
        if (beep && toneGenerator == null) {
            // The volume keys then adjust the music stream the tone plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                // Volume 80 of 100; if creation throws, no generator is kept and playing skips the
                // beep.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        } else if (!beep) {
            close();
        }
    }

    private boolean ringerNormal() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the ringer counts as normal.
        return audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // VibrationEffect exists from API 26; older versions use the deprecated duration
                // overload, both for 200 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(VIBRATE_DURATION);
                }
            }
        }
    }

    @Override
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Cleared so a repeated close does nothing and a later updatePrefs can create a new
            // generator.
            toneGenerator = null;
        }
    }
}
