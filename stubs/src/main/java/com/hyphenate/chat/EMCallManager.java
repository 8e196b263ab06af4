// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMCallManager): one-to-one voice calls.
// The project has no call that dials, and no call can come in without a server, so there is
// never an active call: answering, rejecting or ending one throws EMNoActiveCallException, as the
// SDK does when no call is on. The push provider and the state listeners are kept, and the
// action of the incoming-call broadcast is named (nothing sends it here).
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.exceptions.EMNoActiveCallException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** Told when the callee of an outgoing call is offline, so the app can push a note. */
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EMCallPushProvider pushProvider;

    private final EMClient client;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    /** The action of the broadcast that announces an incoming call, in the app's own namespace. */
    public String getIncomingCallBroadcastAction() {
        Context context = client.getContext();
        return (context != null ? context.getPackageName() : "com.hyphenate") + ".action.INCOMING_CALL";
    }

    public void setPushProvider(EMCallPushProvider provider) {
        this.pushProvider = provider;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void answerCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException("no incoming call to answer");
    }

    public void rejectCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException("no incoming call to reject");
    }

    public void endCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException("no call to end");
    }
}
