/*
 * Hosts a chat screen for either a single user or a team, chosen by the "chatType" extra (1 for a
 * user, 2 for a team, defaulting to 1) and identified by "userId". onCreate hands these extras,
 * plus the locally stored team for team chats, to a ChatFragment, then refreshes that contact or
 * team from the server into the local database. While the screen is resumed and the current user
 * takes part in a location share for this conversation, each location update is sent to the
 * conversation as a CMD message. A static field exposes the live instance to other code.
 */
package com.veltato.motor.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.model.ShareLocationEntity;
import com.hyphenate.easeui.utils.ShareLocationManager;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.SoftHideKeyBoardUtil;

import org.greenrobot.eventbus.EventBus;

public class ChatEMActivity extends BaseEMActivity implements AMapLocationListener {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so a
     * newer chat screen created before an older one is destroyed keeps its reference.
     */
    public static ChatEMActivity activityInstance;
    private EaseChatFragment chatFragment;
    String toChatUsername;
    String toChatNickname;
    int toChatType;//1 chat 2 team
    private TeamEntity mTeamEntity;


    /**
     * Only chatType 1 or 2 triggers the server refresh in onCreate; any other value still opens
     * the fragment but skips it.
     */
    public static void StartChatEMActivity(Context context, String chatId, String nickname, int chatType) {
        Intent intent = new Intent(context, ChatEMActivity.class);
        intent.putExtra("userId", chatId);
        intent.putExtra("toChatNickname", nickname);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_activity_chat);
        //若键盘为弹出状态，则键盘上方的View一直保持在键盘上方
        SoftHideKeyBoardUtil.assistActivity(this);
        activityInstance = this;
        toChatUsername = getIntent().getStringExtra("userId");
        toChatNickname = getIntent().getStringExtra("toChatNickname");
        toChatType = getIntent().getIntExtra("chatType", 1);
        // Read before the arguments are built so the fragment receives the cached team; for a user
        // chat mTeamEntity stays null and "team" is passed as null.
        if(toChatType == 2) {
            mTeamEntity = MotorDBManager.getInstance().getSingleTeam(toChatUsername);
        }
        chatFragment = new ChatFragment();
        //传入参数
        Bundle args = new Bundle();
        args.putSerializable("userId", toChatUsername);
        args.putSerializable("toChatNickname", toChatNickname);
        args.putSerializable("chatType", toChatType);
        args.putSerializable("team",mTeamEntity);
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        if(toChatType == 1) {
            // On success the contact is upserted (updated when a row exists, inserted otherwise),
            // then USER_INFO is posted so listeners can reload it. Errors are ignored, leaving the
            // cached contact unchanged.
            getUserInfoDetail(toChatUsername, false, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String data) {
                    UserEntity userEntity = JSON.parseObject(parseResult(data, false), UserEntity.class);
                    if (MotorDBManager.getInstance().getContact(toChatUsername) != null) {
                        MotorDBManager.getInstance().updateContact(userEntity.toEaseUser());
                    } else {
                        MotorDBManager.getInstance().saveContact(userEntity.toEaseUser());
                    }
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.USER_INFO, ""));
                }

                @Override
                public void onHandleErrorResult(String data) {
                }
            });
        }else if(toChatType == 2) {
            getTeamDetail(null,toChatUsername, false, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String data) {
                    TeamEntity teamEntity = JSON.parseObject(parseResult(data, false), TeamEntity.class);
                    // Only the database is refreshed; the fragment keeps the team object it got in
                    // its arguments.
                    MotorDBManager.getInstance().updateTeam(teamEntity);
                }

                @Override
                public void onHandleErrorResult(String data) {
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure only one chat activity is opened

        String username = intent.getStringExtra("userId");
        // The same conversation keeps this screen; a different id finishes it and starts a fresh
        // one with the new extras, so one chat screen stays active.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates start only when a share is active for this conversation and the current user's
        // IM username is among its members.
        if (ShareLocationManager.getInstance().isSharingLocation(toChatUsername) && ShareLocationManager.getInstance()
                .hasIn(toChatUsername, MotorApplication.getInstance().getUserInfo().imUsername)) {
            LocationUtils.getInstance().startLocation(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on every pause, so locations are sent only while the screen is in the
        // foreground; onResume restarts them if the share is still active.
        LocationUtils.getInstance().stopLocation();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press before the activity finishes.
        chatFragment.onBackPressed();
        super.onBackPressed();
        hideSoftKeyboard();
    }

    @Override
    public void finish() {
        super.finish();
        hideSoftKeyboard();
    }

    public String getToChatUsername() {
        return toChatUsername;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void sendMyLocation(AMapLocation aMapLocation, String cmdAction) {
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
            // Only team chats are marked as group chats; a user chat keeps the message's default
            // chat type.
            if (toChatType == 2)
                message.setChatType(EMMessage.ChatType.GroupChat);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(cmdAction);
            message.addBody(cmdBody);
            message.setTo(toChatUsername);
            // Attributes are added only for the "shareLocation" action; any other action sends a
            // bare command.
            if (cmdAction.equals("shareLocation")) {
                message.setAttribute("lat", String.valueOf(aMapLocation.getLatitude()));
                message.setAttribute("lng", String.valueOf(aMapLocation.getLongitude()));
                double speed = aMapLocation.getSpeed();
                // AMap reports speed in metres per second; multiplying by 3.6 gives km/h and the
                // cast truncates, so 5.0 m/s is sent as "18" and 4.9 m/s (17.64) as "17".
                speed *= 3.6;
                int speedInt = (int) speed;
                message.setAttribute("speed", String.valueOf(speedInt));
                message.setAttribute("headimgUrl", MotorApplication.getInstance().getUserInfo().headimgUrl);
                message.setAttribute("nickname", MotorApplication.getInstance().getUserInfo().nickname);
                ShareLocationEntity shareLocationEntity = ShareLocationEntity.toLocationEntity(message);
                shareLocationEntity.userId = MotorApplication.getInstance().getUserInfo().imUsername;
            }
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying isEnd true ends the share and stops location updates; every result,
        // with or without data, is then passed on to the fragment.
        if(data!=null){
            boolean isEnd = data.getBooleanExtra("isEnd", false);
            if (isEnd) {
                ShareLocationManager.getInstance().finishShareLocation();
                LocationUtils.getInstance().stopLocation();
            }
        }

        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The share is checked again on each update, so sending stops as soon as the share ends
        // even if location tracking is still running.
        if (ShareLocationManager.getInstance().isSharingLocation(toChatUsername)) {
            sendMyLocation(aMapLocation, "shareLocation");
        }
    }
}
