/*
 * Process-wide singleton holding location-sharing state for one chat at a time. The first
 * three-argument addNewUser binds the manager to a chat. Later adds for other chats, and
 * chat-scoped removals, return 0 and change nothing until finishShareLocation resets the binding.
 * allLocations maps user ids to sharing entries, while locations holds received entries removed by
 * message id.
 */
package com.hyphenate.easeui.utils;

import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.ChatLocationEntity;
import com.hyphenate.easeui.model.ShareLocationEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareLocationManager implements Serializable{

    private static ShareLocationManager shareLocationUserManagerSingle;

    private String chatId;//群id
    /**
     * Recomputed as whether the current client user is in allLocations; in the three-argument
     * addNewUser this happens before the put.
     */
    private boolean hasIn;
    private String msgId;//用户发出共享地址的msgId
    private Map<String, ShareLocationEntity> allLocations;//第一次进入时消息的位置共享用户
    private Map<String, ChatLocationEntity> locations;//收到的其他用户的共享位置

    private ShareLocationManager(){
        this.msgId = "";
        this.allLocations = new HashMap<String, ShareLocationEntity>();
        this.locations = new HashMap<String, ChatLocationEntity>();
    }

    public static ShareLocationManager getInstance(){

        if(shareLocationUserManagerSingle==null){
            shareLocationUserManagerSingle = new ShareLocationManager();
        }
        return shareLocationUserManagerSingle;
    }

    /**
     * 进入页面时进行调用，开启共享地址服务
     * @param locationEntity
     */
    public int addNewUser(String userId, ShareLocationEntity locationEntity){

        // Stores or replaces the entry with no chat check. A duplicate user id overwrites the
        // entry and leaves the size unchanged.
        allLocations.put(userId, locationEntity);

        return allLocations.size();
    }

    /**
     * 收到位置共享消息，根据不同的状态进行更改状态参数
     * @param userId
     * @param locationEntity
     * @return
     */
    public int addNewUser(String chatId, String userId, ShareLocationEntity locationEntity){
        // An unset chat is bound to the argument here, including the empty value after
        // finishShareLocation; for example, once bound to A, a call for B returns 0 and stores
        // nothing.
        if(TextUtils.isEmpty(this.chatId)){
            this.chatId = chatId;
        }
        if(!this.chatId.equals(chatId)) return 0;
        String currentUser = EMClient.getInstance().getCurrentUser();
        hasIn = TextUtils.isEmpty(currentUser)?false:allLocations.containsKey(currentUser);
        allLocations.put(userId, locationEntity);
        return allLocations.size();
    }

    /**
     * 判断当前聊天页面是否在位置共享状态
     * @param chatId
     * @return
     */
    public boolean isSharingLocation(String chatId) {

        // True only when this is the bound chat and at least one user is stored.
        if(TextUtils.isEmpty(this.chatId)
                ||!this.chatId.equals(chatId)
                ||allLocations.size() <= 0) {
            return false;
        }else{
            return true;
        }

    }

    /**
     * 有用户退出位置共享服务
     * @param userId
     * @return
     */
    public int removeUser(String userId){
        if(allLocations.containsKey(userId)){
            allLocations.remove(userId);
        }
        String currentUser = EMClient.getInstance().getCurrentUser();
        hasIn = TextUtils.isEmpty(currentUser)?false:allLocations.containsKey(currentUser);
        return allLocations.size();
    }

    /**
     * 有用户退出位置共享服务
     * @param userId
     * @return
     */
    public int removeUser(String chatId, String userId){
        // Unlike the one-argument removeUser, an empty or mismatched chat id returns 0, the same
        // value an emptied map gives.
        if(TextUtils.isEmpty(chatId) || !chatId.equals(this.chatId)){
            return 0;
        }

        if(allLocations.containsKey(userId)){
            allLocations.remove(userId);
        }
        String currentUser = EMClient.getInstance().getCurrentUser();
        hasIn = TextUtils.isEmpty(currentUser)?false:allLocations.containsKey(currentUser);
        return allLocations.size();
    }

    /**
     * 获得所有共享地址的用户
     * @return
     */
    public Map<String, ShareLocationEntity> getAllLocations(){
        // Returns the live map, so changes made by callers alter the manager's state.
        return allLocations;
    }

    /**
     * 获得收到的共享地址信息
     * @return
     */
    public Map<String, ChatLocationEntity> getChatLocations(){
        return locations;
    }

    /**
     * 设置当前的位置消息id
     * @param value
     */
    public void setCurrentMsgId(String value){
        this.msgId = value;
    }

    /**
     * 判断当前用户有没有点击进入按钮
     * @param userId
     * @return
     */
    public boolean hasIn(String chatId, String userId){
        return !TextUtils.isEmpty(this.chatId) && this.chatId.equals(chatId) && allLocations.containsKey(userId);
    }

    /**
     * 获得msgid
     * @return
     */
    public String getMsgId(){
        return msgId;
    }

    /**
     * 退出所有位置共享服务
     */
    public void finishShareLocation(){
        msgId = "";
        chatId = "";
        hasIn = false;
        // locations is not cleared here, and received entries stay until they are removed by
        // message id.
        allLocations.clear();
    }

    /**
     * 停止共享指定的地址
     */
    public void finishShareLocation(String msgId){
        if(locations.containsKey(msgId)){
            locations.remove(msgId);
        }

    }
}
