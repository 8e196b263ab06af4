/*
 * Handles the server's reply to an end-journey request for a NormalMotorFragment, keeping the ride
 * figures that were captured when the request was made. Every outcome first dismisses the
 * fragment's loading dialog. On success it ends the trip in the fragment, then either toasts the
 * server's message when the reply carries an error field or opens RidingFinishActivity with a
 * summary built from the kept figures, using the reply's data as travel id.
 */
package com.veltato.motor.controller.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.controller.ride.RidingFinishActivity;
import com.veltato.motor.model.entity.RidingShowInfoEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 结束旅程回调
 */
class EndJourneyListener extends HttpCallbackListener {

  final NormalMotorFragment fragment;
  final double dur;
  final double totalMileage;
  final double aveSpeed;
  final double topSpeed;

  EndJourneyListener(NormalMotorFragment fragment, double dur, double totalMileage, double aveSpeed, double topSpeed) {
    this.fragment = fragment;
    this.dur = dur;
    this.totalMileage = totalMileage;
    this.aveSpeed = aveSpeed;
    this.topSpeed = topSpeed;
  }

  @Override public void onRequestSuccess(String result, Object object) {
    fragment.dismissLoadingDialog();
    LogUtil.e(fragment.TAG, "endJourney() Success result = " + result);
    // endTrip runs before the reply is parsed, so the trip is ended locally even when the server
    // reports an error below.
    fragment.endTrip();
    JSONObject resultJson = JSONObject.parseObject(result);
    String errorCode = resultJson.getString("error");
    String msg = resultJson.getString("message");
    String data = resultJson.getString("data");
    // A non-empty "error" value marks a failed request; its "message" is shown and the finish
    // screen is not opened.
    if (!TextUtils.isEmpty(errorCode)) {
      ToastUtils.showShortToast(fragment.activity, msg);
    } else {
      // 显示结算数据
      RidingShowInfoEntity showInfoEntity = new RidingShowInfoEntity();
      showInfoEntity.duration = dur;
      showInfoEntity.totalMileage = totalMileage;
      showInfoEntity.averageSpeed = aveSpeed;
      // The three quick_* counts are set to zero here rather than taken from the reply.
      showInfoEntity.quick_down = 0;
      showInfoEntity.quick_round = 0;
      showInfoEntity.quick_speed = 0;
      showInfoEntity.topSpeed = topSpeed;

      // The day is formatted as year-month-day with the device's default locale and time zone and
      // passed along as currentDay.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String currentDay = sdf.format(new Date());
      fragment.startActivity(new Intent(fragment.activity, RidingFinishActivity.class).putExtra("travelId", data).putExtra("infoEntity", showInfoEntity).putExtra("currentDay", currentDay).putExtra("isFinishRiding", true));
    }
  }

  @Override public void onServerError(String msg, int statuCode) {
    fragment.dismissLoadingDialog();
    LogUtil.e(fragment.TAG, "endJourney() Error result = " + msg);
    // The server's error text is handed to the fragment's parseResult, which decides how to report
    // it.
    fragment.parseResult(msg);
  }

  @Override public void onConnectionFailed() {
    fragment.dismissLoadingDialog();
    ToastUtils.showShortToast(fragment.activity, R.string.network_unavailable);
  }
}
