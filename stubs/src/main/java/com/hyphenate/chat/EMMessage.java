// Stand-in for the Hyphenate SDK (com.hyphenate.chat.EMMessage): a chat message made on this
// client. It carries its id, time, sender (the logged-in user), receiver, chat type, body, status
// and the extension attributes the app sets; EMChatManager.sendMessage keeps it in its
// conversation, moves its status on and hands its receiver a received copy.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only three message types exist here; the Hyphenate SDK also has voice, video, location and
     * file messages.
     */
    public enum Type {
        TXT,
        IMAGE,
        CMD
    }

    /**
     * The Hyphenate SDK also has a ChatRoom chat type, which this stub leaves out.
     */
    public enum ChatType {
        Chat,
        GroupChat
    }

    public enum Direct {
        SEND,
        RECEIVE
    }

    public enum Status {
        SUCCESS,
        FAIL,
        INPROGRESS,
        CREATE
    }

    /** Error code of a missing or unreadable attribute. */
    private static final int ATTRIBUTE_NOT_FOUND = 500;

    private final Type type;
    private final String msgId;
    private final long msgTime;
    private final String from;
    private final Direct direct;
    private final Map<String, Object> attributes = new HashMap<>();
    private String to;
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private volatile Status status = Status.CREATE;
    private volatile boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = UUID.randomUUID().toString();
        this.msgTime = System.currentTimeMillis();
        this.from = EMClient.getInstance().getCurrentUser();
        this.direct = Direct.SEND;
    }

    /** The message as its receiver holds it: same id, sender and content, received and unread. */
    private EMMessage(EMMessage sent) {
        this.type = sent.type;
        this.msgId = sent.msgId;
        this.msgTime = sent.msgTime;
        this.from = sent.from;
        this.direct = Direct.RECEIVE;
        this.attributes.putAll(sent.attributes);
        this.to = sent.to;
        this.chatType = sent.chatType;
        this.body = sent.body;
        this.status = Status.SUCCESS;
        this.unread = true;
    }

    EMMessage received() {
        return new EMMessage(this);
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    /**
     * The sendOriginalImage flag is ignored, and the path is kept as given. The Hyphenate SDK uses
     * this flag to choose between sending the full image and a compressed copy.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        EMMessage message = new EMMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(filePath));
        message.setTo(to);
        return message;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party: the receiver of a message sent here, the sender of one received. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** A group message belongs to the group; a single chat to the other user. */
    public String conversationId() {
        if (chatType == ChatType.GroupChat) {
            return to;
        }
        return getUserName();
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, int value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public void setAttribute(String key, boolean value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            String value = getStringAttribute(key);
            return value != null ? value : defaultValue;
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    /** An int attribute; a number stored as text (as the location messages do) is read too. */
    public int getIntAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                // falls through to the error below
            }
        }
        throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " is not an int: " + value);
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        try {
            Object value = attribute(key);
            return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    private Object attribute(String key) throws HyphenateException {
        synchronized (attributes) {
            if (!attributes.containsKey(key)) {
                throw new HyphenateException(ATTRIBUTE_NOT_FOUND, "attribute " + key + " not found");
            }
            return attributes.get(key);
        }
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", from=" + from + ", to=" + to
                + ", chatType=" + chatType + ", status=" + status + ", body=" + body + "}";
    }
}
