/*
 * Shows the user's available points in a list header above a paged list of gifts bought with
 * points, and opens a detail screen for a tapped gift. setView builds the header, gives it and the
 * shared list to ExchangeAdapter, and calls refresh. refresh resets paging and issues both the
 * points request and the first gift-page request. Each gift response appends to list, advances
 * page and sets noMore when a page comes back short or empty; loadMore stops requesting once
 * noMore is set. onResume requests points again, so the header is updated each time the screen
 * returns to the foreground.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Color;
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
import com.veltato.motor.R;
import com.veltato.motor.adapter.ExchangeAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.ExchangeEntity;
import com.veltato.motor.model.entity.IntegralData;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseListActivity implements OnItemClickListener {
    ExchangeAdapter exchangeAdapter;
    Typeface fontFace;
    /**
     * The adapter holds this same list, so mutating it and calling notifyDataSetChanged is enough
     * to redraw; it is cleared only when a refresh response arrives.
     */
    List<ExchangeEntity> list=new ArrayList<>();
    private TextView score_tv,rule_tv,exchange_tv;
    /**
     * Starts as the intent extra and is replaced by every points response; it is what the detail
     * screen receives.
     */
    private IntegralData integralEntity;
    private View headView;
    /**
     * Set when a page returns fewer than size items or none at all; only refresh clears it again.
     */
    private boolean noMore;

    @Override
    protected void setView(Bundle savedInstanceState) {
        // The header is inflated without a parent and passed to the adapter below as its header
        // view.
        headView=LayoutInflater.from(this).inflate(R.layout.layout_exchange_head,null);
        score_tv=headView.findViewById(R.id.score_tv);
        rule_tv=headView.findViewById(R.id.rule_tv);
        exchange_tv=headView.findViewById(R.id.exchange_tv);

        // createFromAsset throws if the font file is not in the assets, and the font is applied
        // only to the score number.
        fontFace = Typeface.createFromAsset(getAssets(), "Poppins_Black.otf");
        score_tv.setTypeface(fontFace);

        layout_public_title.setTextCenter(R.string.score_exchange);
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        exchange_tv.setVisibility(View.GONE);


        // The extra is optional; without it the score keeps its layout text until the points
        // request answers.
        if(getIntent().getSerializableExtra("integralEntity")!=null) {
            integralEntity = (IntegralData) getIntent().getSerializableExtra("integralEntity");
            score_tv.setText(integralEntity.getAbleIntegral()+"");
        }

        exchangeAdapter=new ExchangeAdapter(this,list,headView);

        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setAdapter(exchangeAdapter);
        exchangeAdapter.setOnItemClickListener(this);

        refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyIntegral();
    }

    private void getMyIntegral(){
        // params is the shared map and is not cleared here, so any page, size and action values
        // left by getMyIntegralGift are sent along too.
        getWithoutProgress(GlobalConstants.DOMAIN + "/integral", params,
                new HttpCallbackListener() {
                    @Override
                    public void onRequestSuccess(String string, Object tag) {
                        Log.i(TAG, "onRequestSuccess: "+string);
                        // The parsed entity replaces the intent-supplied one, so a later tap
                        // passes the fresh numbers to the detail screen.
                        integralEntity=JSON.parseObject(parseResult(string),IntegralData.class);
                        score_tv.setText(integralEntity.getAbleIntegral()+"");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onServerError(String string, int requestCode) {
                        // Failures are only logged; the score keeps whatever text it had.
                        LogUtil.e(TAG, TAG + " Error result = " + string);

                    }
                });
    }

    private void getMyIntegralGift() {
        // Rebuilt on each call so page carries the value advanced by the previous successful
        // response.
        params.clear();
        params.put("page",page);
        params.put("size",size);
        params.put("action", 1);

        getWithoutProgress(GlobalConstants.DOMAIN+"/integral/gift/list",params,new HttpCallbackListener(){
            @Override
            public void onRequestSuccess(String string, Object tag) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + string);
                fragment_circle_common_recyview.refreshComplete();
                // loading_state 1 marks a refresh: the old rows are dropped only now that new data
                // has arrived, and the flag returns to 0 so later pages append.
                if (loading_state == 1) {
                    list.clear();
                    loading_state = 0;
                }

                JSONObject jsonObject=JSON.parseObject(parseResult(string));
                List<ExchangeEntity> members=JSON.parseArray(jsonObject.getString("integralGifts"),ExchangeEntity.class);

                if (members != null && members.size() > 0) {
                    list.addAll(members);
                    // Example with size 10: a full page of 10 moves page from 1 to 2 and leaves
                    // noMore false; a page of 4 is still appended and advances page, but sets
                    // noMore, so the next loadMore returns at once.
                    page++;

                    if(members.size()<size) {
                        noMore = true;
                        fragment_circle_common_recyview.loadMoreComplete();
                    }
                }else{
                    noMore = true;
                    fragment_circle_common_recyview.loadMoreComplete();
                }

                // The empty state depends on the whole list, so an empty later page leaves the
                // rows already loaded on screen.
                if (list.size() <= 0) {
                    layout_public_error.setVisibility(View.VISIBLE);
                    layout_public_error.setErrorMessage(getString(R.string.no_exchange), R.drawable.no_exchange, false);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                } else {
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }

                exchangeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onServerError(String string, int requestCode) {
                LogUtil.e(TAG, TAG + " Error result = " + string);
                // The list is left unchanged on failure; only the refresh indicator is stopped.
                parseResult(string);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Override
    protected void refresh() {
        // The list is not cleared here; the first response clears it because loading_state is 1.
        page = 1;
        loading_state = 1;
        noMore = false;
        // Shows the cached points at once while the new points request is in flight.
        if(integralEntity!=null) {
            score_tv.setText(integralEntity.getAbleIntegral() + "");
        }
        getMyIntegral();
        getMyIntegralGift();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent=new Intent(this,ExchangeDetailActivity.class);
        // The detail screen reads both extras under these same keys.
        intent.putExtra("integralEntity",integralEntity);
        intent.putExtra("exchangeEntity",list.get(position));
        startActivity(intent);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return exchangeAdapter;
    }

    @Override
    protected void loadMore() {
        // Ends the load-more indicator without a request once the last page has been seen.
        if (noMore) {
            fragment_circle_common_recyview.loadMoreComplete();
            return;
        }
        getMyIntegralGift();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }
}
