/*
 * Speech-player contract with a callback, setup, text playback, stop, playing-state query and
 * teardown.
 */
package com.veltato.motor.tts;

public interface TTS {

    void setCallback(ICallBack callback);

    void init();

    void playText(String text);

    void stopSpeak();

    boolean isPlaying();

    void destroy();
}
