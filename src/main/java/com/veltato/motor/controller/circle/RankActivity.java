/*
 * Shows the travel ranking, requested with period "d", in a paged list and lets the user like an
 * entry by tapping it. setView styles the title bar, attaches the adapter over mRankEntities and
 * starts the first load. refresh resets paging and loadMore asks for the next page; both go
 * through getRank, which appends the results and advances page. A tap calls postLike, which
 * updates the tapped entry's like state and count and copies them between index 0 and another row
 * for the same user.
 */
package com.veltato.motor.controller.circle;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RankAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.RankEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseListActivity implements OnItemClickListener {
    /**
     * The adapter reads mRankEntities directly, so list changes appear only after
     * notifyDataSetChanged.
     */
    RankAdapter levelAdapter;
    /**
     * Single list shared by both requests; a refresh clears it only when its first non-empty reply
     * arrives.
     */
    List<RankEntity> mRankEntities = new ArrayList<>();
    @Override
    protected void setView(Bundle savedInstanceState) {
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        levelAdapter = new RankAdapter(this,mRankEntities);
        fragment_circle_common_recyview.setAdapter(levelAdapter);
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTextCenter(R.string.str_leaderboard);
        levelAdapter.setOnItemClickListener(this);
        refresh();

    }

    @Override
    protected void refresh() {
        // loading_state 1 marks a refresh, so the next non-empty reply replaces the list instead
        // of appending to it.
        page = 1;
        loading_state = 1;
        getRank();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return levelAdapter;
    }

    @Override
    protected void loadMore() {
        // Continues from the current page, which getRank increments after each non-empty reply.
        getRank();
    }

    private void getRank() {
        // params is shared with postLike, so it is cleared before each request.
        params.clear();
        params.put("period", "d");
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/ranking/travel", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "getRank() Success result = " + result);
                List<RankEntity> rankPage = JSON.parseArray(parseResult(result,false), RankEntity.class);

                // A null or empty reply ends paging and leaves the list as it was, even during a
                // refresh.
                if (rankPage == null || rankPage.isEmpty()) {
                    fragment_circle_common_recyview.setNoMore(true);
                    return;
                }
                if (loading_state == 1) {
                    mRankEntities.clear();
                    loading_state = 0;
                }
                mRankEntities.addAll(rankPage);

                // A page shorter than size is the last one; e.g. with size 20, a reply of 7 rows
                // is appended and then ends paging.
                if (rankPage.size() < size) {
                    fragment_circle_common_recyview.setNoMore(true);
                }

                levelAdapter.notifyDataSetChanged();
                // page advances only after a non-empty reply, so a failed request leaves the same
                // page to be asked for again.
                page++;
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                LogUtil.e(TAG, "getRank() Error result = " + errorMsg);
                parseResult(errorMsg);
                // On error the list, page and loading_state stay as they were, so a failed refresh
                // keeps loading_state at 1.
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }
    private void postLike(final int position) {
        // The callback indexes mRankEntities by position, so it relies on the list keeping the
        // same order until the reply arrives.
        RankEntity rankEntity = mRankEntities.get(position);
        params.clear();
        params.put("userId", rankEntity.userId);
        postWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/ranking/travel/like", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                // A "success" status marks the entry liked and adds one; any other status clears
                // the like and subtracts one.
                if (errorEntity.data.status.equals("success")) {
                    mRankEntities.get(position).hasLike = true;
                    mRankEntities.get(position).likeCount = mRankEntities.get(position).likeCount + 1;
                } else {
                    mRankEntities.get(position).hasLike = false;
                    mRankEntities.get(position).likeCount = mRankEntities.get(position).likeCount - 1;
                }
                // Index 0 and another row can show the same user, and the change is copied between
                // them. From index 0, the other row is taken at the index given by its rank field,
                // guarded by the list size and a userId match. From any other row, the change is
                // copied to index 0 when the userIds match.
                if (position == 0) {
                    int rank = rankEntity.rank;
                    if (mRankEntities.size() > rank && mRankEntities.get(rank).userId.equals(mRankEntities.get(0).userId)) {
                        mRankEntities.get(rank).hasLike = mRankEntities.get(position).hasLike;
                        mRankEntities.get(rank).likeCount = mRankEntities.get(position).likeCount;
                    }
                } else {
                    if (mRankEntities.get(0).userId.equals((mRankEntities.get(position).userId))) {
                        mRankEntities.get(0).hasLike = mRankEntities.get(position).hasLike;
                        mRankEntities.get(0).likeCount = mRankEntities.get(position).likeCount;
                    }
                }
                levelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                // On error nothing in the list changes, so the row keeps its previous like state.
                parseResult(errorMsg);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        postLike(position);
    }
}
