/*
 * Shows the user's integral balance in a list header and pages through integral records below it.
 * setView builds the header and the adapter, then calls refresh. refresh resets page and
 * loading_state and fires two requests. getMyIntegral fills the balance and keeps the IntegralData
 * that the exchange button later passes on, while getMyIntegralList loads one page of records into
 * list. loading_state tells the list response to drop old rows, page moves on only after a full
 * page arrives, and login events reload from page 1 through refresh.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.IntegralAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.IntegralData;
import com.veltato.motor.model.entity.IntegralEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *
 * 我的积分
 *
 * */
public class IntegralActivity extends BaseListActivity {

    /**
     * Backing rows shared with integralAdapter, which is built on this same instance, so it is
     * changed in place and followed by notifyDataSetChanged rather than replaced.
     */
    List<IntegralEntity> list = new ArrayList<>();

    IntegralAdapter integralAdapter;
    /**
     * Last balance response; it stays null until getMyIntegral first succeeds, and it is what the
     * exchange button hands to ExchangeActivity.
     */
    private IntegralData integralEntity;

    private View headView;
    private TextView score_tv;
    private TextView rule_tv;
    private TextView exchange_tv;
    Typeface fontFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling runs before super.onCreate, so it is in place before the base
        // activity's own setup runs.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        // Inflated with no parent and handed to IntegralAdapter, which decides where the header is
        // placed in the list.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_integral_head, null);
        score_tv = headView.findViewById(R.id.score_tv);
        rule_tv = headView.findViewById(R.id.rule_tv);
        exchange_tv = headView.findViewById(R.id.exchange_tv);
        // The font is read from assets each time setView runs; createFromAsset throws if the file
        // cannot be found.
        fontFace = Typeface.createFromAsset(getAssets(), "Poppins_Black.otf");
        score_tv.setTypeface(fontFace);

        layout_public_title.setTextCenter(R.string.str_my_score);
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getDrawable(R.color.pure_white));
        layout_public_title.setTitleColor(getResources().getColor(R.color.fontMainColor));
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_black));

        integralAdapter = new IntegralAdapter(this, list, headView);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setAdapter(integralAdapter);

        rule_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebEntity webEntity = new WebEntity();
                webEntity.title = "积分规则";
                webEntity.url = "https://custom.app.example/#/integral_rule";
                WebActivity.StartWebActivity(IntegralActivity.this, webEntity);
            }
        });
        exchange_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(IntegralActivity.this,ExchangeActivity.class);
                // A tap before getMyIntegral has succeeded sends integralEntity while it is still
                // null.
                intent.putExtra("integralEntity",integralEntity);
                startActivity(intent);
            }
        });
        // The first load starts only once the header views and the adapter exist, because both
        // responses write into them.
        refresh();
    }

    @Override
    protected void refresh() {
        // Page 1 and loading_state 1 make the next list response clear the old rows before adding
        // new ones.
        page = 1;
        loading_state = 1;
        getMyIntegral();
        getMyIntegralList();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return integralAdapter;
    }

    @Override
    protected void loadMore() {
        // Unlike refresh, page and loading_state are left as they are, so the next page is
        // appended; the balance is fetched again as well.
        getMyIntegral();
        getMyIntegralList();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    private void getMyIntegral() {
        // Sends the shared params map as it stands; getMyIntegralList clears and refills that same
        // map, so page and size set by an earlier list call can still be in it here.
        getWithoutProgress(GlobalConstants.DOMAIN + "/integral", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object entity) {
                Log.i(TAG, "onRequestSuccess: "+result);
                integralEntity = JSON.parseObject(parseResult(result),IntegralData.class);
                // Prefixing an empty string passes a CharSequence, since setText with a bare int
                // would read it as a string resource id.
                score_tv.setText("" + integralEntity.getAbleIntegral());
                dismissLoadingDialog();
            }

            @Override
            public void onServerError(String result, int code) {
                // On error only a log line is written, and the balance text keeps its previous
                // value.
                LogUtil.e(TAG, TAG + " Error result = " + result);
            }
        });
    }

    private void getMyIntegralList() {
        // Cleared first so that nothing else left in the shared map is sent along with page and
        // size.
        params.clear();
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(GlobalConstants.DOMAIN + "/integral/record/list", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object entity) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                fragment_circle_common_recyview.refreshComplete();
                // Only refresh sets loading_state to 1, so only the first response after a refresh
                // wipes the list; it goes back to 0 so later pages append.
                if (loading_state == 1) {
                    list.clear();
                    loading_state = 0;
                }
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                String data = jsonObject.getString("integralRecords");
                List<IntegralEntity> dataList = JSON.parseArray(data, IntegralEntity.class);
                // Both a null result and an empty array end paging.
                if (dataList != null && dataList.size() > 0) {
                    list.addAll(dataList);
                    // A full page means more may follow. With size 10, ten rows move page from 1
                    // to 2, while seven rows mark the list as finished and leave page unchanged.
                    if (dataList.size() == size) {
                        page += 1;
                    } else {
                        fragment_circle_common_recyview.setNoMore(true);
                    }
                } else {
                    fragment_circle_common_recyview.setNoMore(true);
                }

                // Visibility follows the accumulated list rather than this page, so an empty later
                // page still leaves earlier rows on screen.
                if (list.size() <= 0) {
                    layout_public_error.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                } else {
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }
                integralAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // parseResult is called for its side effects, since its return value is not used
                // here.
                parseResult(result);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(MessageEvent event) {
        // Logging out shows the not-logged-in message; the rows already in list are not cleared
        // here.
        if (event.event == MessageEvent.Event.LOGIN_OUT) {
            layout_public_error.setVisibility(View.VISIBLE);
            layout_public_error.setErrorMessage(R.string.str_error_un_login, R.drawable.ic_image_default);
        } else if (event.event == MessageEvent.Event.LOGIN || event.event == MessageEvent.Event.WX_LOGIN) {
            // The list is shown again before refresh so that the reloaded rows become visible.
            layout_public_error.setVisibility(View.GONE);
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);

            // After login the list restarts from page 1 and the old rows are cleared.
            refresh();
        }
    }

}
