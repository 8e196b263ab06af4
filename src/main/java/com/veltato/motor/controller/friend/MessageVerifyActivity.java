/*
 * Shows a paged list of membership requests for teams and cycling circles and lets the user answer
 * each one. setView configures the title and the list, then refresh loads page one. loadMore
 * fetches the next page into the same verifyEntities list that the adapter displays. When the
 * adapter reports a choice through verify, verifyUser posts it to the team or circle endpoint and,
 * on success, marks the row's status locally.
 */
package com.veltato.motor.controller.friend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MessageVerifyAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.VerifyEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：消息验证页面
 */
public class MessageVerifyActivity extends BaseListActivity implements MessageVerifyAdapter.OnVerifyListener{

    MessageVerifyAdapter adapter;
    /**
     * Shared by the adapter and the loaders: getVerifications appends to it and verifyUser changes
     * its items in place, then the adapter is notified.
     */
    List<VerifyEntity> verifyEntities = new ArrayList<>();

    @Override
    protected void setView(Bundle savedInstanceState) {
        layout_public_title.setTextCenter(getString(R.string.str_verify_message));
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));

        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));

        adapter = new MessageVerifyAdapter(this, verifyEntities);
        adapter.setOnVerifyListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);

        // Loads the first page as soon as the list is ready.
        refresh();
    }

    @Override
    protected void refresh() {
        // loading_state 1 marks a reload, so the next successful reply clears the old rows before
        // adding the new page.
        page = 1;
        loading_state = 1;
        getVerifications();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Unlike refresh, page is left as it is, so the request asks for the page after the last
        // non-empty one.
        getVerifications();
    }

    @Override
    public void onRight1Click(View v) {
    }

    private void up2read(){

    }


    private void getVerifications(){
        params.clear();
        params.put("page", page);
        params.put("size", size);
        postWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/verify", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG, "Success result = " + result);
                fragment_circle_common_recyview.refreshComplete();
                String content = parseResult(result);

                JSONObject jsonObject = JSON.parseObject(content);
                // The reply content carries the items as a JSON array under "verifys".
                List<VerifyEntity> list = JSON.parseArray(jsonObject.getString("verifys"), VerifyEntity.class);

                if(loading_state == 1){
                    loading_state = 0;
                    verifyEntities.clear();
                }
                // page advances only when items arrive. For example, after page 1 returns 10 rows
                // page becomes 2; if page 2 comes back empty, the list is marked as having no more
                // data and page stays 2.
                if(list != null && list.size() > 0){
                    verifyEntities.addAll(list);
                    adapter.notifyDataSetChanged();
                    page++;
                }else{
                    fragment_circle_common_recyview.setNoMore(true);
                }

            }

            @Override
            public void onServerError(String error, int errorCode) {
                LogUtil.e(TAG, "Error result = " + error);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }


    private void verifyUser(int postion, String action){

        VerifyEntity entity = verifyEntities.get(postion);
        // type 1 is a team request and type 2 a circle request; any other type is ignored with no
        // request and no message.
        if(entity.type < 1 || entity.type > 2) return;

        String requestUrl = GlobalConstants.TEAM_MODEL + "/member/verify"; // 车队
        if(entity.type == 2){ // 车圈
            requestUrl = GlobalConstants.CYCLING_MODEL + "/member/verify";
        }

        params.clear();
        params.put("targetUserId", entity.targetUserId);
        params.put("verifyId", entity.verifyId);
        // The target id goes under "teamId" or "cyclingId" to match the endpoint chosen above.
        if(entity.type == 1){ // 车队
            params.put("teamId", entity.targetId);
        }else{ // 车圈
            params.put("cyclingId", entity.targetId);
        }
        params.put("action", action);

        loadingDialog.show();

        postWithoutProgress(requestUrl, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if(errorEntity.data.status.equals("success")){
                    // Only "agree" sets status 1; any other action string sets 2.
                    if(action.equals("agree")){
                        verifyEntities.get(postion).status = 1;
                    }else{
                        verifyEntities.get(postion).status = 2;
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // A reply whose status is not "success" shows the server's message and leaves
                    // the row unchanged.
                    ToastUtils.showShortToast(MessageVerifyActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
                LogUtil.e(TAG, "Error result = " + error);
                parseResult(error);
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void verify(int postion, String action) {
        verifyUser(postion, action);
    }
}
