/*
 * Puts a Hyphenate call state and call error into one serializable object so both travel together.
 */
package com.veltato.motor.controller.model;

import com.hyphenate.chat.EMCallStateChangeListener;

import java.io.Serializable;

public class CallStateEntity implements Serializable{

    public EMCallStateChangeListener.CallState callState;
    public EMCallStateChangeListener.CallError callError;
}
