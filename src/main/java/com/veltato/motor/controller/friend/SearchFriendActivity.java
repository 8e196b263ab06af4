/*
 * Searches users by nickname and pages through the results in a pull-to-refresh list, with follow
 * and unfollow on each row. Typing switches the single button between starting a search and
 * closing the screen. A search or a refresh resets to page 1 and clears the shown rows, and
 * scrolling to the end asks for the next page. The page counter moves forward only after a full
 * page comes back, so it names the next page to fetch. Follow changes update the entry in the
 * shared list mDatas and redraw the adapter.
 */
package com.veltato.motor.controller.friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.SearchFriendAdapter;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseButterKnifeActivity implements OnMemberListener {

    @BindView(R.id.activity_search_key_word)
    ClearEditText activity_search_key_word;
    @BindView(R.id.activity_search_btn)
    TextView activity_search_btn;
    @BindView(R.id.fragment_circle_common_recyview)
    XRecyclerView fragment_circle_common_recyview;

    /**
     * The text listener updates this on every edit, and search trims it again before use, so
     * requests carry only the trimmed value.
     */
    private String keyword;
    private int page = 1;
    /**
     * Page size; a reply with fewer users than this marks the end of the results.
     */
    private int size = 10;
    private View footerView;
    private boolean isFirstSearch = true;
    private List<UserEntity> mDatas = new ArrayList<>();
    private SearchFriendAdapter adapter;
    /**
     * True while the search box holds any text; it decides whether the button searches or finishes
     * the screen.
     */
    private boolean isSearched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is set before super.onCreate, and init runs after it because init
        // reads the bound views.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        adapter = new SearchFriendAdapter(this, mDatas);
        adapter.setOnMemberListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(layoutManager);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setRefreshProgressStyle(22);
        fragment_circle_common_recyview.setLoadingMoreProgressStyle(7);
        fragment_circle_common_recyview.setArrowImageView(R.drawable.iconfont_downgrey);
        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
        // The footer gets a fixed height of 100dp, converted to pixels for this screen.
        fragment_circle_common_recyview.getFootView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 100.0F)));
        fragment_circle_common_recyview.getFootView().invalidate();
        fragment_circle_common_recyview.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // onLoadMore sends the page already advanced by the last full reply, while refresh clears
        // the rows and starts again from page 1.
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mDatas.clear();
                search();
            }

            @Override
            public void onLoadMore() {
                search();
            }
        });
        fragment_circle_common_recyview.setAdapter(adapter);

        activity_search_key_word.setOnClearEditTextListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void afterTextChanged4ClearEdit(Editable editable) {
                // Only the text length is checked here, so a box holding just spaces still counts
                // as a search, and that search trims to an empty keyword.
                keyword = editable.toString();
                if (editable.length() > 0) {
                    isSearched = true;
                    activity_search_btn.setText(R.string.search);
                } else {
                    isSearched = false;
                    activity_search_btn.setText(R.string.cancel);
                }
            }
        });
    }

    @OnClick({R.id.activity_search_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_search_btn) {
            // With text, the page is reset and the old rows are cleared on screen before the
            // request; with an empty box the button acts as cancel and finishes the activity.
            if (isSearched) {
                page = 1;
                mDatas.clear();
                adapter.notifyDataSetChanged();
                search();
                // Turns loading more back on, since an earlier short page may have turned it off.
                fragment_circle_common_recyview.setNoMore(false);
            } else {
                finish();
            }
        }
    }

    private void search() {
        keyword = activity_search_key_word.getText().toString().trim();
        // The loading dialog is shown on every request, including refresh and load-more.
        loadingDialog.show();
        params.clear();
        params.put("str", keyword);
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.USER_MODEL + "search/nickname", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object object) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                String data = parseResult(result);
                // The reply's data object must hold a users entry, which is read as a list of
                // UserEntity.
                List<UserEntity> userLists = JSON.parseArray(JSON.parseObject(data).get("users").toString(), UserEntity.class);
                // Both the refresh and the load-more indicators are stopped, whichever one started
                // this request.
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.loadMoreComplete();

                if (userLists != null && userLists.size() > 0) {
                    if (page == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll(userLists);
                    adapter.notifyDataSetChanged();
                    // Example with size 10: a reply of 10 users advances page to 2 for the next
                    // load, while a reply of 7 sets no-more and leaves page as it is.
                    if (userLists.size() < size) {
                        fragment_circle_common_recyview.setNoMore(true);
                    } else {
                        page++;
                    }
                } else {
                    // With no users, the footer reports no more results if rows are already shown
                    // and no matching user if none are; if the keyword was empty, it asks for a
                    // name instead.
                    if (!TextUtils.isEmpty(keyword)) {
                        fragment_circle_common_recyview.setFootViewText("加载中...", mDatas.size() > 0 ? getString(R.string.str_no_more) : getString(R.string.str_no_point_user));
                    } else {
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_input_point_user));
                    }
                }
            }

            @Override
            public void onServerError(String result, int httpCode) {
                LogUtil.e(TAG, "search() Error result = " + result);
                dismissLoadingDialog();
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.loadMoreComplete();
            }
        });
    }

    @Override
    public void onFollowClick(int position) {
        UserEntity mEntity = mDatas.get(position);
        handleFollow(mEntity.isFollowed == 1 || mEntity.isFollowed==4, position, mEntity.userId);//判断 值为1或4时执行关注
    }

    @Override
    public void onItemClick(int position) {
        UserCenterActivity.StartUserCenterActivity(this, mDatas.get(position).userId, mDatas.get(position).imUsername);
    }

    @Override
    public void onMemberClick(int position, boolean isCheck) {

    }

    /**
     * 处理关注与取消关注
     */
    private void handleFollow(boolean isFollow, final int position, final String followId) {
        final UserEntity user = mDatas.get(position);
        // Follow and unfollow are both sent straight away, with no confirmation step.
        if (isFollow) {
            follow(followId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    LogUtil.e(TAG, TAG + " Success result = " + result);
                    // After a follow, the user is moved to the end of the list with its new state,
                    // so its row position changes. A user no longer listed is not added back.
                    user.isFollowed = UIUtils.setFollow(user.isFollowed);
                    if (mDatas.remove(user)) {
                        mDatas.add(user);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    LogUtil.e(TAG, TAG + " Error result = " + result);

                }
            });

        } else {
            unFollow(followId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    LogUtil.e(TAG, TAG + " result = " + result);
                    // After an unfollow the state is set to 1, so the next tap on this row sends a
                    // follow.
                    user.isFollowed = 1;
                    adapter.notifyDataSetChanged();
                }

                // A failed unfollow leaves isFollowed unchanged.
                @Override
                public void onHandleErrorResult(String result) {

                }
            });
        }
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_search_friend;
    }
}
