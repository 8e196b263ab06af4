/*
 * Loads member records from the server page by page, and shows an error panel in place of the list
 * when there are none. refresh resets paging and marks the next response to replace the list,
 * while loadMore asks for the current page. Both go through getLevelInfo, whose callback clears or
 * appends rows and then either advances page or ends paging. The title's right button opens
 * PublishDateRunActivity, and an OK result coming back starts a fresh refresh.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MemberAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.publish.PublishDateRunActivity;
import com.veltato.motor.model.entity.MemberEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MemberCenterActivity extends BaseListActivity {
    MemberAdapter memberAdapter;
    /**
     * Shared with the adapter; the request callback changes it in place and then notifies the
     * adapter.
     */
    List<MemberEntity> memberList = new ArrayList<>();

    @Override
    protected void setView(Bundle savedInstanceState) {
        layout_public_title.setTextCenter(R.string.str_my_member);
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        memberAdapter = new MemberAdapter(this, memberList, null);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));
        fragment_circle_common_recyview.setAdapter(memberAdapter);
        refresh();
    }

    @Override
    protected void refresh() {
        // page restarts at 1, and loading_state 1 tells the next success callback to clear
        // memberList before appending, so a refresh replaces rows instead of adding to them.
        page = 1;
        loading_state = 1;
        getLevelInfo();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return memberAdapter;
    }

    @Override
    protected void loadMore() {
        // Requests the current page, which the last non-empty response already moved forward. For
        // example, after pages 1 and 2 each returned rows, page is 3.
        getLevelInfo();

    }

    @Override
    public void onRight1Click(View v) {
        startActivityForResult(new Intent(this, PublishDateRunActivity.class), 28673);
    }

    private void getLevelInfo() {
        // params is reused across calls, so it is cleared first and then holds only page and size.
        params.clear();
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.DOMAIN + "/vip/get/list", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                fragment_circle_common_recyview.refreshComplete();
                if (loading_state == 1) {
                    memberList.clear();
                    loading_state = 0;
                }
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                String content = parseResult(result);
                JSONObject jsonObject = JSON.parseObject(content);
                // A body that does not parse to an object gives a null list here, which is handled
                // like an empty page.
                List<MemberEntity> member = jsonObject == null ? null : JSON.parseArray(jsonObject.getString("vips"), MemberEntity.class);
                if (member != null && member.size() > 0) {
                    memberList.addAll(member);
                    memberAdapter.notifyDataSetChanged();
                    // page moves forward only after rows arrive; an empty reply leaves it
                    // unchanged and ends paging below.
                    page++;
                } else {
                    memberAdapter.notifyDataSetChanged();
                    // An empty page ends paging. Only a wholly empty list gets the no-member
                    // footer text.
                    if (memberList.size() <= 0) {
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.no_member));
                    }
                    fragment_circle_common_recyview.setNoMore(true);
                }
                // Visibility depends on the total list size, not on this page, so rows from
                // earlier pages stay shown even when this page is empty.
                if (memberList.size() <= 0) {
                    layout_public_error.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setErrorMessage(getString(R.string.no_member), R.drawable.ic_no_cycling, false);
                } else {
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }
                memberAdapter.notifyDataSetChanged();

            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // On error, page and loading_state stay as they were, so a pending refresh flag
                // still applies to the next successful response.
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK that comes back reloads the list from
        // page 1.
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }
}
