/*
 * Wraps a Hyphenate call state and call error pair so both can be passed together as one object.
 */
package com.veltato.motor.model.entity;

import com.hyphenate.chat.EMCallStateChangeListener;

import java.io.Serializable;

public class CallStateEntity implements Serializable {

    public EMCallStateChangeListener.CallState callState;
    public EMCallStateChangeListener.CallError callError;

}
