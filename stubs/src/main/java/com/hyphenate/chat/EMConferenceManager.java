// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMConferenceManager): voice conferences.
// There is no media server: a conference is a record kept by this client (id, password, the
// stream of each member who joined). Creating or joining adds the logged-in user's stream and
// tells the listeners (connected, own stream set up, the streams of members already in);
// exiting removes it. The member list comes from the joins made; mute, video and camera calls
// are kept as state on the own stream. An invitation waits for the invitee to use this client
// (logged in now, or when they log in) and is then told to the listeners. Callbacks run on the
// main thread.
package com.hyphenate.chat;

import android.text.TextUtils;
import android.view.View;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConferenceManager {

    private static final String TAG = "EMConferenceManager";
    /** Error codes of the conference calls. */
    private static final int USER_NOT_LOGIN = 201;
    private static final int CONFERENCE_PASSWORD_ERROR = 820;
    private static final int CONFERENCE_NOT_JOINED = 822;
    private static final int STREAM_NOT_FOUND = 823;

    private static final int CAMERA_BACK = 0;
    private static final int CAMERA_FRONT = 1;

    /** A conference and the streams of its members, by user name, in the order they joined. */
    private static final class Room {
        final EMConference conference;
        final Map<String, EMConferenceStream> streams = new LinkedHashMap<>();

        Room(EMConference conference) {
            this.conference = conference;
        }
    }

    private final EMClient client;
    private final List<EMConferenceListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** Invitations not yet told, per invitee: conference id, password, extension. */
    private final Map<String, List<String[]>> invitations = new HashMap<>();
    private Room currentRoom;
    private int cameraId = CAMERA_FRONT;
    private boolean voiceOff;
    private boolean videoOff = true;

    EMConferenceManager(EMClient client) {
        this.client = client;
    }

    public void addConferenceListener(EMConferenceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConferenceListener(EMConferenceListener listener) {
        listeners.remove(listener);
    }

    /** Makes a conference with a new id (and the given password, or a new one) and joins it. */
    public void createAndJoinConference(String password, EMStreamParam param, EMValueCallBack<EMConference> callback) {
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String pass = TextUtils.isEmpty(password) ? UUID.randomUUID().toString().substring(0, 8) : password;
        Room room;
        synchronized (this) {
            room = new Room(new EMConference(id, pass));
            rooms.put(id, room);
        }
        join(room, param, callback);
    }

    /**
     * Joins a conference by id. A conference made elsewhere (its id and password came with an
     * invitation) is taken as given; one kept here must be joined with its password.
     */
    public void joinConference(String confId, String password, EMStreamParam param, EMValueCallBack<EMConference> callback) {
        Room room;
        synchronized (this) {
            room = rooms.get(confId);
            if (room == null) {
                room = new Room(new EMConference(confId, password));
                rooms.put(confId, room);
            } else if (!TextUtils.equals(room.conference.getPassword(), password)) {
                fail(callback, CONFERENCE_PASSWORD_ERROR, "wrong password for conference " + confId);
                return;
            }
        }
        join(room, param, callback);
    }

    private void join(final Room room, EMStreamParam param, final EMValueCallBack<EMConference> callback) {
        final String user = client.getCurrentUser();
        if (user == null) {
            fail(callback, USER_NOT_LOGIN, "not logged in");
            return;
        }
        final EMConferenceStream own = new EMConferenceStream();
        final List<EMConferenceStream> others = new ArrayList<>();
        synchronized (this) {
            if (currentRoom != null && currentRoom != room) {
                leave();
            }
            own.setStreamId(UUID.randomUUID().toString());
            own.setUsername(user);
            if (param != null) {
                voiceOff = param.isMute();
                videoOff = param.isVideoOff();
            }
            own.setAudioOff(voiceOff);
            own.setVideoOff(videoOff);
            room.streams.remove(user);
            others.addAll(room.streams.values());
            room.streams.put(user, own);
            currentRoom = room;
        }
        EMLog.d(TAG, "joined " + room.conference + " as " + user);
        client.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(room.conference);
                }
                for (EMConferenceListener listener : listeners) {
                    listener.onConferenceState(EMConferenceListener.ConferenceState.CONNECTED);
                    listener.onStreamSetup(own.getStreamId());
                    for (EMConferenceStream stream : others) {
                        listener.onStreamAdded(stream);
                    }
                }
            }
        });
    }

    public void exitConference(final EMValueCallBack<String> callback) {
        final String confId;
        synchronized (this) {
            if (currentRoom == null) {
                fail(callback, CONFERENCE_NOT_JOINED, "not in a conference");
                return;
            }
            confId = currentRoom.conference.getConferenceId();
            leave();
        }
        EMLog.d(TAG, "exited conference " + confId);
        client.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(confId);
                }
                for (EMConferenceListener listener : listeners) {
                    listener.onConferenceState(EMConferenceListener.ConferenceState.DISCONNECTED);
                }
            }
        });
    }

    /** Removes the own stream from the current conference; a conference left empty is dropped. */
    private void leave() {
        currentRoom.streams.remove(client.getCurrentUser());
        if (currentRoom.streams.isEmpty()) {
            rooms.remove(currentRoom.conference.getConferenceId());
        }
        currentRoom = null;
    }

    /** The invitation is checked against the conference kept, and waits for the invitee. */
    public void inviteUserToJoinConference(String confId, String password, final String username, String extension,
                                           final EMValueCallBack<String> callback) {
        synchronized (this) {
            Room room = rooms.get(confId);
            if (room == null) {
                fail(callback, CONFERENCE_NOT_JOINED, "conference " + confId + " is not known");
                return;
            }
            if (!TextUtils.equals(room.conference.getPassword(), password)) {
                fail(callback, CONFERENCE_PASSWORD_ERROR, "wrong password for conference " + confId);
                return;
            }
            List<String[]> waiting = invitations.get(username);
            if (waiting == null) {
                waiting = new ArrayList<>();
                invitations.put(username, waiting);
            }
            waiting.add(new String[]{confId, password, extension});
        }
        EMLog.d(TAG, "invited " + username + " to " + confId + " with " + extension);
        deliverInvitations();
        client.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(username);
                }
            }
        });
    }

    /** Tells the listeners of the invitations waiting for the logged-in user. */
    void deliverInvitations() {
        final List<String[]> mine;
        synchronized (this) {
            mine = invitations.remove(client.getCurrentUser());
        }
        if (mine == null) {
            return;
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                for (String[] invitation : mine) {
                    for (EMConferenceListener listener : listeners) {
                        listener.onReceiveInvite(invitation[0], invitation[1], invitation[2]);
                    }
                }
            }
        });
    }

    /** The user names of the members of the current conference (empty when in none). */
    public synchronized List<String> getConferenceMemberList() {
        if (currentRoom == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(currentRoom.streams.keySet());
    }

    /** Subscribes to a member's stream of the current conference; the view shows no media here. */
    public void subscribe(EMConferenceStream stream, View surfaceView, final EMValueCallBack<String> callback) {
        final String streamId = stream == null ? null : stream.getStreamId();
        boolean found = false;
        synchronized (this) {
            if (currentRoom != null && streamId != null) {
                for (EMConferenceStream member : currentRoom.streams.values()) {
                    if (streamId.equals(member.getStreamId())) {
                        found = true;
                        break;
                    }
                }
            }
        }
        if (!found) {
            fail(callback, STREAM_NOT_FOUND, "stream " + streamId + " is not in the current conference");
            return;
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(streamId);
            }
        });
    }

    public void openVoiceTransfer() {
        setOwnAudioOff(false);
    }

    public void closeVoiceTransfer() {
        setOwnAudioOff(true);
    }

    public void openVideoTransfer() {
        setOwnVideoOff(false);
    }

    public void closeVideoTransfer() {
        setOwnVideoOff(true);
    }

    public synchronized void switchCamera() {
        cameraId = cameraId == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT;
    }

    public synchronized int getCameraId() {
        return cameraId;
    }

    private synchronized void setOwnAudioOff(boolean off) {
        voiceOff = off;
        EMConferenceStream own = ownStream();
        if (own != null) {
            own.setAudioOff(off);
        }
    }

    private synchronized void setOwnVideoOff(boolean off) {
        videoOff = off;
        EMConferenceStream own = ownStream();
        if (own != null) {
            own.setVideoOff(off);
        }
    }

    private EMConferenceStream ownStream() {
        return currentRoom == null ? null : currentRoom.streams.get(client.getCurrentUser());
    }

    private <T> void fail(final EMValueCallBack<T> callback, final int code, final String error) {
        EMLog.e(TAG, error);
        if (callback != null) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, error);
                }
            });
        }
    }
}
