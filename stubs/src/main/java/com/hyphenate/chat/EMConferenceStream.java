// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMConferenceStream): one member's stream in
// a conference: its id, the member's user name and display name, and whether audio and video are
// off. The app also makes its own (its tile and an empty placeholder tile).
package com.hyphenate.chat;

public class EMConferenceStream {

    private String streamId;
    private String username;
    private String memberName;
    private boolean audioOff;
    private boolean videoOff;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    @Override
    public String toString() {
        return "EMConferenceStream{streamId=" + streamId + ", username=" + username + ", memberName=" + memberName
                + ", audioOff=" + audioOff + ", videoOff=" + videoOff + "}";
    }
}
