// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMCallStateChangeListener): listeners of the
// one-to-one call state, added with EMCallManager.addCallStateChangeListener.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    /** States a call goes through once the other side has answered. */
    enum CallState {
        ACCEPTED,
        DISCONNECTED
    }

    /** Why a call state changed; the stand-in reports no errors. */
    enum CallError {
    }

    void onCallStateChanged(CallState callState, CallError error);
}
