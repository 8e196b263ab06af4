/*
 * Lists the signed-in user's own group rides page by page, and opens publishing or detail screens
 * from the list. refresh resets the page counter and sets a flag. getMyCycling sends the page
 * request, and its callback clears the list only when that flag is set, appends the new page and
 * advances the counter. An empty page marks the list as finished, and an empty list swaps the list
 * for an error view. Returning from either child screen with RESULT_OK reloads from page one.
 */
package com.veltato.motor.controller.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DateRunAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.circle.DateRunDetailActivity;
import com.veltato.motor.controller.publish.PublishDateRunActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyDateRunActivity extends BaseListActivity implements OnItemClickListener {
    /**
     * Adapter and activity share the same list object, so mutating cyclingEntities and notifying
     * the adapter is enough to redraw.
     */
    DateRunAdapter dateRunAdapter;
    List<CyclingEntity> cyclingEntities = new ArrayList<>();
    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        layout_public_title.setTextCenter(R.string.str_my_cycling);
        // The activity itself handles title clicks; only the right icon's action is defined here.
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setDrawableRight1(getDrawable(R.drawable.ic_edit_white));
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));

        dateRunAdapter = new DateRunAdapter(this,cyclingEntities,null);
        dateRunAdapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));
        fragment_circle_common_recyview.setAdapter(dateRunAdapter);
        // The first load runs as a refresh so the list starts from page one.
        refresh();
    }

    @Override
    protected void refresh() {
        page = 1;
        // Flag read by the success callback to clear the list once before appending.
        loading_state = 1;
        getMyCycling();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return dateRunAdapter;
    }

    @Override
    protected void loadMore() {
        // Uses the current page, which only advances after a non-empty page came back, so an empty
        // or failed page is asked for again.
        getMyCycling();
    }

    @Override
    public void onRight1Click(View view) {
        startActivityForResult(new Intent(this, PublishDateRunActivity.class), 28673);
    }

    private void getMyCycling() {
        params.clear();
        // After page 1 returns ten rides, page becomes 2 and the next loadMore asks for page 2.
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.CYCLING_MODEL + "/mine", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                fragment_circle_common_recyview.refreshComplete();
                // Clearing happens here rather than in refresh, so the old rows stay until new
                // data arrives. The flag is then reset so later pages append.
                if (loading_state == 1) {
                    cyclingEntities.clear();
                    loading_state = 0;
                }
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                // A missing cyclingList key gives null, which is handled like an empty page.
                List<CyclingEntity> dateRun = JSON.parseArray(jsonObject.getString("cyclingList"), CyclingEntity.class);
                if (dateRun != null && dateRun.size() > 0) {
                    cyclingEntities.addAll(dateRun);
                    page++;
                } else {
                    // With earlier items the footer says there is no more; with none it shows the
                    // no-rides hint instead.
                    if(cyclingEntities.size()>0){
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_more));
                        fragment_circle_common_recyview.setNoMore(true);
                    }else{
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_cycling_hint));
                        fragment_circle_common_recyview.setNoMore(true);
                    }

                }
                dateRunAdapter.notifyDataSetChanged();

                // The empty-state check runs after the update, so a first page with no rides hides
                // the list and shows the error layout.
                if(cyclingEntities.size()<=0){
                    layout_public_error.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setErrorMessage(getString(R.string.str_no_cycling_hint),R.drawable.ic_no_cycling,false);
                }else{
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onServerError(String result, int errorNo) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // loading_state is not reset on failure, so if a refresh fails, the next
                // successful response still clears the list first.
                fragment_circle_common_recyview.refreshComplete();

            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // The clicked ride is passed to the detail screen; position indexes the same list the
        // adapter shows.
        startActivityForResult(new Intent(this, DateRunDetailActivity.class).putExtra("date_run", cyclingEntities.get(position)), 8199);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning RESULT_OK triggers a reload, whichever of the two request codes it
        // was started with.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
