/*
 * Shows one user's moments as a paged list: setArguments reads the user id, setView wires the list
 * and adapter, and refresh and loadMore both call getMoment, which requests the page held in the
 * inherited page counter. Refresh resets page to 1, so the next successful result replaces the
 * list instead of being appended. Tapping an item opens the detail screen with that moment and its
 * position.
 */
package com.veltato.motor.controller.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.adapter.MyMomentAdapter;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 */

public class MyMomentFragment extends BaseListFragment implements OnItemClickListener {

    private MyMomentAdapter adapter;
    private List<MomentEntity> moments = new ArrayList<>();
    private String userId;
    /**
     * Stays false unless a user is logged in and userId is non-empty; it only chooses which
     * empty-list hint is shown.
     */
    private boolean isMine; //是否是登录用户自己

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null here, and userId becomes null when the bundle has no "userId" key.
        userId = args.getString("userId");
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        if (MotorApplication.getInstance().isLogin() && !TextUtils.isEmpty(userId)) {
            isMine = userId.equals(MotorApplication.getInstance().getUserInfo().userId);
        }

        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(mContext));
        fragment_circle_common_recyview.setHasFixedSize(true);
        adapter = new MyMomentAdapter(mContext, moments, false);
        adapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
        fragment_circle_common_recyview.setPullRefreshEnabled(false);//设置下拉刷新是否可用

    }

    @Override
    protected void refresh() {
        // With page back at 1 the success handler clears moments before adding, so a refresh
        // replaces rather than appends.
        page = 1;
        getMoment();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    protected void loadMore() {
        getMoment();
    }


    /************************************************************************************
     * 个人动态
     ***********************************************************************************/
    private void getMoment() {
        // The inherited params map is cleared first so that keys left from an earlier request are
        // not sent.
        params.clear();
        params.put("userId", userId);
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress("https://api.service.example/v1/feeds", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                // Both the refresh and the load-more state are ended on every success, whichever
                // of them started the request.
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.loadMoreComplete();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                JSONObject data = JSON.parseObject(parseResult(result));
                List<MomentEntity> resultList = JSON.parseArray(data.getString("feeds"), MomentEntity.class);
                if (resultList != null && resultList.size() > 0) {
                    // Example: after pages 1 and 2 have loaded, page is 3; a refresh sets it to 1,
                    // the next non-empty result clears the list, adds its items, and page becomes
                    // 2.
                    if (page == 1) {
                        moments.clear();
                    }

                    moments.addAll(resultList);
                    adapter.notifyDataSetChanged();

                    // page advances only on a non-empty result, so the next loadMore asks again
                    // for a page that came back empty.
                    page++;

                }  else {     //没有更多数据

                    // With items already shown, loading just stops; with none, the footer shows
                    // the empty hint, worded for the user's own moments when isMine is set.
                    if (moments.size() > 0) {
                        fragment_circle_common_recyview.loadMoreComplete();
                    } else {
                        fragment_circle_common_recyview.setFootViewText("加载中...", isMine ? getString(R.string.str_no_dynamic_my_hint) : getString(R.string.str_no_dynamic_hint));
                        fragment_circle_common_recyview.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onServerError(String error, int requestId) {
                LogUtil.e(TAG, TAG + " Error result = " + error);
                parseResult(error);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(mContext, DynamicDetailActivity.class);
        // The moment is sent as an extra, which requires MomentEntity to be Serializable or
        // Parcelable; position indexes moments directly.
        intent.putExtra("moment", moments.get(position));
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
