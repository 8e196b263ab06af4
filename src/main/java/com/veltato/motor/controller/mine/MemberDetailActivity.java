/*
 * Shows the signed-in user's membership card. Avatar, name, region, level, package title and
 * expiry are filled at once from the cached user. A request by vip id then fetches the medal
 * image, the package description and a newer expiry. Tapping the medal, the pendant icon or the
 * package swaps the text in one shared description view, and the renew button opens the member
 * center. The package tap only works once the request has stored detailEntity, the one piece of
 * state shared between the callback and the click handlers.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.MemberDetailEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class MemberDetailActivity extends BaseButterKnifeActivity {

    @BindView(R.id.layout_public_title)
    MotorTitleView layout_public_title;//标题
    @BindView(R.id.renew_tv)
    TextView renew_tv;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.vip_ImageView)
    ImageView vip_ImageView;
    @BindView(R.id.city_tv)
    TextView city_tv;
    @BindView(R.id.detail_tv)
    TextView detail_tv;
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.activity_user_center_photo)
    CircleImageView activity_user_center_photo;
    @BindView(R.id.medalImageView)
    ImageView medalImageView;
    @BindView(R.id.vip_ImageView_info)
    ImageView vip_ImageView_info;
    @BindView(R.id.packageTv)
    TextView packageTv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.packageLayout)
    LinearLayout packageLayout;
    /**
     * Cached user read in onCreate; getDetail reads its vip id, so it must be set before that
     * call.
     */
    UserEntity userEntity;
    /**
     * Null until the detail request succeeds; the package click checks for this before reading it.
     */
    MemberDetailEntity detailEntity;
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_member_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        layout_public_title.setTitleBackground(getDrawable(R.color.pure_white));
        layout_public_title.setTitleColor(getResources().getColor(R.color.fontMainColor));
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_black));
        layout_public_title.setOnTitleClickListener(new MotorTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onCenterTextClick(View view) {

            }

            @Override
            public void onCenterImageClick(View view) {

            }

            @Override
            public void onRight1Click(View view) {

            }

            @Override
            public void onRight2Click(View view) {

            }
        });

        // With no user cached the screen closes. Otherwise the detail request fills the medal
        // image and the package description later, asynchronously.
        userEntity = MotorApplication.getInstance().getUserInfo();
        if (userEntity == null) {
            finish();
            return;
        }
        // Sent before the text below is filled, but its callback runs later, so the server expiry
        // it writes replaces the cached one set below.
        getDetail();

      activity_user_center_photo.setImageWithURL(this, userEntity.headimgUrl);
        name_tv.setText(userEntity.nickname);
        city_tv.setText(userEntity.region);
        // vip must be non-null here, and its name is reused for the package title on the next
        // line.
        level_tv.setText(userEntity.vip.name);
        // Keeps the first two characters of the level name and appends the package suffix: a
        // four-character level name "黄金会员" gives "黄金礼包". A name shorter than two characters
        // throws.
        packageTv.setText(userEntity.vip.name.substring(0,2)+"礼包");
        // The same call fills both the header badge and the benefit icon from the same user.
        setVipInfo(vip_ImageView, userEntity);
        // Keeps only the first ten characters of the cached end time; a shorter string throws.
        time_tv.setText("有效期至 : " + userEntity.vip.endTime.substring(0, 10));
        setVipInfo(vip_ImageView_info, userEntity);

        renew_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(MemberDetailActivity.this,MemberCenterActivity.class));
            }
        });

        // Default description matches the medal tap, so the medal benefit is shown first.
        detail_tv.setText("拥有会员专属勋章");

        medalImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_tv.setText("拥有会员专属勋章");
            }
        });

        vip_ImageView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail_tv.setText("头像区域展示个性挂件");
            }
        });

        packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail request succeeds, or if it failed, tapping the package leaves
                // the text unchanged.
                if(detailEntity!=null){
                    detail_tv.setText(detailEntity.getDescribe());
                }


            }
        });

    }

    private void getDetail(){
        // params is shared with other requests, so it is cleared to drop keys left by an earlier
        // call.
        params.clear();
        params.put("vipId",userEntity.vip.vipId);
        getWithoutProgress(GlobalConstants.DOMAIN + "/vip/get/vip", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                // An empty or missing error field means success; otherwise nothing on screen
                // changes.
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    detailEntity = JSON.parseObject(parseResult(result), MemberDetailEntity.class);
                    ImageLoader.getInstance().displayImage(detailEntity.getImageUrl(), medalImageView);
                    // Overwrites the expiry set from the cached user with the server's latest
                    // membership, under the same ten-character rule.
                    time_tv.setText("有效期至 : " + detailEntity.getLastVip().getEndTime().substring(0, 10));
                }
            }

            @Override
            public void onServerError(String result, int errorNo) {
                // Failure is only logged: the medal stays empty, the package tap does nothing and
                // the cached expiry remains.
                LogUtil.e(TAG, TAG + " Error result = " + result);

            }
        });
    }

}
