/*
 * Shows a paged list of users near the device's location, with follow and unfollow on each row.
 * Setup asks for location permission; once a fix arrives it is stored app-wide and the first page
 * is requested, and every later request reads that stored fix. Pull to refresh restarts at page 1,
 * and scrolling to the list end loads the next page. Results are merged into the shared users list
 * without repeating a userId, and follow state is changed in place on an entry after the server
 * answers.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.dialog.CancelAttendDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NearByFriendActivity extends BaseListActivity implements OnItemClickListener, OnFollowClickListener, AMapLocationListener {
    /**
     * Handed to the adapter at setup, and each change to it is followed by notifyDataSetChanged.
     */
    List<RecommendFriendEntity> users = new ArrayList<>();
    RecommendFriendAdapter adapter;
    CancelAttendDialog cancelAttendDialog;//取消关注Dialog
    private boolean isRightClick = false;
    /**
     * Lets the loading dialog show only for the first request that actually goes out; later pages
     * and refreshes load without it.
     */
    private boolean firstLoadData = true;

    Pattern pattern;

    public static void StartNearByFriendActivity(Context context) {
        final Intent intent = new Intent(context, NearByFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView(Bundle bundle) {
        layout_public_title.setTextCenter(R.string.str_friend_nearby);
        pattern = Pattern.compile("//s*|/t|/r|/n");
        layout_public_title.setOnTitleClickListener(this);
        adapter = new RecommendFriendAdapter(this, users);
        adapter.setOnItemClickListener(this);
        adapter.setOnFollowClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
        cancelAttendDialog = new CancelAttendDialog(this);
        setDialogFullScreen(cancelAttendDialog.getDialog());
        // Asks for location with request code 258; nothing is fetched until a location fix is
        // stored, since every request needs one.
        requestPermission(258, getString(R.string.str_need_location_per));

        fragment_circle_common_recyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last visible position at or
                // past the adapter's item count; for example, with 10 items it fires once position
                // 10 or higher is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findLastVisibleItemPosition() - 1 >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void refresh() {
        // Refresh restarts at page 1, so the success handler clears the old rows before adding the
        // new ones.
        page = 1;
        getFriendFromNearby();

    }

    @Override
    protected void doLocation(boolean isLocation) {
        if (isLocation) {
            LocationUtils.getInstance().startLocation(this, this);
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Advances the shared page counter first, so the request carries the next page number;
        // after page 1 it asks for page 2.
        page++;
        getFriendFromNearby();
    }


    @Override
    protected int pushLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void onItemClick(int position) {
        UserCenterActivity.StartUserCenterActivity(this, users.get(position).userId, users.get(position).imUsername);
    }

    private void getFriendFromNearby() {
        // Without a stored fix no request is sent; onLocationChanged calls this again once a fix
        // arrives.
        if (MotorApplication.getInstance().getCurrentLocation() == null) {
            return;
        }
        if (firstLoadData && loadingDialog != null) {
            loadingDialog.show();
            firstLoadData = false;
        }
        // params is a shared map, so it is cleared to drop keys left by any earlier request.
        params.clear();
        params.put("lat", MotorApplication.getInstance().getCurrentLocation().getLatitude());// 纬度
        params.put("lng", MotorApplication.getInstance().getCurrentLocation().getLongitude());// 经度
        // The search range is fixed at 100, while size and page come from the list base class.
        params.put("range", 100);
        params.put("size", size);
        params.put("page", page);
        getWithoutProgress(GlobalConstants.USER_MODEL + "nearby/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "getFriendFromNearby() Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(parseResult(result));// 解析data数据
                // The data payload holds the users array under the key users; a missing or empty
                // array counts as no results.
                List<RecommendFriendEntity> userList = JSON.parseArray(jsonObject.getString("users"), RecommendFriendEntity.class);
                if (userList != null && userList.size() > 0) {
                    for (RecommendFriendEntity entity : userList) {
                        // Each returned user is tagged with the nearby source label before
                        // merging.
                        entity.from = getString(R.string.str_list_nearby);
                    }
                    if (page == 1) {
                        users.clear();
                    }
                    //用过滤器
                    addData(userList);
                    fragment_circle_common_recyview.setLoadingMoreEnabled(true);
                    fragment_circle_common_recyview.setNoMore(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page hides the list and shows the error layout; an empty
                    // later page changes nothing on screen.
                    if (page == 1) {
                        fragment_circle_common_recyview.setVisibility(View.GONE);
                        layout_public_error.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onServerError(String result, int httpCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "getFriendFromNearby() Error result = " + result);
                // The error body still goes through parseResult, as on the success path.
                parseResult(result);
            }
        });
    }

    private void addData(List<RecommendFriendEntity> userList) {
        // Merges new users in order and skips any whose userId is already in the list. Accepted
        // entries are added as they are checked, so a userId repeated within one batch is kept
        // once. Example: the list holds A and B and the batch brings B, C, C, so the list becomes
        // A, B, C.
        for (int i = 0; i < userList.size(); i++) {
            RecommendFriendEntity entity = userList.get(i);
            boolean isRepeat = false;
            for (int j = 0; j < users.size(); j++) {
                if (users.get(j).userId.equals(entity.userId)) {
                    isRepeat = true;
                    break;
                }
            }
            if (!isRepeat) {
                entity.drawableId = R.drawable.no_photo_default;
                users.add(entity);
            }

        }
    }

    @Override
    public void onFollowClick(int tag, int position) {
        // An isFollowed value of 1 or 4 leads to a follow request; any other value goes through
        // the unfollow confirmation.
        RecommendFriendEntity mEntity = users.get(tag);
        handleFollow(mEntity.isFollowed == 1 || mEntity.isFollowed == 4, tag, mEntity.userId);
    }

    /**
     * 处理关注与取消关注
     */
    private void handleFollow(boolean isFollow, final int position, final String followId) {
        final RecommendFriendEntity target = users.get(position);
        // A follow is sent at once, while an unfollow waits for the user to confirm in the dialog.
        if (isFollow) {
            follow(followId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Success result = " + result);
                    parseResult(result);
                    // The user is the one taken when the row was clicked.
                    target.isFollowed = UIUtils.setFollow(target.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    // A failed follow leaves isFollowed as it was; only the refresh indicator is
                    // stopped.
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Error result = " + result);

                }
            });

        } else {
            // The confirm action sends the unfollow and closes the dialog right away, without
            // waiting for the server reply.
            cancelAttendDialog.setCancleAttend(() -> {
                unFollow(followId, new BaseActivity.OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        fragment_circle_common_recyview.refreshComplete();
                        LogUtil.e(TAG, TAG + " result = " + result);
                        target.isFollowed = UIUtils.setUnFollow(target.isFollowed);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onHandleErrorResult(String result) {
                        // A failed unfollow leaves isFollowed as it was.
                        fragment_circle_common_recyview.refreshComplete();

                    }
                });
                cancelAttendDialog.dismiss();
            });
            cancelAttendDialog.show();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {//定位回调
        // Stores the fix app-wide and stops updates after the first successful one, so every page
        // uses that single location.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        MotorApplication.getInstance().setCurrentLocation(aMapLocation);
        LocationUtils.getInstance().stopLocation();
        getFriendFromNearby();
    }

    @Override
    protected void onDestroy() {
        // Updates go on past a failed fix, so they are stopped here if no good fix came.
        LocationUtils.getInstance().stopLocation();
        super.onDestroy();
    }
}
