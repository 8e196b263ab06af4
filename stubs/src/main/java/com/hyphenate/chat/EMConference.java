// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMConference): a voice conference made or
// joined through the stand-in EMConferenceManager: its id, password and the id of the stream this
// client publishes in it.
package com.hyphenate.chat;

public class EMConference {

    private final String conferenceId;
    private final String password;
    private String pubStreamId;

    EMConference(String conferenceId, String password) {
        this.conferenceId = conferenceId;
        this.password = password;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPubStreamId(String pubStreamId) {
        this.pubStreamId = pubStreamId;
    }

    @Override
    public String toString() {
        return "EMConference{id=" + conferenceId + ", pubStreamId=" + pubStreamId + "}";
    }
}
