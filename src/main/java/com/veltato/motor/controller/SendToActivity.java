/*
 * Lets the user pick a friend or a team and forwards a CustomMessage, taken from the intent extra
 * "custom_message", to that recipient through the chat SDK, then opens the chat screen and closes
 * itself. onCreate sets up the list and both radio buttons. getAttention then loads the friend
 * list from the server and, on success, chains into getTeams. getTeams reads teams from the local
 * database and requests them from the server only when that cache is empty. One RecyclerView shows
 * either adapter depending on the radio buttons, and both item-click handlers build the outgoing
 * message through buildEMMessage.
 */
package com.veltato.motor.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.model.CyclingMessage;
import com.hyphenate.easeui.model.RidingMessage;
import com.hyphenate.easeui.model.TopicMessage;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.ConversationTeamAdapter;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.ui.ChatEMActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.widget.MotorTitleView;

import java.util.ArrayList;
import java.util.List;

public class SendToActivity extends BaseButterKnifeActivity {
    @BindView(R.id.activity_send_to_title)
    MotorTitleView activity_send_to_title;
    @BindView(R.id.activity_send_to_attention)
    RadioButton activity_send_to_attention;
    @BindView(R.id.activity_send_to_team)
    RadioButton activity_send_to_team;
    @BindView(R.id.activity_send_to_list)
    RecyclerView activity_send_to_list;
    RecommendFriendAdapter friendAdapter;
    ConversationTeamAdapter teamAdapter;
    List<RecommendFriendEntity> mDataUsers = new ArrayList<>();
    List<TeamEntity> mDataTeams = new ArrayList<>();
    /**
     * Sent as the paging parameters of the friend request; nothing here changes them, so only the
     * first page of 10 friends is ever requested.
     */
    int page = 1;
    int size = 10;
    /**
     * Read by both click handlers through buildEMMessage, so it must be set by init before any
     * item can be clicked.
     */
    CustomMessage customMessage;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_send_to;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set status bar dark mode
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        // init must run before getAttention because the request callbacks use friendAdapter and
        // teamAdapter, which init creates.
        init();
        getAttention();
    }

    private void init() {
        activity_send_to_title.setOnTitleClickListener(this);
        activity_send_to_list.setHasFixedSize(true);
        activity_send_to_list.setLayoutManager(new LinearLayoutManager(this));
        // Cast here to the base type; buildEMMessage later casts again to a subclass chosen by the
        // message's type field.
        customMessage = (CustomMessage) getIntent().getSerializableExtra("custom_message");
        friendAdapter = new RecommendFriendAdapter(this, mDataUsers);
        friendAdapter.setShowFollowButton(false);
        friendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.e(TAG, "message = " + customMessage.toString());
                // Friends with no IM username fall back to their userId with dashes removed, so
                // "ab-12-cd" becomes "ab12cd". The value is written back into the entity so the
                // send and the chat screen below use the same id.
                if (TextUtils.isEmpty(mDataUsers.get(position).imUsername)) {
                    mDataUsers.get(position).imUsername = mDataUsers.get(position).userId.replace("-", "");
                }
                EMMessage emMessage =buildEMMessage(mDataUsers.get(position).imUsername, EMMessage.ChatType.Chat);
                EMClient.getInstance().chatManager().sendMessage(emMessage);
                // The trailing 1 here pairs with ChatType.Chat, just as the 2 in the team handler
                // pairs with GroupChat.
                ChatEMActivity.StartChatEMActivity(SendToActivity.this, mDataUsers.get(position).imUsername, mDataUsers.get(position).nickname, 1);
                finish();
            }
        });
        teamAdapter = new ConversationTeamAdapter(this, mDataTeams, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EMMessage emMessage =buildEMMessage(mDataTeams.get(position).imGroupId, EMMessage.ChatType.GroupChat);
                EMClient.getInstance().chatManager().sendMessage(emMessage);
                ChatEMActivity.StartChatEMActivity(SendToActivity.this, mDataTeams.get(position).imGroupId, mDataTeams.get(position).teamName, 2);
                finish();
            }
        });
        // Each listener sets an adapter on both check and uncheck, so a state change on either
        // button alone is enough to show the matching list.
        activity_send_to_attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_send_to_list.setAdapter(friendAdapter);
                } else {
                    activity_send_to_list.setAdapter(teamAdapter);
                }
            }
        });
        activity_send_to_team.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_send_to_list.setAdapter(teamAdapter);
                } else {
                    activity_send_to_list.setAdapter(friendAdapter);
                }
            }
        });
    }

    // Builds the message to send according to the custom message type
    private EMMessage buildEMMessage(String username, EMMessage.ChatType chatType){
        EMMessage emMessage ;
        // Types 0 to 2 use the base factory. Types 3 to 5 cast to a subclass, so the runtime class
        // of customMessage must match its type or a ClassCastException is thrown. Any other type
        // yields null.
        switch (customMessage.type) {
            case 0:
            case 1:
            case 2:
                emMessage = customMessage.createEMMessage(username, chatType);
                break;
            case 3:
                emMessage = ((CyclingMessage) customMessage).createCyclingEMMessage(username, chatType);
                break;
            case 4:
                emMessage = ((RidingMessage) customMessage).createRidingEMMessage(username, chatType);
                break;
            case 5:
                emMessage = ((TopicMessage) customMessage).createTopicEMMessage(username, chatType);
                break;
            case 10:
                // Type 10 sends imageUrl as an image; chatType is applied after creation.
                emMessage = EMMessage.createImageSendMessage(customMessage.imageUrl, false, username);
                emMessage.setChatType(chatType);
                break;
            default:
                emMessage = null;
                break;
        }
        return emMessage;
    }

    private void getTeams() {
        // Cached teams are appended without clearing the list first.
        mDataTeams.addAll(MotorDBManager.getInstance().getTeamList());
        // The network is used only when the cache had no teams, and it asks for page 1 with size
        // 100, so at most 100 teams are fetched.
        if (mDataTeams.size() <= 0) {
            params.clear();
            params.put("page", 1);
            params.put("size", 100);
            getWithoutProgress(GlobalConstants.TEAM_MODEL + "/mine", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object tag) {
                    dismissLoadingDialog();
                    // The global refresh flag is cleared because a fresh team list has just been
                    // loaded.
                    MotorApplication.needRefreshGroupList = false;
                    JSONObject jsonObject = JSON.parseObject(parseResult(result));
                    List<TeamEntity> dataList = JSON.parseArray(jsonObject.getString("teams"), TeamEntity.class);
                    if (dataList != null && dataList.size() > 0) {
                        // Saving to the database means the next visit takes the cache path and
                        // skips this request.
                        MotorDBManager.getInstance().saveTeamList(dataList);
                        LogUtil.e(TAG, "Success!!! getMyTeam() " + dataList.size());
                        mDataTeams.addAll(dataList);
                        // teamAdapter may already be attached if the team button was checked
                        // before the response arrived, so it is told the data changed.
                        teamAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onServerError(String msg, int errorType) {
                    LogUtil.e(TAG, "Error!!! FriendsFragment getMyTeam() " + msg);
                    dismissLoadingDialog();
                }
            });
        }else {
            dismissLoadingDialog();
        }
    }

    private void getAttention() {
        // Shown before the request and dismissed in either callback.
        loadingDialog.show();
        params.clear();
        params.put("page", page);
        params.put("size", size);
        params.put("userId", MotorApplication.getInstance().getUserInfo().userId);
        getWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/user/friends", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + ", Success result = " + result);
                // The list is emptied before parsing, so a missing or empty "friends" array leaves
                // no stale entries.
                mDataUsers.clear();
                JSONObject resultObj = JSON.parseObject(parseResult(result));
                List<RecommendFriendEntity> data = JSON.parseArray(resultObj.getString("friends"), RecommendFriendEntity.class);
                if (data != null && data.size() > 0) {
                    mDataUsers.clear();
                    mDataUsers.addAll(data);
                    // The friend adapter is attached only when at least one friend came back;
                    // otherwise the list keeps whatever adapter it had.
                    activity_send_to_list.setAdapter(friendAdapter);
                }
                // Teams load only after the friend request succeeds. On a server error this call
                // is skipped, so the team list stays empty.
                getTeams();
            }

            @Override
            public void onServerError(String msg, int errorType) {
                LogUtil.e(TAG, TAG + ", Error result = " + msg);
                dismissLoadingDialog();
            }
        });
    }

}
