/*
 * Shows and edits the settings for a one-to-one chat with the user whose IM id comes in the
 * intent. onCreate reads the extras and the cached contact, then starts an asynchronous profile
 * fetch; that fetch rewrites and saves the contact and then fills the views. A separate request
 * reads the server's shield setting and sets the block switch from it. Toggling the block switch
 * posts the new setting and, once the server accepts it, stores it on the cached contact. The
 * follow, user page and report clicks and the title's right button all wait for the profile in
 * entity; clearing the chat history does not.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.ComplaintsActivity;
import com.veltato.motor.controller.SendToActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.im.MotorHelper;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.image.CircleImageView;

import java.io.Serializable;

public class ChatSingleSettingActivity extends BaseButterKnifeActivity {
    /**
     * Cached contact for userImId from the local contact list. It is null when the peer is not
     * stored yet, until the profile callback creates and saves one.
     */
    EaseUser user;
    /**
     * Profile parsed from the user-info response. It stays null until that request succeeds, which
     * is why the click handlers check it first.
     */
    UserEntity entity;
    private String userImId;
    private String userId;

    @BindView(R.id.activity_chat_single_about)
    TextView activity_chat_single_about;
    @BindView(R.id.activity_chat_single_photo)
    CircleImageView activity_chat_single_photo;
    @BindView(R.id.activity_chat_single_title)
    MotorTitleView activity_chat_single_title;
    @BindView(R.id.activity_chat_single_stick_2_top)
    EaseSwitchButton activity_chat_single_stick_2_top;
    @BindView(R.id.activity_chat_single_is_share)
    EaseSwitchButton activity_chat_single_is_share;
    @BindView(R.id.activity_chat_single_is_block)
    EaseSwitchButton activity_chat_single_is_block;
    @BindView(R.id.activity_chat_single_follow)
    Button activity_chat_single_follow;

    @BindView(R.id.activity_chat_single_tv_name)
    TextView activity_chat_single_tv_name;
    @BindView(R.id.activity_chat_single_name)
    TextView activity_chat_single_name;

    /**
     * Display name from the intent; setData shows it in both name labels rather than the nickname
     * returned with the profile.
     */
    private String nickname;

    @BindString(R.string.str_recommend_2_friend)
    String strRecommend;
    @BindString(R.string.str_update_remark)
    String strRemark;
    @BindString(R.string.str_add_blacklist)
    String strBlacklist;
    @BindString(R.string.str_team_clear_record)
    String strClearRecord;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_chat_single_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before getFriendSetting because the request built there reads the userImId
        // that init stores.
        init();
        // The shield request and the profile request run independently, and both set the block
        // switch; whichever finishes last decides the position shown.
        getFriendSetting();
    }

    private void init() {
        userImId = getIntent().getStringExtra("toChatUsername");
        nickname = getIntent().getStringExtra("toChatNickname");
        // Lookup by IM id. The contact list may not hold this user, so user can be null here.
        user = MotorDBManager.getInstance().getContactList().get(userImId);
        getUserInfoDetail(userImId, true, new OnHandleResultListener() {
            @Override
            public void onHandleSuccessResult(String result) {
                LogUtil.e(TAG, TAG + "getFriend() result = " + result);
                // parseResult extracts the payload handed to fastjson. entity then supplies the
                // follow state and the ids used by the guarded clicks.
                entity = JSON.parseObject(parseResult(result), UserEntity.class);

                // An existing contact is updated in place; otherwise a new one keyed by the IM id
                // is made. Either way the saved contact carries the fetched avatar, nickname, user
                // id and follow flag.
                EaseUser easeUser = user != null ? user : new EaseUser(userImId);
                easeUser.setAvatar(entity.headimgUrl);
                easeUser.setNickname(entity.nickname);
                easeUser.setUserId(entity.userId);
                easeUser.setFollow(String.valueOf(entity.isFollowed));
                // A new contact gets stick and block saved as "false". updateFriendSetting writes "1" or
                // "0", and setData treats only "1" as blocked.
                if (user == null) {
                    easeUser.setStick("false");
                    easeUser.setBlock("false");
                }
                // The update time is stamped before saving, so the stored contact records when
                // this profile was fetched.
                easeUser.setUpdateTime(System.currentTimeMillis());
                MotorHelper.getInstance().saveContact(easeUser);
                // Keeping the saved object in user lets updateFriendSetting and setData work on
                // that same instance.
                user = easeUser;

                setData();
            }

            @Override
            public void onHandleErrorResult(String result) {
                parseResult(result);
            }
        });

        activity_chat_single_title.setOnTitleClickListener(this);
        activity_chat_single_stick_2_top.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                // TODO: 置顶
            }
        });
        // Of the three switches, only the block switch sends anything to the server; the stick and
        // share handlers are empty.
        activity_chat_single_is_block.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(final boolean isOpen) {
                updateFriendSetting(isOpen);
            }
        });
        activity_chat_single_is_share.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                // TODO: 朋友圈分享
            }
        });
    }

    /**
     * Fills the views from user and entity. It is called only from the profile callback, after
     * both have been set.
     */
    private void setData() {
        activity_chat_single_name.setSelected(true);
        activity_chat_single_photo.setImageWithURL(this, user.getAvatar());
        activity_chat_single_name.setText(nickname);
        activity_chat_single_tv_name.setText(nickname);
        activity_chat_single_about.setText(user.getAbout());

        if (user.getBlock().equals("1")) {
            activity_chat_single_is_block.openSwitch();
        } else {
            activity_chat_single_is_block.closeSwitch();
        }

        // Follow states 2 and 3 show the button as followed, and any other value shows it as not
        // followed. For example, isFollowed 3 gives true and isFollowed 1 gives false.
        UIUtils.setFollowView(entity.isFollowed == 2 || entity.isFollowed == 3, activity_chat_single_follow);
    }

    @Override
    public void onRight1Click(View v) {
        if (entity == null) {
            return;
        }
        listDialog.create("", new String[]{strRecommend}, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(String item, int position) {
                startActivity(new Intent(ChatSingleSettingActivity.this, SendToActivity.class).putExtra("custom_message", entity.toCustomMessage()));
            }
        }).show();
    }

    @OnClick({2131296399, 2131296398, 2131296394, 2131296386, 2131296388})
    public void onClick(View v) {
        // Clearing the history needs only userImId, so it is allowed before the profile loads;
        // every other id returns early while entity is null.
        if (entity == null && v.getId() != R.id.activity_chat_single_clear_record) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_chat_single_follow:
                // States 1 and 4 send a follow request, and every other state sends an unfollow.
                if (entity.isFollowed == 1 || entity.isFollowed == 4) {
                    follow(user.getUserId(), new OnHandleResultListener() {
                        @Override
                        public void onHandleSuccessResult(String result) {
                            LogUtil.e(TAG, TAG + " Success result = " + result);
                            // The new state is UIUtils.setFollow applied to the old one, and the
                            // button switches to followed only after the server accepts. A failed
                            // request changes neither.
                            entity.isFollowed = UIUtils.setFollow(entity.isFollowed);
                            UIUtils.setFollowView(true, activity_chat_single_follow);
                        }

                        @Override
                        public void onHandleErrorResult(String result) {
                            LogUtil.e(TAG, TAG + " result = " + result);
                        }
                    });
                } else {
                    unFollow(user.getUserId(), new OnHandleResultListener() {
                        @Override
                        public void onHandleSuccessResult(String result) {
                            // Mirrors the follow case: setUnFollow moves the state back. Errors
                            // are ignored, so the button keeps its old look.
                            entity.isFollowed = UIUtils.setUnFollow(entity.isFollowed);
                            UIUtils.setFollowView(false, activity_chat_single_follow);
                        }

                        @Override
                        public void onHandleErrorResult(String result) {

                        }
                    });
                }
                break;
            case R.id.activity_chat_single_clear_record:
                emptyRecords();
                break;
            case R.id.activity_chat_single_user:
                // 个人主页
                UserCenterActivity.StartUserCenterActivity(this, entity.userId, entity.imUsername);
                break;
            case R.id.activity_chat_single_report:
                // 举报反馈
                startActivity(new Intent(this, ComplaintsActivity.class)
                        .putExtra("targetId", entity.userId)
                        .putExtra("type", 1));
                break;
        }
    }

    // 查询聊天设置
    private void getFriendSetting() {
        // The loading dialog is shown here instead of by the request helper, and both callbacks
        // dismiss it.
        loadingDialog.show();
        // params is a shared map reused across requests, so it is cleared before this request's
        // keys are added.
        params.clear();
        params.put("imConversationUserId", userImId);
        getWithoutProgress(GlobalConstants.CHAT_MODEL + "/user/conversation", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                loadingDialog.dismiss();
                LogUtil.e(TAG, TAG + " result = " + result);
                BlockEntity blockEntity = JSON.parseObject(parseResult(result), BlockEntity.class);
                // isShield 0 closes the block switch and any other value opens it.
                if (blockEntity.isShield == 0) {
                    activity_chat_single_is_block.closeSwitch();
                } else {
                    activity_chat_single_is_block.openSwitch();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                loadingDialog.dismiss();
                LogUtil.e(TAG, TAG + " result = " + result);
            }
        });
    }

    // 修改聊天设置
    private void updateFriendSetting(final boolean isOpen) {
        loadingDialog.show();
        params.clear();
        params.put("imConversationUserId", userImId);
        // true is sent as isShield 1 and false as 0, the same encoding the GET response uses.
        params.put("isShield", isOpen ? 1 : 0);
        postWithoutProgress(GlobalConstants.CHAT_MODEL + "/user/conversation", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                loadingDialog.dismiss();
                // The contact's block flag is written as "1" or "0" only after the server accepts.
                // It is then saved to the database, so a later setData on this contact shows the
                // same state.
                user.setBlock(String.valueOf(isOpen ? 1 : 0));
                MotorDBManager.getInstance().updateContact(user);
                LogUtil.e(TAG, TAG + " result = " + result);
            }

            @Override
            public void onServerError(String result, int errorCode) {
                loadingDialog.dismiss();
                LogUtil.e(TAG, TAG + " result = " + result);
                parseResult(result);
            }
        });
    }

    private void emptyRecords() {
        // Only the right button acts; the left button's handler is empty.
        warningDialog.create(getString(R.string.clear_records), getString(R.string.clear_all_records), "", "清空", new WarningDialog.OnSelectDialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The last argument asks the SDK to create the conversation if none exists; the
                // null check still guards the call before all its messages are cleared.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userImId, EaseCommonUtils.getConversationType(1), true);
                if (conversation != null) {
                    conversation.clearAllMessages();
                }
            }
        }).show();
    }

    /**
     * Body of the conversation-setting response. Only isShield is read: 0 means unblocked and any
     * other value blocked.
     */
    public static class BlockEntity implements Serializable {
        public String imConversationUserId;
        public String imUserId;
        public int isShield;
    }
}
