/*
 * Shows a user's growth timeline as a single vertical list. setArguments takes the user id. Once
 * the activity is created, the list is set up and then the entries are fetched with a GET request.
 * A successful response replaces all entries, and errors are only logged.
 */
package com.veltato.motor.controller.fragment.user;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.R;
import com.veltato.motor.adapter.GrowthLineAdapter;
import com.veltato.motor.controller.fragment.BaseFragment;
import com.veltato.motor.model.entity.GrowthLineEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GrowthLineFragment extends BaseFragment {
    List<GrowthLineEntity> lines = new ArrayList<>();
    GrowthLineAdapter growthLineAdapter;
    @BindView(R.id.single_recyclerview)
    RecyclerView single_recyclerview;
    String userId;

    @Override
    protected int pushLayoutId() {
        return R.layout.layout_single_recyclerview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init must run first so that growthLineAdapter exists when the fetch callback notifies
        // it.
        init();
        getGrowthLine();
    }

    private void init() {
        single_recyclerview.setHasFixedSize(true);
        single_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        growthLineAdapter = new GrowthLineAdapter(mContext, lines);
        single_recyclerview.setAdapter(growthLineAdapter);
    }

    @Override
    public void setArguments(Bundle args) {
        // args must not be null here. super stores them so they are restored with the fragment.
        super.setArguments(args);
        userId = args.getString("userId");
    }

    private void getGrowthLine() {
        // params is shared, so it is cleared and only userId is sent.
        params.clear();
        params.put("userId", userId);
        getWithoutProgress(GlobalConstants.USER_MODEL + "growth", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "Success result = " + result);
                // parseResult pulls the payload out of the response, and that payload is read as a
                // JSON array of entries.
                List<GrowthLineEntity> growthLineEntities = JSON.parseArray(parseResult(result), GrowthLineEntity.class);
                lines.clear();
                lines.addAll(growthLineEntities);
                growthLineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(String result, int code) {
                // On error the list keeps whatever it showed before.
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

}
