// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMClient): the entry of the IM, call and
// conference SDK. There is no chat server here: login succeeds for any non-empty user and
// password and remembers the user (also across restarts, in the app's preferences); the managers
// keep what this client sends and creates, and on login hand the user what was sent to them.
// Callbacks run on the main thread after the call returns.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.EMLog;

public class EMClient {

    private static final String TAG = "EMClient";
    private static final String PREFS = "hyphenate_standin";
    private static final String KEY_USER = "current_user";
    /** Error code of a login without user name or password. */
    private static final int INVALID_USER_OR_PASSWORD = 202;

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final EMConferenceManager conferenceManager = new EMConferenceManager(this);
    private Context context;
    private EMOptions options;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context and the options, and takes back the user last logged in. */
    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        String saved = prefs().getString(KEY_USER, null);
        if (!TextUtils.isEmpty(saved)) {
            currentUser = saved;
        }
        EMLog.d(TAG, "init " + options + ", user " + currentUser);
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.debugMode = debugMode;
    }

    public Context getContext() {
        return context;
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(INVALID_USER_OR_PASSWORD, "user name or password is empty");
                }
            });
            return;
        }
        setCurrentUser(username);
        EMLog.d(TAG, "login " + username);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
        // what reached the user while away: invitations and a ringing call
        conferenceManager.deliverInvitations();
        callManager.ringWaiting();
    }

    public void logout(boolean unbindToken) {
        EMLog.d(TAG, "logout " + currentUser + ", unbindToken " + unbindToken);
        setCurrentUser(null);
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }

    private synchronized void setCurrentUser(String user) {
        currentUser = user;
        if (context != null) {
            SharedPreferences.Editor editor = prefs().edit();
            if (user == null) {
                editor.remove(KEY_USER);
            } else {
                editor.putString(KEY_USER, user);
            }
            editor.apply();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Runs a callback on the main thread, after the calling method has returned. */
    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
