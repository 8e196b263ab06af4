/*
 * Hosts a single MomentFragment, built from three intent extras, under a title chosen by content
 * type. The static newInstance packs the same extras that onCreate reads back, so the key strings
 * in both methods must match.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.widget.MotorTitleView;

public class NestingFragmentActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_nesting_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MotorTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(this);

        // Missing extras fall back to false and 0, so a bare intent shows type 0 for a non-self
        // user, and userId may be null.
        boolean isSelf = getIntent().getBooleanExtra("isSelf",false);
        int currentType = getIntent().getIntExtra("currentType",0);
        String userId = getIntent().getStringExtra("userId");
        // Only types 0 and 1 set a title; any other value keeps the title the layout supplies.
        if(currentType == 0){
            ((MotorTitleView) findViewById(R.id.title_view)).setTextCenter("动态");
        }else if(currentType ==1 ){
            ((MotorTitleView) findViewById(R.id.title_view)).setTextCenter("文章");
        }

        MomentFragment momentFragment = MomentFragment.newInstance(isSelf,currentType,userId);
        // replace swaps out any fragment already in the container, and commitAllowingStateLoss
        // lets the commit go ahead after the activity state was saved instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,momentFragment).commitAllowingStateLoss();

    }
    public static void newInstance(Context context ,boolean isSelf , int currentType ,String userId){
        Intent intent = new Intent(context, NestingFragmentActivity.class);
        intent.putExtra("isSelf",isSelf);
        intent.putExtra("currentType",currentType);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }
}
