/*
 * Bundles one conference event: type names the event as a NoticeType, and the other fields carry
 * the Hyphenate conference, stream or stream id, error code, IM user id or conference state for
 * it.
 */
package com.veltato.motor.model.entity;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceStream;

import java.io.Serializable;

public class ConferenceNoticeEntity implements Serializable {

    public EMConference conference;
    public String streamId;
    public EMConferenceStream stream;
    public int error;
    public String imUserId;
    public EMConferenceListener.ConferenceState state;

    public enum NoticeType {
        MEMBER_JOINED, MEMBER_EXITED, STREAM_ADDED, STREAM_REMOVED, STREAM_UPDATE,
        PASSIVE_LEAVE, CONFERENCE_STATE, STREAM_SETUP, RECEIVE_INVITE, JOIN_SUCCESS, REFRESH_BANNED
    }

    /**
     * type has no default, so it is null until set.
     */
    public NoticeType type;
}
