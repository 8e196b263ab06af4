/*
 * Holds one voice call's direction flag, peer username and nickname, and message id.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class VoiceCallEntity implements Serializable {
    public boolean isInComingCall;
    public String username;
    public String nickname;
    public String msgId;
}
