/*
 * Lists alerts for the motorbike stored as JSON under "current_motor" in shared preferences; the
 * user can page through them, open one, delete one, or clear them all. setView parses the stored
 * motor, wires the list, the adapter and its tap, delete and long-press handlers, then calls
 * refresh. refresh resets paging and empties noticeEntities, then calls getNoticeData, which
 * parses the stored motor again and calls getRailInfo only when that yields a motor. getRailInfo
 * turns each returned RailEntity into a NoticeEntity, appends it to noticeEntities (which the
 * adapter shares), and switches between the list and the empty view. deleteMsg sends a status
 * update and changes the local list only when the response carries no error.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MotorNoticeAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.listener.OnLongClickListener;
import com.veltato.motor.model.NoticeModel;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.entity.RailEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StringUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class BrainNoticeActivity extends BaseListActivity {


    List<NoticeEntity> noticeEntities = new ArrayList<>();
    MotorNoticeAdapter adapter;
    /**
     * getNoticeData reassigns this on every fetch, but the adapter keeps the instance it was given
     * when setView built it.
     */
    MotorEntity currentMotor;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_notice_brain;
    }

    private void getNoticeData() {
        // Cleared first so that an empty or unparseable preference value leads to no request; in
        // that case the list stays as refresh left it.
        currentMotor = null;
        String data = SharedPrefsUtil.getValue(this, "current_motor", "");
        if (!TextUtils.isEmpty(data)) {
            Log.i(TAG, "onResume: " + data);
            currentMotor = JSON.parseObject(data, MotorEntity.class);
            if (currentMotor != null) {
                getRailInfo();
            }
        }

    }

    /**
     * Sets the window's alpha; the long-press popup sets it to 0.5 to dim the screen and restores
     * 1 when the popup is dismissed.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        // Parsed here as well because the adapter receives the motor at construction, before
        // refresh runs getNoticeData.
        String data = SharedPrefsUtil.getValue(this, "current_motor", "");
        if (!TextUtils.isEmpty(data)) {
            Log.i(TAG, "onResume: " + data);
            currentMotor = JSON.parseObject(data, MotorEntity.class);
        }
        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTextCenter("车辆提醒");
        layout_public_error.setErrorMessage("没有任何内容哦~", R.drawable.ic_dy_no_data, false);

        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this, 0, Color.parseColor("#F8F9FC")));

        adapter = new MotorNoticeAdapter(this, noticeEntities, currentMotor);
        // position indexes noticeEntities directly, and the chosen entry is passed to the alarm
        // screen as an extra.
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, MotorAlarmActivity.class);
            intent.putExtra("noticeEntity", noticeEntities.get(position));
            startActivity(intent);
        });
        adapter.setDeleteShow(new MotorNoticeAdapter.DeleteShow() {
            @Override
            public void showDelete(int position) {
                // A single-option list dialog; choosing its only item deletes the alert at this
                // position.
                listDialog.create("", new String[]{"删除"}, new ListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(String item, int witch) {
                        deleteMsg(false, position);
                    }
                }).show();
            }
        });
        adapter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public void onLongClick(int witch, View view) {
                View contenView = LayoutInflater.from(BrainNoticeActivity.this).inflate(R.layout.pop_delete, null);
                TextView delete = (TextView) contenView.findViewById(R.id.delete_tv);
                // The popup is 100dp by 50dp and focusable; setOutsideTouchable lets a touch
                // outside it close it.
                PopupWindow mPopupWindow = new PopupWindow(contenView, DisplayUtils.dip2px(BrainNoticeActivity.this, 100), DisplayUtils.dip2px(BrainNoticeActivity.this, 50), true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.setFocusable(true);
                setBackgroundAlpha(0.5f);//设置屏幕透明度
                // The x offset is half the screen width minus half the popup width, and the y
                // offset lifts the popup by half its height so it overlaps the bottom of the
                // pressed row. For example, on a 1080px-wide screen at density 3, 100dp is 300px,
                // so x = 540 - 150 = 390px and y = -150 / 2 = -75px.
                mPopupWindow.showAsDropDown(view, (DisplayUtils.getWidthPixels(BrainNoticeActivity.this) / 2) - (DisplayUtils.dip2px(BrainNoticeActivity.this, 100) / 2), (-DisplayUtils.dip2px(BrainNoticeActivity.this, 50) / 2));
                delete.setOnClickListener(v -> {
                    deleteMsg(false, witch);
                    mPopupWindow.dismiss();
                });
                // Restoring full alpha on dismiss covers every way the popup closes, including the
                // delete click.
                mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
            }
        });
        fragment_circle_common_recyview.setAdapter(adapter);
        refresh();

    }

    /**
     * With isAll true the request carries only the motor id and deleteAll, and witch is ignored
     * (callers pass -1). Otherwise a cautions array with one object, holding that alert's id and
     * the current time in milliseconds, is added. currentMotor must be set, and witch must be a
     * valid index into noticeEntities.
     */
    public void deleteMsg(boolean isAll, int witch) {
        params.clear();
        params.put("userMotorbikeId", currentMotor.id);
        params.put("deleteAll", isAll);
        if (!isAll) {
            JSONArray jsonArray = new JSONArray();
            JSONObject entity = new JSONObject();
            entity.put("_id", noticeEntities.get(witch).id);
            entity.put("ts", System.currentTimeMillis());
            jsonArray.add(entity);
            params.put("cautions", jsonArray);
        }
        putWithProgress("https://device.fleet.example/wx/wx/user/set/motorbike/caution/status", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                loadingDialog.dismiss();
                parseResult(result, true);
                // Success is decided from the raw response: the local list changes only when its
                // "error" field is absent or empty.
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    if (isAll) {
                        layout_public_title.setDrawableRight1(null);
                        noticeEntities.clear();
                        // Clearing everything swaps the list for the empty view and removes the
                        // title's right icon.
                        layout_public_error.setVisibility(View.VISIBLE);
                        fragment_circle_common_recyview.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        fragment_circle_common_recyview.refreshComplete();
                    } else {
                        // Removes by index, so witch must still point at the same entry it pointed
                        // at when the delete was chosen.
                        noticeEntities.remove(witch);
                        if (noticeEntities.isEmpty()) {
                            layout_public_title.setDrawableRight1(null);
                            // Once the last single entry is gone, the clear action text is hidden
                            // as well.
                            layout_public_title.mTitleRightText1.setVisibility(View.GONE);
                            layout_public_error.setVisibility(View.VISIBLE);
                            fragment_circle_common_recyview.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        fragment_circle_common_recyview.refreshComplete();
                    }
                }

            }

            @Override
            public void onServerError(String result, int type) {
                loadingDialog.dismiss();
                // On failure the list is left unchanged and a short toast is shown.
                ToastUtils.showShortToast(BrainNoticeActivity.this, "删除告警信息失败");
            }
        });
    }

    private void getRailInfo() {

        // The loading dialog is shown for every page fetch, including load-more.
        loadingDialog.show();
        Log.i(TAG, "getRailInfo: " + MotorApplication.getInstance().getUserToken());
        NoticeModel.getInstance().getBrainNoticeData(currentMotor, size, page, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object emObj) {
                loadingDialog.dismiss();
                Log.i(TAG, "onRequestSuccess: " + result);
                // Objects embedded as strings parse as nested objects. For example,
                // "value":"{\"lat\":1}" becomes "value":{"lat":1}.
                result = StringUtils.unquoteJsonObjects(result);
                JSONObject data = JSONObject.parseObject(parseResult(result));
                List<RailEntity> datas = JSONArray.parseArray(data.getString("items"), RailEntity.class);

                for (int i = 0; i < datas.size(); i++) {
                    RailEntity item = datas.get(i);
                    NoticeEntity entity = new NoticeEntity();
                    entity.id = item._id;
                    entity.content = item.desc;
                    entity.address = item.address;
                    // Type 5 items become RAIL entries, with their position taken from value.gps
                    // and a fixed range of 500. All other types become DEVICES entries, with lat
                    // and lng read directly from value. Both formats render ts the same way.
                    if (item.getType() != 5) {
                        entity.type = "DEVICES";
                        entity.createAt = (DateTimeUtils.formatDate(item.getTs(), "yyyy-MM-dd HH:mm:ss"));
                        entity.lat = item.getValue().getLat();
                        entity.lng = item.getValue().getLng();
                        noticeEntities.add(entity);
                    } else {
                        entity.type = "RAIL";
                        entity.createAt = (DateTimeUtils.formatDate(item.getTs(), "yyyy-MM-dd HH:mm:ss"));
                        entity.lat = item.getValue().getGps().getLatitude();
                        entity.lng = item.getValue().getGps().getLongitude();
                        entity.range = 500;
                        noticeEntities.add(entity);
                    }


                }
                // A short page marks the end of the data: with size 10, a page of 7 items stops
                // further loading, while a page of 10 moves page to 2. When the last page is
                // exactly full, one more request is needed; it returns 0 items and then stops
                // loading.
                if (datas.size() < size) {
                    fragment_circle_common_recyview.loadMoreComplete();
                    fragment_circle_common_recyview.setNoMore(true);
                    fragment_circle_common_recyview.setLoadingMoreEnabled(false);

                } else {
                    page++;
                }
                // The clear action is shown and its click listener set again after every page
                // while the list is non-empty; confirming in the dialog calls deleteMsg with isAll
                // true.
                if (noticeEntities != null && noticeEntities.size() > 0) {
                    layout_public_title.mTitleRightText1.setText("清空");
                    layout_public_title.mTitleRightText1.setTextColor(Color.parseColor("#B0B4C4"));
                    layout_public_title.mTitleRightText1.setVisibility(View.VISIBLE);
                    layout_public_title.mTitleRightText1.setOnClickListener(view1 -> {
                        warningDialog.create("", "确定清空车辆提醒？", new WarningDialog.OnSelectDialogListener() {
                            @Override
                            public void onRightClick() {
                                deleteMsg(true, -1);
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        }).show();
                    });
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                } else {
                    // The list is empty, so the empty view replaces it and the title's right icon
                    // is removed.
                    layout_public_title.setDrawableRight1(null);
                    layout_public_error.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                fragment_circle_common_recyview.refreshComplete();
            }

            @Override
            public void onServerError(String result, int type) {
                loadingDialog.dismiss();
                // Both indicators are stopped and page is left unchanged, so a retry fetches the
                // same page.
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.loadMoreComplete();
            }
        });

    }

    @Override
    protected void refresh() {
        page = 1;
        // A previous short page may have turned off load-more, so refresh turns it back on before
        // fetching page 1.
        fragment_circle_common_recyview.setNoMore(false);
        fragment_circle_common_recyview.setLoadingMoreEnabled(true);
        noticeEntities.clear();
        getNoticeData();
    }


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Unlike refresh, this does not empty noticeEntities, so each new page is appended to the
        // ones already shown.
        getNoticeData();
    }


}
