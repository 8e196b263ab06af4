// Stand-in for the Hyphenate SDK (com.hyphenate.EMConferenceListener): the events of the voice
// conference, as told by the stand-in EMConferenceManager.
package com.hyphenate;

import com.hyphenate.chat.EMConferenceStream;

public interface EMConferenceListener {

    /** Connection state of the conference this client is in. */
    enum ConferenceState {
        CONNECTED,
        DISCONNECTED
    }

    void onMemberJoined(String username);

    void onMemberExited(String username);

    void onStreamAdded(EMConferenceStream stream);

    void onStreamRemoved(EMConferenceStream stream);

    void onStreamUpdate(EMConferenceStream stream);

    void onPassiveLeave(int error, String message);

    void onConferenceState(ConferenceState state);

    void onStreamSetup(String streamId);

    void onReceiveInvite(String confId, String password, String extension);
}
