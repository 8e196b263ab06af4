/*
 * Shows the garage screen, whose content is a GarageFragment placed into the content frame. init
 * registers the activity as the title listener and copies userId, plus motorBikeId when it is
 * positive, from the launching intent into the fragment's arguments. The right title button opens
 * brand selection, and any OK result that reaches this activity makes the fragment refresh.
 */
package com.veltato.motor.controller.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.user.GarageFragment;
import com.veltato.motor.controller.service.ChoiceMotorBrandActivity;
import com.veltato.motor.widget.MotorTitleView;

/**
 * @Description 摩托车车库
 */
public class GarageActivity extends BaseButterKnifeActivity {

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_garage;
    }

    String auth;
    GarageFragment garageFragment;
    /**
     * 0 when the launching intent carries no motorBikeId extra.
     */
    private int motorId;

    @BindView(R.id.activity_my_garage_content)
    FrameLayout activity_my_garage_content;
    @BindView(R.id.activity_my_garage_title)
    MotorTitleView activity_my_garage_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onRight1Click(View v) {
        // Started with startActivity, not for a result.
        startActivity(new Intent(this, ChoiceMotorBrandActivity.class));

    }

    private void init() {
        // The activity itself receives title clicks, which is how onRight1Click is reached.
        activity_my_garage_title.setOnTitleClickListener(this);

        garageFragment = new GarageFragment();
        motorId = this.getIntent().getIntExtra("motorBikeId", 0);

        Bundle args = new Bundle();
        args.putString("userId", getIntent().getStringExtra("userId"));
        // Only a positive id is forwarded; otherwise the fragment's arguments hold no motorBikeId
        // key at all.
        if (motorId > 0) {
            args.putInt("motorBikeId", motorId);
        }
        garageFragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps whatever the frame holds for this new fragment.
        transaction.replace(R.id.activity_my_garage_content, garageFragment);
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its request code, reloads the fragment. garageFragment is set by
        // init during onCreate, so it exists by this point.
        if (resultCode == Activity.RESULT_OK) {
            garageFragment.refresh();
        }
    }

}
