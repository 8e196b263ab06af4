/*
 * Keeps the app's chat state in one process-wide instance. That state is the signed-in IM user
 * name and avatar (held in memory and in private preferences), a lazily loaded contact map backed
 * by MotorDBManager, and a list of recent screens. The first init call for an application starts
 * counting resumed screens. The first init call made once the chat SDK has a context registers the
 * message listener, the conference listener and the incoming-call receiver. Those listeners open
 * call or conference screens from the front screen, and Notifier posts a notification only when no
 * screen is resumed. logout clears the cached user, contacts and database whether sign-out
 * succeeds or fails.
 */
package com.veltato.motor.im;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.im.conference.ConferenceEMActivity;
import com.veltato.motor.im.db.ChatDbOpenHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.im.ui.VideoCallEMActivity;
import com.veltato.motor.im.ui.VoiceCallEMActivity;
import com.veltato.motor.model.entity.ExtensionEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.VoiceCallEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's hub for the chat SDK: signed-in state, the current IM user, the contacts cache (filled
 * with EaseUsers and kept in MotorDBManager), and the global listeners registered once at start:
 * received messages (mentions, notifications), incoming voice/video calls and conference
 * invitations.
 */
public class MotorHelper {

    /**
     * Name of the private preferences file that keeps the current user name and avatar across
     * process restarts.
     */
    private static final String PREFS = "motor_im_helper";
    private static final String KEY_USER_NAME = "current_user_name";
    private static final String KEY_USER_AVATAR = "current_user_avatar";
    private static final String NOTIFY_CHANNEL = "motor_chat";
    private static final int NOTIFY_ID = 0x1a01;

    /**
     * Created lazily by getInstance and never replaced, so every caller shares the same caches and
     * listeners.
     */
    private static MotorHelper instance;

    /**
     * True while VoiceCallService runs a call; a second incoming call is then not shown.
     */
    public boolean isVoiceCalling;

    private Context appContext;
    private Handler handler;
    /** The application the foreground watch and the listeners were registered with. */
    private Context watching;
    /**
     * The application the listeners were last registered with; later init calls with the same
     * context do not register them again.
     */
    private Context listening;
    /**
     * Volatile so reads made without the instance lock, in Notifier and startScreen, see the count
     * the lifecycle callbacks last wrote.
     */
    private volatile int resumedActivities;
    /**
     * Null means not loaded yet; setCurrentUserName and reset set it back to null so the next
     * getContactList reloads from the database.
     */
    private Map<String, EaseUser> contactList;
    private String currentUserName;
    private String currentUserAvatar;
    /**
     * Weak references keep finished screens from being held in memory; index 0 is the most recent
     * screen.
     */
    private final List<WeakReference<Activity>> activityList = new ArrayList<>();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private final Notifier notifier = new Notifier();
    private BroadcastReceiver callReceiver;

    private MotorHelper() {
    }

    public static synchronized MotorHelper getInstance() {
        if (instance == null) {
            instance = new MotorHelper();
        }
        return instance;
    }

    /**
     * Called by the application, before and after the SDK is initialised; the listeners are
     * registered once per application.
     */
    public synchronized void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // A new application context resets the count and registers a fresh lifecycle callback;
        // repeated calls with the same context change nothing here.
        if (watching != appContext) {
            watching = appContext;
            resumedActivities = 0;
            watchForeground();
        }
        // the first call comes before the SDK's init: the listeners wait for the second one
        if (listening != appContext && EMClient.getInstance().getContext() != null) {
            // listening is set only after registration succeeds, so a failure is logged and the
            // next init call tries again.
            try {
                registerListeners();
                listening = appContext;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler the listeners post their UI work to.
     */
    public void initHandler(Looper looper) {
        // Replaces the main-looper handler that init creates, so later listener work runs on the
        // given looper's thread.
        handler = new Handler(looper);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * A different user than before gets its own contacts and chat database.
     */
    public synchronized void setCurrentUserName(String username) {
        // Written to preferences so getCurrentUserName still finds the name after the in-memory
        // value is lost with the process.
        currentUserName = username;
        prefs().edit().putString(KEY_USER_NAME, username).apply();
        // When the chat database is not already open for this name, the cached contacts are
        // dropped and the database is closed, so the next getContactList reads this user's data.
        if (!ChatDbOpenHelper.isOpenFor(username)) {
            contactList = null;
            MotorDBManager.getInstance().closeDB();
        }
    }

    public synchronized String getCurrentUserName() {
        // Reads preferences only while memory is empty; a null appContext means init has not run,
        // and prefs() would then throw.
        if (currentUserName == null && appContext != null) {
            currentUserName = prefs().getString(KEY_USER_NAME, null);
        }
        // An empty or missing stored name falls back to the SDK's current user.
        if (TextUtils.isEmpty(currentUserName)) {
            return EMClient.getInstance().getCurrentUser();
        }
        return currentUserName;
    }

    public synchronized void setCurrentUserAvatar(String avatar) {
        currentUserAvatar = avatar;
        prefs().edit().putString(KEY_USER_AVATAR, avatar).apply();
    }

    public synchronized String getCurrentUserAvatar() {
        if (currentUserAvatar == null && appContext != null) {
            currentUserAvatar = prefs().getString(KEY_USER_AVATAR, null);
        }
        return currentUserAvatar;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    /**
     * The contacts of the signed-in user, keyed by IM name; read from the database on first use.
     */
    public synchronized Map<String, EaseUser> getContactList() {
        // When not logged in, a fresh empty map is returned but not cached, so entries put into it
        // are lost and a call after login still loads from the database.
        if (contactList == null) {
            if (isLoggedIn() && appContext != null) {
                contactList = MotorDBManager.getInstance().getContactList();
            } else {
                return new Hashtable<>();
            }
        }
        return contactList;
    }

    /**
     * Keeps the contact in the cache and in the database.
     */
    public synchronized void saveContact(EaseUser user) {
        // The key is the user name, or else the user id with every hyphen removed (for example, id
        // a-b-c becomes abc); with neither, nothing is saved.
        String key = !TextUtils.isEmpty(user.getUsername()) ? user.getUsername()
                : user.getUserId() == null ? null : user.getUserId().replace("-", "");
        if (key == null) {
            return;
        }
        // Sets the initial letter before caching and saving, so both copies hold it.
        EaseCommonUtils.setUserInitialLetter(user);
        // Loads the cache first so the new contact joins the stored ones; when logged out,
        // contactList stays null and only the database receives the contact.
        getContactList();
        if (contactList != null) {
            contactList.put(key, user);
        }
        MotorDBManager.getInstance().saveContact(user);
    }

    /**
     * The screen now in front (kept most recent first).
     */
    public synchronized void pushActivity(Activity activity) {
        // Removes cleared, finishing or destroyed screens and any earlier entry for this same
        // activity, so each activity appears at most once.
        Iterator<WeakReference<Activity>> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity || a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activityList.add(0, new WeakReference<>(activity));
    }

    /**
     * The screen last brought to the front that is still alive, or null.
     */
    private synchronized Activity topActivity() {
        // Walks from the most recent entry and skips screens that have finished since they were
        // pushed.
        for (WeakReference<Activity> ref : activityList) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Starts a screen from the app's front screen when there is one, so it stays in the app's
     * task; from the application otherwise.
     */
    private void startScreen(Intent intent) {
        // topActivity is consulted only while some screen is resumed; otherwise the intent needs
        // FLAG_ACTIVITY_NEW_TASK because it starts from a non-activity context.
        Activity top = hasForegroundActivity() ? topActivity() : null;
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    private boolean hasForegroundActivity() {
        return resumedActivities > 0;
    }

    /**
     * Counts the app's screens in front, so the notifier only speaks while the app is in the
     * background.
     */
    private void watchForeground() {
        // Only an Application can register lifecycle callbacks; with any other context the count
        // stays 0, so the app always counts as background.
        if (!(appContext instanceof Application)) {
            return;
        }
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clamped at 0 so a pause seen without its resume, such as for a screen resumed
                // before this callback was registered, cannot make the count negative.
                resumedActivities = Math.max(0, resumedActivities - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Signs out of the chat service and forgets the user's contacts and database.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // reset runs on both success and error, so local state is cleared even when sign-out
        // fails; onProgress only forwards the progress to the callback.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * Also clears isVoiceCalling so the next session accepts incoming calls; preferences and the
     * database are touched only after init has set appContext.
     */
    private synchronized void reset() {
        contactList = null;
        currentUserName = null;
        currentUserAvatar = null;
        isVoiceCalling = false;
        if (appContext != null) {
            prefs().edit().remove(KEY_USER_NAME).remove(KEY_USER_AVATAR).apply();
            MotorDBManager.getInstance().closeDB();
        }
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Without a handler, the work runs at once on the calling thread.
     */
    private void runOnHandler(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private void registerListeners() {
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().conferenceManager().addConferenceListener(conferenceListener);
        callReceiver = new CallReceiver();
        // The receiver listens on the application context for the SDK's own incoming-call
        // broadcast action.
        IntentFilter filter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        appContext.registerReceiver(callReceiver, filter);
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Mentions are parsed for the whole batch before each message goes to the notifier,
            // which drops it while any screen is resumed.
            EaseAtMessageHelper.get().parseMessages(messages);
            for (EMMessage message : messages) {
                notifier.onNewMsg(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Only the invitation matters here; the conference screen and ConferenceService listen to the
     * rest while a conference runs.
     */
    private final EMConferenceListener conferenceListener = new EMConferenceListener() {
        @Override
        public void onMemberJoined(String username) {
        }

        @Override
        public void onMemberExited(String username) {
        }

        @Override
        public void onStreamAdded(EMConferenceStream stream) {
        }

        @Override
        public void onStreamRemoved(EMConferenceStream stream) {
        }

        @Override
        public void onStreamUpdate(EMConferenceStream stream) {
        }

        @Override
        public void onPassiveLeave(int error, String message) {
        }

        @Override
        public void onConferenceState(ConferenceState state) {
        }

        @Override
        public void onStreamSetup(String streamId) {
        }

        @Override
        public void onReceiveInvite(final String confId, final String password, final String extension) {
            // Invitations that arrive during a voice call are ignored before anything is posted.
            if (isVoiceCalling) {
                return;
            }
            runOnHandler(new Runnable() {
                @Override
                public void run() {
                    ExtensionEntity entity = null;
                    try {
                        // An extension that fails to parse, or parses to null, means no screen is
                        // opened.
                        entity = JSON.parseObject(extension, ExtensionEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entity == null) {
                        return;
                    }
                    Intent intent = new Intent(appContext, ConferenceEMActivity.class);
                    intent.putExtra("confId", confId);
                    intent.putExtra("password", password);
                    intent.putExtra("im_extension", entity);
                    // is_creator false marks this side as an invited member rather than the
                    // conference creator.
                    intent.putExtra("is_creator", false);
                    startScreen(intent);
                }
            });
        }
    };

    /**
     * Incoming call: the SDK's broadcast names the caller ("from") and the kind ("type": "voice"
     * or "video").
     */
    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked first, so no call screen opens while signed out or during a voice call.
            if (!isLoggedIn() || isVoiceCalling) {
                return;
            }
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            Intent call;
            // Any type other than video, including a missing one, is treated as a voice call.
            if ("video".equals(type)) {
                call = new Intent(context, VideoCallEMActivity.class);
                call.putExtra("username", from);
                call.putExtra("isComingCall", true);
            } else {
                VoiceCallEntity entity = new VoiceCallEntity();
                entity.username = from;
                entity.isInComingCall = true;
                EaseUser user = getContactList().get(from);
                // The voice screen shows the contact's nickname when one is known, and the
                // caller's IM name otherwise.
                entity.nickname = user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : from;
                call = new Intent(context, VoiceCallEMActivity.class);
                call.putExtra("voice_call", entity);
            }
            startScreen(call);
        }
    }

    /**
     * Fetches the signed-in user's profile (the account's user entity) into the contacts, so the
     * chat screens show the user's own name and avatar.
     */
    public class UserProfileManager {
        public void asyncGetCurrentUserInfo() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a new thread because saveContact writes through MotorDBManager; a
                    // user without an IM name is skipped.
                    UserEntity me = MotorApplication.getInstance().getUserInfo();
                    if (me == null || TextUtils.isEmpty(me.imUsername)) {
                        return;
                    }
                    EaseUser user = me.toEaseUser();
                    user.setUpdateTime(System.currentTimeMillis());
                    // The user's own profile is stored with follow, stick and block all set to the
                    // string false.
                    user.setFollow("false");
                    user.setStick("false");
                    user.setBlock("false");
                    saveContact(user);
                    setCurrentUserAvatar(me.headimgUrl);
                }
            }).start();
        }
    }

    /**
     * Shows a message received while the app is in the background as a notification that opens
     * its chat.
     */
    public class Notifier {
        public void onNewMsg(EMMessage message) {
            // Nothing is shown before init, for a null message, or while any screen is resumed.
            if (appContext == null || message == null || hasForegroundActivity()) {
                return;
            }
            // Group messages whose target group is in MotorDBManager's disabled list get no
            // notification.
            if (message.getChatType() == EMMessage.ChatType.GroupChat
                    && MotorDBManager.getInstance().getDisabledGroups() != null
                    && MotorDBManager.getInstance().getDisabledGroups().contains(message.getTo())) {
                return;
            }
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return;
            }
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            // A group notification opens the chat by group id (the message's recipient), and a
            // single-chat notification opens it by sender.
            String chatId = group ? message.getTo() : message.getFrom();
            EaseUser sender = getContactList().get(message.getFrom());
            String title = sender != null && !TextUtils.isEmpty(sender.getNickname()) ? sender.getNickname() : message.getFrom();
            String text = EaseCommonUtils.getMessageDigest(message, appContext);
            // A message with no digest text gets no notification.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Intent intent = new Intent(appContext, ChatEMActivity.class);
            intent.putExtra("userId", chatId);
            intent.putExtra("toChatNickname", group ? chatId : title);
            // chatType 2 marks a group chat and 1 a single chat.
            intent.putExtra("chatType", group ? 2 : 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE is added from API 23, where it first exists; Android 12 and later
            // require a mutability flag on every PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // The chat id's hash code is the request code, so each chat gets its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of a chat's existing
            // one.
            PendingIntent pi = PendingIntent.getActivity(appContext, chatId == null ? 0 : chatId.hashCode(), intent, flags);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel is required from API 26; creating an existing channel again does not
                // make a duplicate.
                nm.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, NOTIFY_CHANNEL);
            } else {
                builder = new Notification.Builder(appContext);
            }
            builder.setSmallIcon(appContext.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setWhen(message.getMsgTime())
                    .setAutoCancel(true)
                    .setContentIntent(pi);
            // Every chat uses the same NOTIFY_ID, so a new message replaces the previous
            // notification instead of adding another.
            nm.notify(NOTIFY_ID, builder.build());
        }

        /**
         * Takes the chat notification away (the user is looking at the chats).
         */
        public void reset() {
            if (appContext == null) {
                return;
            }
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Cancels the single notification id that onNewMsg posts.
                nm.cancel(NOTIFY_ID);
            }
        }
    }
}
