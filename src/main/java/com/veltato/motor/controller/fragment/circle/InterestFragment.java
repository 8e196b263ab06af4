/*
 * Shows moments from followed users, but only to a logged-in user. Otherwise it shows a login
 * error page that opens LoginActivity when clicked. An optional header holds profile and rank
 * views and a list of recommended users. That list is paged separately by userPage through
 * getUnFollowData. refresh, loadMore and login events recompute isHasFollow and then fetch through
 * getMoments(0, "", 1). refresh also runs whenever the fragment becomes visible with no moments.
 * Logout events and logOut bring back the login page, and empty shows the no-data page.
 */
package com.veltato.motor.controller.fragment.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.circle.RankActivity;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注动态
 */
public class InterestFragment extends BaseMomentFragment implements BaseMomentFragment.EmptyData {


    /**
     * These header views are assigned only in initHeaderView, so they stay null when the header is
     * turned off.
     */
    CircleImageView fragment_interest_photo;
    TextView fragment_interest_distance;
    TextView fragment_interest_rank;
    TextView user_name;
    ImageView vip_ImageView;
    RelativeLayout layout_has_follow;
    LinearLayout layout_no_follow, layout_next;
    RecyclerView single_recyclerview;
    FrameLayout layout_head;
    RecommendFriendAdapter friendAdapter;
    List<RecommendFriendEntity> userEntities = new ArrayList<>();
    /**
     * Page counter for recommended users, kept apart from the base page. It starts at 1, grows
     * only after a non-empty page and is never reset.
     */
    int userPage = 1;
    private boolean isHasFollow;
    private boolean isShowHeaderView = true;
    public static String SHOW_HEADER_VIEW = "isShowHeaderView";

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            try {
                // The header is shown unless the argument is explicitly false.
                isShowHeaderView = args.getBoolean(SHOW_HEADER_VIEW, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshPage() {
        // refresh and loadMore make the same call. They differ only in the base page field, which
        // refresh resets to 1 first.
        getMoments(0, "", 1);
    }

    @Override
    protected void setView(android.os.Bundle savedInstanceState) {
        Log.i(TAG, "setView: " + isShowHeaderView);
        if (isShowHeaderView)
            initHeaderView();
        setMomentAdapter();

        // The login state is read once here. Later logins and logouts arrive through
        // onMessageEvent.
        if (MotorApplication.getInstance().isLogin()) {
            fragment_error.setVisibility(View.GONE);
            nestScrollView.setVisibility(View.GONE);
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
        } else {
            fragment_error.setVisibility(View.VISIBLE);
            nestScrollView.setVisibility(View.VISIBLE);
            fragment_error.setErrorMessage(getString(R.string.str_error_un_login), R.drawable.ic_dy_no_data, true);
            fragment_circle_common_recyview.setVisibility(View.GONE);
        }

        fragment_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void onErrorPageClick() {
                startActivity(new Intent(mContext, LoginActivity.class));
            }

            @Override
            public void reLoadData() {
                refresh();
            }
        });
        setEmptyData(this);
    }

    @Override
    protected void refresh() {
        page = 1;
        // hasFollow() is evaluated again before each fetch, so isHasFollow reflects the current
        // follow state.
        isHasFollow = hasFollow();
        refreshPage();
        EventBus.getDefault().post("refresh");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This fires on every visible transition while the list is empty, not only the first one.
        if (isVisibleToUser && moments.size() == 0) {
            refresh();
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return momentAdapter;
    }

    @Override
    protected void loadMore() {
        // A logged-out user gets no paging at all. The error page stays as it is.
        if (!MotorApplication.getInstance().isLogin()) return;
        isHasFollow = hasFollow();
        refreshPage();
    }

    private void initHeaderView() {
        // Inflated without a parent into the base headerView field. Which views are visible
        // depends on the follow layouts below.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_interest_headerview, null);
        layout_head = headerView.findViewById(R.id.layout_head);
        fragment_interest_distance = headerView.findViewById(R.id.fragment_interest_distance);
        fragment_interest_rank = headerView.findViewById(R.id.fragment_interest_rank);
        user_name = headerView.findViewById(R.id.user_name);
        fragment_interest_photo = headerView.findViewById(R.id.fragment_interest_photo);
        vip_ImageView = headerView.findViewById(R.id.fragment_interest_photo_vip);
        headerView.findViewById(R.id.fragment_interest_champion).setOnClickListener(view -> startActivity(new Intent(mContext, RankActivity.class)));
        layout_has_follow = headerView.findViewById(R.id.layout_has_follow);
        layout_no_follow = headerView.findViewById(R.id.layout_no_follow);
        layout_next = headerView.findViewById(R.id.layout_next);
        single_recyclerview = headerView.findViewById(R.id.single_recyclerview);
        // "Next" requests another page of recommended users at the current userPage.
        layout_next.setOnClickListener(view -> {
            getUnFollowData();
        });
        single_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        single_recyclerview.setHasFixedSize(true);
        friendAdapter = new RecommendFriendAdapter(mContext, userEntities);
        friendAdapter.setOnItemClickListener(position -> {
            UserCenterActivity.StartUserCenterActivity(mContext, userEntities.get(position).userId, userEntities.get(position).imUsername);
        });
        single_recyclerview.setAdapter(friendAdapter);
    }

    private void getUnFollowData() {
        params.clear();
        params.put("page", userPage);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.USER_MODEL + "recommend/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "getExcellentUser() Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<RecommendFriendEntity> list = JSON.parseArray(jsonObject.getString("users"), RecommendFriendEntity.class);
                // Every successful response is cached, even an empty one, and the offline fallback
                // reads that cache.
                SharedPrefsUtil.putValue(mContext, "CACHE_INTEREST_MOMENT_UNFOLLOW", jsonObject.getString("users"));
                // A non-empty page replaces the recommendations and also clears the moment list.
                // An empty page keeps the old users and leaves userPage unchanged.
                if (list != null && list.size() > 0) {
                    userEntities.clear();
                    userEntities.addAll(list);
                    userPage++;
                    friendAdapter.notifyDataSetChanged();
                    moments.clear();
                    momentAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onServerError(String result, int errorCode) {
                LogUtil.e(TAG, "getExcellentUser() Error result = " + result);
                // parseResult is called on the error body and its return value is discarded.
                parseResult(result);
            }

            @Override
            public void onConnectionFailed() {
                String result = SharedPrefsUtil.getValue(mContext, "CACHE_INTEREST_MOMENT_UNFOLLOW", "");
                // Cached users are shown only when the list is empty, so they never mix with
                // fetched ones.
                if (!TextUtils.isEmpty(result) && userEntities != null && userEntities.size() <= 0) {
                    List<RecommendFriendEntity> list = JSON.parseArray(result, RecommendFriendEntity.class);
                    userEntities.addAll(list);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Logout shows the error page over the list but leaves the list's own visibility
        // unchanged.
        if (event.event == MessageEvent.Event.LOGIN_OUT) {
            nestScrollView.setVisibility(View.VISIBLE);
            fragment_error.setVisibility(View.VISIBLE);
            fragment_error.setErrorMessage(R.string.str_error_un_login, R.drawable.ic_image_default);
        } else if (event.event == MessageEvent.Event.LOGIN || event.event == MessageEvent.Event.WX_LOGIN) {
            fragment_error.setVisibility(View.GONE);
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
            // Ends any running refresh, then reloads from page 1 for the user who just logged in.
            fragment_circle_common_recyview.refreshComplete();
            page = 1;
            isHasFollow = hasFollow();
            getMoments(0, "", 1);
        }
    }

    @Override
    public void empty() {
        fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        fragment_circle_common_recyview.setVisibility(View.GONE);
        fragment_error.setVisibility(View.VISIBLE);
        nestScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void logOut() {
        // Matches the logged-out state that setView sets up, including the clickable login error
        // page.
        nestScrollView.setVisibility(View.VISIBLE);
        fragment_error.setVisibility(View.VISIBLE);
        fragment_error.setErrorMessage(getString(R.string.str_error_un_login), R.drawable.ic_dy_no_data, true);
        fragment_circle_common_recyview.setVisibility(View.GONE);
    }


}
