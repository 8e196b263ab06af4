/*
 * One notice about a Hyphenate conference event: type names the event, and the other fields hold
 * the member id, conference, stream, state or error code for it.
 */
package com.veltato.motor.controller.model;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceStream;

import java.io.Serializable;

public class ConferenceNoticeEntity implements Serializable {
    /**
     * Stays null until a sender picks a NoticeType.
     */
    public NoticeType type = null;
    public String imUserId;
    public EMConference conference;
    public EMConferenceStream stream;
    public String streamId;
    public EMConferenceListener.ConferenceState state;
    public int error;

    /**
     * The eleven event kinds a notice can describe.
     */
    public static enum NoticeType {
        MEMBER_JOINED, MEMBER_EXITED, STREAM_ADDED, STREAM_REMOVED, STREAM_UPDATE, PASSIVE_LEAVE, CONFERENCE_STATE, STREAM_SETUP, RECEIVE_INVITE, JOIN_SUCCESS, REFRESH_BANNED;
    }
}
