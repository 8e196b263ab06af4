// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMChatManager): the chat part of the SDK.
// A sent message is kept in the conversation it was sent to (made on first use), per logged-in
// user, and marked sent; its status callback and the message listeners are then told of it.
// Command messages are not kept, as the SDK keeps none. There is no chat server: a single-chat
// message reaches its receiver when they use this client, kept unread in their conversation with
// the sender; group messages reach nobody else.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.util.EMLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final String TAG = "EMChatManager";
    /** Error codes of a message that cannot be sent. */
    private static final int USER_NOT_LOGIN = 201;
    private static final int INVALID_RECEIVER = 500;

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** Conversations per logged-in user, by conversation id, in the order they were made. */
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        final String user = client.getCurrentUser();
        if (user == null || message.getTo() == null || message.getTo().isEmpty()) {
            final int code = user == null ? USER_NOT_LOGIN : INVALID_RECEIVER;
            final String error = user == null ? "not logged in" : "message has no receiver";
            message.setStatus(EMMessage.Status.FAIL);
            EMLog.e(TAG, "sendMessage failed: " + error);
            if (callback != null) {
                client.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code, error);
                    }
                });
            }
            return;
        }
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.conversationId(), type, true).addMessage(message);
            deliver(message);
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        client.post(new Runnable() {
            @Override
            public void run() {
                message.setStatus(EMMessage.Status.SUCCESS);
                if (callback != null) {
                    callback.onSuccess();
                }
                List<EMMessage> list = Collections.singletonList(message);
                for (EMMessageListener listener : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        listener.onCmdMessageReceived(list);
                    } else {
                        listener.onMessageReceived(list);
                    }
                }
            }
        });
    }

    /** Keeps a received copy of a single-chat message in the receiver's conversation with the sender. */
    private void deliver(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.Chat || message.getTo().equals(message.getFrom())) {
            return;
        }
        synchronized (conversationsByUser) {
            Map<String, EMConversation> theirs = conversationsByUser.get(message.getTo());
            if (theirs == null) {
                theirs = new LinkedHashMap<>();
                conversationsByUser.put(message.getTo(), theirs);
            }
            EMConversation conversation = theirs.get(message.getFrom());
            if (conversation == null) {
                conversation = new EMConversation(message.getFrom(), EMConversation.EMConversationType.Chat);
                theirs.put(message.getFrom(), conversation);
            }
            conversation.addMessage(message.received());
        }
    }

    /** The conversations are kept in memory, so they are already loaded. */
    public void loadAllConversations() {
        EMLog.d(TAG, "loadAllConversations: " + conversations().size());
    }

    public EMConversation getConversation(String id) {
        synchronized (conversationsByUser) {
            return conversations().get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversationsByUser) {
            Map<String, EMConversation> conversations = conversations();
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists && id != null) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
                if (type == EMConversation.EMConversationType.GroupChat) {
                    client.groupManager().keepGroup(id);
                }
            }
            return conversation;
        }
    }

    /** A copy of the logged-in user's conversations, by id. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversationsByUser) {
            return new LinkedHashMap<>(conversations());
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    private Map<String, EMConversation> conversations() {
        synchronized (conversationsByUser) {
            String user = client.getCurrentUser();
            String key = user == null ? "" : user;
            Map<String, EMConversation> conversations = conversationsByUser.get(key);
            if (conversations == null) {
                conversations = new LinkedHashMap<>();
                conversationsByUser.put(key, conversations);
            }
            return conversations;
        }
    }
}
