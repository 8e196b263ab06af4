/*
 * Serializable voice call record with username, message id, nickname and an incoming-call flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class VoiceCallEntity implements Serializable {
    public String username;
    public String msgId;
    public boolean isInComingCall;
    public String nickname;

}
