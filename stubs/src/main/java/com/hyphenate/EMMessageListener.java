// Stand-in for the Hyphenate SDK (com.hyphenate.EMMessageListener): listeners added with
// EMChatManager.addMessageListener. The stand-in has no chat server, so the only traffic is what
// this client sends: each sent message is handed back to the listeners (command messages through
// onCmdMessageReceived, all others through onMessageReceived) once it is kept.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
