// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMCallManager): one-to-one voice and video
// calls. There is no call server: a call made to another user waits for that user to use this
// client, and rings when they log in: the incoming-call broadcast goes out (extras "from", the
// caller, and "type", "voice" or "video") and the call is theirs to answer, reject or end, which
// the state listeners hear as ACCEPTED and DISCONNECTED. Without a call, answering, rejecting or
// ending throws EMNoActiveCallException, as the SDK does. The push provider is kept.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    /** Told when the callee of an outgoing call is offline, so the app can push a note. */
    public interface EMCallPushProvider {
        void onRemoteOffline(String to);
    }

    /** Error code of a call that cannot be made. */
    private static final int INVALID_CALL = 802;

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EMCallPushProvider pushProvider;
    /** Calls not yet rung, per callee: the caller and the kind. */
    private final Map<String, String[]> waiting = new HashMap<>();
    /** The call ringing or running here, or null. */
    private String[] activeCall;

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

    public void makeVoiceCall(String username) throws HyphenateException {
        call(username, "voice");
    }

    private synchronized void call(String username, String type) throws HyphenateException {
        String caller = client.getCurrentUser();
        if (caller == null || username == null || username.equals(caller)) {
            throw new HyphenateException(INVALID_CALL, "cannot call " + username);
        }
        waiting.put(username, new String[]{caller, type});
    }

    /** Rings the call waiting for the logged-in user, if any. */
    void ringWaiting() {
        final String[] call;
        synchronized (this) {
            call = waiting.remove(client.getCurrentUser());
            if (call == null) {
                return;
            }
            activeCall = call;
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                Intent ring = new Intent(getIncomingCallBroadcastAction());
                ring.putExtra("from", call[0]);
                ring.putExtra("type", call[1]);
                client.getContext().sendBroadcast(ring);
            }
        });
    }

    public void answerCall() throws EMNoActiveCallException {
        synchronized (this) {
            if (activeCall == null) {
                throw new EMNoActiveCallException("no incoming call to answer");
            }
        }
        tell(EMCallStateChangeListener.CallState.ACCEPTED);
    }

    public void rejectCall() throws EMNoActiveCallException {
        hangUp("no incoming call to reject");
    }

    public void endCall() throws EMNoActiveCallException {
        hangUp("no call to end");
    }

    private void hangUp(String noCall) throws EMNoActiveCallException {
        synchronized (this) {
            if (activeCall == null) {
                throw new EMNoActiveCallException(noCall);
            }
            activeCall = null;
        }
        tell(EMCallStateChangeListener.CallState.DISCONNECTED);
    }

    private void tell(final EMCallStateChangeListener.CallState state) {
        client.post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, null);
                }
            }
        });
    }
}
