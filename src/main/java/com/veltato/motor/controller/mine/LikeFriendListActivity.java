/*
 * Shows the users in a like record passed in by the caller as a list, and lets the viewer follow
 * or unfollow each one. setView takes the record from the launching intent's extra named entity
 * and builds the adapter over its interacts list. refresh and loadMore only rebuild that adapter
 * from the same record, without any request, and loadMore also marks the list as having no more
 * pages. Follow clicks go through handleFollow, whose success callbacks change the clicked entry's
 * follow code and redraw the list.
 */
package com.veltato.motor.controller.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.adapter.LikeFriendAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.UserLikeEntity;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.MotorTitleView;

public class LikeFriendListActivity extends BaseListActivity implements MotorTitleView.OnTitleClickListener, OnMemberListener {

    LikeFriendAdapter likeFriendAdapter;
    UserLikeEntity entity;

    @Override
    protected void setView(Bundle savedInstanceState) {
        entity = (UserLikeEntity) getIntent().getSerializableExtra("entity");
        layout_public_title.setTextCenter("点赞的车友");
        layout_public_title.setOnTitleClickListener(this);
        setLikeFriendAdapter();
    }

    private void setLikeFriendAdapter() {
        // With no interacts list no adapter is built, so likeFriendAdapter keeps its previous
        // value, which is null on the first call, and getAdapter returns that.
        if (entity.interacts != null) {
            likeFriendAdapter = new LikeFriendAdapter(this, entity.getInteracts());
            likeFriendAdapter.setOnMemberListener(this);
            fragment_circle_common_recyview.setHasFixedSize(true);
            fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
            fragment_circle_common_recyview.setAdapter(likeFriendAdapter);
        }
    }

    @Override
    public void onFollowClick(int position) {
        UserLikeEntity.InteractsBean bean = entity.getInteracts().get(position);
        // Follow codes 1 and 4 send the click to follow; every other code sends it to unFollow.
        handleFollow(bean.isFollowed == 1 || bean.isFollowed == 4,
                position, bean.targetUserId);
    }

    @Override
    public void onMemberClick(int position, boolean isLongClick) {

    }

    /**
     * position is the row that was clicked. Both success paths index the interacts list with it
     * after the request returns, so that list must keep the same order in the meantime.
     */
    private void handleFollow(boolean isSubscribe, final int position, String targetUserId) {
        if (isSubscribe) {
            follow(targetUserId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Success result = " + result);
                    parseResult(result);
                    UserLikeEntity.InteractsBean bean = entity.getInteracts().get(position);
                    // updateFollowCount receives true on this path and false on the unfollow path.
                    // The entry's code is then mapped from its old value through
                    // UIUtils.setFollow, and the whole list is redrawn.
                    MotorApplication.getInstance().updateFollowCount(true);
                    entity.getInteracts().get(position).isFollowed = UIUtils.setFollow(bean.isFollowed);
                    likeFriendAdapter.notifyDataSetChanged();

                }

                @Override
                public void onHandleErrorResult(String result) {
                    // A failed request only stops the refresh indicator; the entry's follow code
                    // stays as it was.
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Error result = " + result);
                }
            });
        } else {
            unFollow(targetUserId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " result = " + result);
                    MotorApplication.getInstance().updateFollowCount(false);
                    UserLikeEntity.InteractsBean bean = entity.getInteracts().get(position);
                    entity.getInteracts().get(position).isFollowed = UIUtils.setUnFollow(bean.isFollowed);
                    likeFriendAdapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {


    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    protected void refresh() {
        fragment_circle_common_recyview.refreshComplete();
        setLikeFriendAdapter();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return likeFriendAdapter;
    }

    @Override
    protected void loadMore() {
        // Paging reuses the same local list, so a load-more only rebuilds the list and then ends
        // paging.
        setLikeFriendAdapter();
        fragment_circle_common_recyview.refreshComplete();
        fragment_circle_common_recyview.setNoMore(true);
    }
}
