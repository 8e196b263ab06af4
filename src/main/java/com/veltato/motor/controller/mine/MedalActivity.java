/*
 * Shows the user's medal levels as a list, with a title button that opens the medal rules page in
 * WebActivity. onCreate attaches the adapter to the shared medals list and starts one request. The
 * success callback appends one MedalLevelEntity per key in medalTitles to that same list object
 * and then redraws it, so the adapter and the request share the list.
 */
package com.veltato.motor.controller.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MedalAdapter;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.MedalLevelEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MedalActivity extends BaseButterKnifeActivity {
    @BindView(R.id.activity_medal_title)
    MotorTitleView activity_medal_title;
    @BindView(R.id.single_recyclerview)
    RecyclerView single_recyclerview;
    MedalAdapter medalAdapter;
    List<MedalLevelEntity> medals = new ArrayList<>();
    /**
     * Fixed order of the medal keys read from the response. Each key gives one list row in this
     * order, and every key is expected in the data object.
     */
    String[] medalTitles = {"motorMileage", "personMileage", "dayTravel",
            "nightTravel", "motorNum", "speed"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        // The bound views are used only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        activity_medal_title.setOnTitleClickListener(this);
        // Rows created without their own layout params get full width and content height, instead
        // of this manager's default of wrapping both.
        single_recyclerview.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        single_recyclerview.addItemDecoration(new MotorDividerDecoration(this, (int) getResources().getDimension(R.dimen.dimens_10dp), getResources().getColor(R.color.grayBackground)));
        medalAdapter = new MedalAdapter(this, medals);
        single_recyclerview.setAdapter(medalAdapter);
        getMedals();
    }

    private void getMedals() {

        getWithoutProgress(GlobalConstants.USER_MODEL + "medal", null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG, "Success result = " + result);
                String data = parseResult(result);
                // An empty payload adds nothing, but the list is still redrawn and stays as it
                // was.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    for (String title : medalTitles) {
                        // Each key's value is turned back into JSON text and parsed into its own
                        // MedalLevelEntity; with six keys, one successful call appends six rows.
                        medals.add(JSON.parseObject(jsonObject.get(title).toString(), MedalLevelEntity.class));
                    }
                }
                medalAdapter.notifyDataSetChanged();

            }

            @Override
            public void onServerError(String result, int code) {
                // Server errors are only logged, and the list is left unchanged.
                LogUtil.e(TAG, "Error result = " + result);
            }
        });

    }

    @Override
    public void onRight1Click(View v) {
        WebEntity webEntity = new WebEntity();
        webEntity.title = getString(R.string.str_my_medal_rules);
        webEntity.url = GlobalConstants.RULES_H5;
        WebActivity.StartWebActivity(this, webEntity);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_medal;
    }
}
