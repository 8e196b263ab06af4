/*
 * Shows the current user's own posts as a paged list fetched with a FEEDS_MODEL request that
 * carries page, size and userId. refresh and loadMore both call getMyFeeds. page and loading_state
 * decide whether a response replaces or extends moments, and page moves forward only after a
 * non-empty response. The title's edit icon opens PublishDynamicActivity and tapping a post opens
 * DynamicDetailActivity; any RESULT_OK coming back triggers a refresh.
 */
package com.veltato.motor.controller.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MyMomentAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.publish.PublishDynamicActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicListActivity extends BaseListActivity implements OnItemClickListener {
    /**
     * The adapter is built over moments itself, so changes to that list show after
     * notifyDataSetChanged.
     */
    MyMomentAdapter momentAdapter;
    List<MomentEntity> moments = new ArrayList<>();

    @Override
    protected void setView(Bundle savedInstanceState) {
        layout_public_title.setTextCenter(R.string.str_my_dynamic);
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(0xFFFFFFFF);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        momentAdapter = new MyMomentAdapter(this, moments, true);
        momentAdapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setAdapter(momentAdapter);
        // Empties the right-hand title texts and sets an edit icon as the first right drawable,
        // which onRight1Click reacts to.
        layout_public_title.setTextRight1("");
        layout_public_title.setTextRigth2("");
        layout_public_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_edit_white));
        refresh();
    }

    @Override
    public void onRight1Click(View v) {
        Intent intent = new Intent(this, PublishDynamicActivity.class);
        startActivityForResult(intent, 20481);
    }

    @Override
    protected void refresh() {
        // Going back to page 1 with loading_state 1 makes the next response replace the
        // list instead of appending to it.
        page = 1;
        loading_state = 1;
        getMyFeeds();
    }

    /**
     * Adds nothing to the parent's onResume; this class refreshes from setView and from
     * onActivityResult.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return momentAdapter;
    }

    /**
     * Uses the page value that the last non-empty response already advanced, so there is no
     * increment here.
     */
    @Override
    protected void loadMore() {
        getMyFeeds();
    }

    private void getMyFeeds() {
        // Clears params first because the map is reused across requests, so keys from other calls
        // are not sent.
        params.clear();
        params.put("page", page);
        params.put("size", size);
        params.put("userId", MotorApplication.getInstance().getUserInfo().userId);
        getWithoutProgress(GlobalConstants.FEEDS_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object cls) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                result = parseResult(result);
                JSONObject object = JSON.parseObject(result);
                String string = object.getString("feeds");
                List<MomentEntity> datas = JSON.parseArray(string, MomentEntity.class);
                // Worked example with size 10: a first page of 10 replaces moments and moves page
                // to 2. A second page of 4 brings moments to 14, moves page to 3 and ends paging
                // because 4 is below 10.
                if (datas != null && datas.size() > 0) {
                    if (loading_state == 1) {
                        loading_state = 0;
                        moments.clear();
                    }
                    moments.addAll(datas);
                    momentAdapter.notifyDataSetChanged();
                    page++;
                    if (datas.size() < size) {
                        fragment_circle_common_recyview.setNoMore(true);
                    }
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                } else {
                    // An empty page after earlier pages only ends paging. The no-posts hint
                    // appears when the first page, including one after a refresh, is empty.
                    if (loading_state == 1) {
                        loading_state = 0;
                        moments.clear();
                        momentAdapter.notifyDataSetChanged();
                    }
                    if (moments.size() > 0) {
                        fragment_circle_common_recyview.setNoMore(true);
                        layout_public_error.setVisibility(View.GONE);
                        fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    } else {
                        fragment_circle_common_recyview.setVisibility(View.GONE);
                        layout_public_error.setErrorMessage(getString(R.string.str_no_dynamic_my_hint), R.drawable.no_dyna, false);
                        layout_public_error.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                result = parseResult(result);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            refresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, DynamicDetailActivity.class);
        intent.putExtra("momentId", moments.get(position).feedId);
        intent.putExtra("moment_can_delete",true);
        startActivityForResult(intent,12291);
    }
}
