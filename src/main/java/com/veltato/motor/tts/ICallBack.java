/*
 * Receives one int result when an operation reports that it has completed.
 */
package com.veltato.motor.tts;

public interface ICallBack {

    void onCompleted(int res);
}
