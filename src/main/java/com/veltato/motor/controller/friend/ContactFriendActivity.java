/*
 * Shows which of the phone's contacts are registered users, and lets the user open or follow them.
 * setView and refresh both ask for the contacts permission with the same request code.
 * doReadContact gets a flag: when it is true, readContacts collects normalized, distinct phone
 * numbers and getFriendFromContact posts them to the contacts endpoint, replacing the shown list
 * with the users the answer names. When it is false, the error page takes the list's place. The
 * whole result comes in one answer, so loading more only ends the list. Follow taps follow at
 * once, while unfollow waits for the confirmation dialog.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.dialog.CancelAttendDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录好友: the riders among the phone's contacts. The phone numbers of the contacts (read after
 * the contacts permission is granted) are sent to the server, which answers with the users they
 * belong to; each can be opened or followed.
 */
public class ContactFriendActivity extends BaseListActivity implements OnItemClickListener, OnFollowClickListener {
    /**
     * The adapter draws from this list object, so the list is cleared and refilled in place.
     */
    List<RecommendFriendEntity> users = new ArrayList<>();
    RecommendFriendAdapter adapter;
    CancelAttendDialog cancelAttendDialog;//取消关注Dialog

    public static void StartRecommendFriendActivity(Context context) {
        Intent intent = new Intent(context, ContactFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView(Bundle bundle) {
        layout_public_title.setTextCenter(R.string.str_friend_contact);
        layout_public_title.setOnTitleClickListener(this);
        adapter = new RecommendFriendAdapter(this, users);
        adapter.setOnItemClickListener(this);
        adapter.setOnFollowClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
        cancelAttendDialog = new CancelAttendDialog(this);
        setDialogFullScreen(cancelAttendDialog.getDialog());
        // The same request code is used on refresh, so each pull rereads the contacts and asks the
        // server again.
        requestPermission(354, getString(R.string.str_need_contact_per));
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void refresh() {
        requestPermission(354, getString(R.string.str_need_contact_per));
    }

    @Override
    protected void loadMore() {
        // the server answers all contacts at once
        fragment_circle_common_recyview.refreshComplete();
        // Marks the list as complete so it stops asking for more.
        fragment_circle_common_recyview.setNoMore(true);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void doReadContact(boolean isHas) {
        if (isHas) {
            getFriendFromContact(readContacts());
        } else {
            // Without contact access, the refresh is ended and the error page takes the list's
            // place.
            fragment_circle_common_recyview.refreshComplete();
            fragment_circle_common_recyview.setVisibility(View.GONE);
            layout_public_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The phone numbers of the contacts, as plain digits: "+86 138-0000-0000" gives
     * "13800000000"; each number once.
     */
    private String[] readContacts() {
        // A LinkedHashSet drops repeated numbers while keeping the order they were read in.
        Set<String> mobiles = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            // Only the number column is queried, which is why the value is read from column 0.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mobile = cursor.getString(0);
                    if (mobile == null) {
                        continue;
                    }
                    // Example: "+86 138-0000-0000" loses "+86" to give " 138-0000-0000", then
                    // every space and dash, ending as "13800000000". "+86" is removed wherever it
                    // appears, not only at the start.
                    mobile = mobile.replace("+86", "").replaceAll("[\\s-]", "");
                    // A leading 12593 is cut off: "1259313800000000" becomes "13800000000".
                    if (mobile.startsWith("12593")) {
                        mobile = mobile.substring(5);
                    }
                    // A number that is empty after stripping, such as one that was only "+86", is
                    // not sent.
                    if (!mobile.isEmpty()) {
                        mobiles.add(mobile);
                    }
                }
            }
        } catch (Exception e) {
            // If reading fails partway, the numbers gathered before the failure are still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no contacts this is an empty array, and it is still posted.
        return mobiles.toArray(new String[0]);
    }

    private void getFriendFromContact(String[] mobiles) {
        // params is a shared field, so it is cleared first to avoid sending keys left over from an
        // earlier request.
        params.clear();
        params.put("phones", mobiles);
        postWithoutProgress(GlobalConstants.USER_MODEL + "contacts", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "getFriendFromContact() Success result = " + result);
                // A missing body or a missing users key leaves userList null, which shows the
                // error page just as an empty list does.
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<RecommendFriendEntity> userList = jsonObject == null ? null
                        : JSON.parseArray(jsonObject.getString("users"), RecommendFriendEntity.class);
                // The old rows are always dropped, so an empty answer empties the screen.
                users.clear();
                if (userList != null && userList.size() > 0) {
                    for (RecommendFriendEntity entity : userList) {
                        // Each row is labeled as coming from the contact list and is given the
                        // default photo drawable.
                        entity.from = getString(R.string.str_list_contact);
                        entity.drawableId = R.drawable.no_photo_default;
                        users.add(entity);
                    }
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                } else {
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setVisibility(View.VISIBLE);
                }
                fragment_circle_common_recyview.setNoMore(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(String result, int httpCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "getFriendFromContact() Error result = " + result);
                // On a server error the previous rows stay on screen.
                parseResult(result);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        UserCenterActivity.StartUserCenterActivity(this, users.get(position).userId, users.get(position).imUsername);
    }

    @Override
    public void onFollowClick(int tag, int position) {
        // as in the other friend lists, tag is the list index
        RecommendFriendEntity entity = users.get(tag);
        // An isFollowed of 1 or 4 goes to follow; any other value goes to the unfollow
        // confirmation.
        handleFollow(entity.isFollowed == 1 || entity.isFollowed == 4, tag, entity.userId);
    }

    /**
     * 处理关注与取消关注
     */
    private void handleFollow(boolean isFollow, final int position, final String followId) {
        // position indexes users, the list the adapter shows. The row's state changes only after
        // the server reports success.
        if (isFollow) {
            follow(followId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    parseResult(result);
                    UserEntity user = users.get(position);
                    // The new state is whatever UIUtils.setFollow returns for the old one.
                    users.get(position).isFollowed = UIUtils.setFollow(user.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    LogUtil.e(TAG, TAG + " Error result = " + result);
                }
            });
        } else {
            // Unfollowing starts only from the dialog's confirm action, which is set again on each
            // tap, so it acts on the row tapped last.
            cancelAttendDialog.setCancleAttend(() -> {
                unFollow(followId, new BaseActivity.OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        UserEntity user = users.get(position);
                        users.get(position).isFollowed = UIUtils.setUnFollow(user.isFollowed);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onHandleErrorResult(String result) {
                    }
                });
                // The dialog closes as soon as the request is sent, not when the server answers.
                cancelAttendDialog.dismiss();
            });
            cancelAttendDialog.show();
        }
    }
}
