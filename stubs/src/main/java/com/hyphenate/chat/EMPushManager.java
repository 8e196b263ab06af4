// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMPushManager): the nickname shown in push
// notifications. There is no push service; the nickname of the logged-in user is kept.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.util.EMLog;

public class EMPushManager {

    private static final String TAG = "EMPushManager";

    private final EMClient client;
    private volatile String pushNickname;

    EMPushManager(EMClient client) {
        this.client = client;
    }

    /** Keeps the nickname; false when no user is logged in or the nickname is empty. */
    public boolean updatePushNickname(String nickname) {
        if (client.getCurrentUser() == null || TextUtils.isEmpty(nickname)) {
            return false;
        }
        pushNickname = nickname;
        EMLog.d(TAG, "push nickname of " + client.getCurrentUser() + ": " + pushNickname);
        return true;
    }
}
