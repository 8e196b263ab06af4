/*
 * Shows one user's motorbikes and, on the user's own garage, lets them pick a bike or open its
 * details. setArguments stores the user id, an optional bike id and an auth value. setView works
 * out whether the garage belongs to the logged-in user. Each onResume rebuilds the list adapter
 * and fetches the bikes with a GET request. The whole list comes in one response, which replaces
 * the shared motors list; an empty response shows the error page instead. Item clicks either
 * return the chosen bike to the calling activity or open the detail screen, depending on whether a
 * bike id was passed.
 */
package com.veltato.motor.controller.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.GarageAdapter;
import com.veltato.motor.controller.MotorDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.controller.ride.SelectBrandActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GarageFragment extends BaseListFragment implements OnItemClickListener {
    /**
     * Stays 0 unless the arguments carry a positive value; a positive value makes item clicks
     * return the bike instead of opening its details.
     */
    private int motorBikeId;
    String userId;
    String auth;

    GarageAdapter garageAdapter;

    @BindView(R.id.layout_public_swipe_refresh)
    public SwipeRefreshLayout layout_public_swipe_refresh;
    @BindView(R.id.layout_error)
    public ErrorPage layout_error;

    /**
     * Static, so every instance of this fragment shares the one list; each non-empty response
     * replaces its contents.
     */
    public static ArrayList<MotorEntity> motors = new ArrayList<>();
    AllMotor allMotor;
    /**
     * Stays false unless setView finds a logged-in user whose id equals userId; while false, item
     * clicks do nothing.
     */
    boolean isMine;

    /**
     * The arguments are kept by the framework and also copied into these fields.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            userId = args.getString("userId");
            // Bundle.getInt returns 0 for a missing key, so a missing bike id keeps the default 0.
            if (args.getInt("motorBikeId") > 0) {
                motorBikeId = args.getInt("motorBikeId");
            }
            if (!TextUtils.isEmpty(args.getString("auth"))) {
                auth = args.getString("auth");
            }
        }
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        if (MotorApplication.getInstance().isLogin() && !TextUtils.isEmpty(userId)) {
            isMine = userId.equals(MotorApplication.getInstance().getUserInfo().userId);
        }
    }

    /**
     * Runs on every resume, so a new adapter is built and attached each time over the same static
     * list.
     */
    private void init() {
        fragment_error.setErrorMessage(R.drawable.ic_null_garage);
        // A tap on the error page goes to onErrorPageClick, which starts brand selection.
        fragment_error.setOnErrorPageClickListener(this);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        garageAdapter = new GarageAdapter(mContext, motors);
        garageAdapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setAdapter(garageAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        getMotor(userId);
    }

    @Override
    public void onErrorPageClick() {
        // Opens brand selection for a result, with request code 8195.
        startActivityForResult(new Intent(mContext, SelectBrandActivity.class), 8195);
    }

    @Override
    public void refresh() {
        // The dialog shown here is dismissed by each getMotor callback.
        loadingDialog.show();
        getMotor(userId);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return garageAdapter;
    }

    /**
     * Left empty because getMotor loads the whole garage at once and then marks the list as having
     * no more pages.
     */
    @Override
    protected void loadMore() {

    }

    private void getMotor(String userId) {
        // params is shared, so it is cleared first and only tagUserId is sent.
        params.clear();
        params.put("tagUserId", userId);
        getWithoutProgress("https://device.rideapp.example/wx/wx/user/get/motorbike", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // The response can arrive after the host activity is gone, so no views are touched
                // then.
                if (activity.isDestroyed()) {
                    return;
                }
                LogUtil.e(TAG, "getMotor result = " + result);
                fragment_circle_common_recyview.refreshComplete();
                // The full response is kept in allMotor, because item clicks read bikes and
                // positions from it rather than from motors.
                allMotor = JSONObject.parseObject(result, AllMotor.class);
                List<MotorEntity> motorEntities = allMotor.getData().getItems();
                if (motorEntities != null && motorEntities.size() > 0) {
                    nestScrollView.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    motors.clear();
                    motors.addAll(motorEntities);
                    garageAdapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.setNoMore(true);
                    fragment_circle_common_recyview.loadMoreComplete();
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } else {
                    // With no bikes, the list is hidden and the error page shows the no-data
                    // message; motors keeps its old contents.
                    fragment_error.setErrorMessage(R.string.str_no_data, R.drawable.ic_dy_no_data);
                    fragment_error.setVisibility(View.VISIBLE);
                    nestScrollView.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    if ((loadingDialog != null) && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onServerError(String result, int code) {
                if (activity.isDestroyed()) {
                    return;
                }
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG, "Error result = " + result);
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            // On connection failure only the dialog is dismissed; the refresh indicator is not
            // stopped here.
            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (isMine) {
            if (motorBikeId > 0) {
                Intent intent = new Intent();
                // Returns the tapped bike as the motor extra with RESULT_OK and closes the host
                // activity.
                intent.putExtra("motor", (Serializable) allMotor.getData().getItems().get(position));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // Passes the whole AllMotor with the position and ownership flag, with request
                // code 8200.
                startActivityForResult(new Intent(mContext, MotorDetailActivity.class)
                        .putExtra("allMotor", allMotor)
                        .putExtra("position", position)
                        .putExtra("isMine", isMine), 8200);
            }
        }
    }
}
