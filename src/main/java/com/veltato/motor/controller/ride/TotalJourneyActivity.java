/*
 * Shows the rider's journey screen as two ViewPager pages, a per-date page and a combined page,
 * under a tab header whose text styling follows the page on show. It also fetches the user's
 * motorbikes to decide which one is the current bike. onCreate runs initView, initFragment and
 * getMyMotors in that order, and an "updateCurrent" bus event drops the old fragments and adapter
 * and repeats the same sequence. Tapping a tab and swiping both go through setTopViewDefault and
 * then restyle one tab. The bike list in mMotors is shared between the network callback and the
 * bike image click handler.
 */
package com.veltato.motor.controller.ride;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CircleViewPagerAdapter;
import com.veltato.motor.controller.mine.GarageActivity;
import com.veltato.motor.controller.mine.JourneyFragment;
import com.veltato.motor.controller.mine.MultiJourneyFragment;
import com.veltato.motor.model.entity.AllMotor;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalJourneyActivity extends BaseButterKnifeActivity {
    @BindView(R.id.back_iv)
    ImageView back_iv;
    @BindView(R.id.multiImageView)
    ImageView multiImageView;
    @BindView(R.id.multiTv)
    TextView multiTv;
    @BindView(R.id.multiLayout)
    LinearLayout multiLayout;
    @BindView(R.id.dateImageView)
    ImageView dateImageView;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.activity_user_center_page)
    ViewPager activity_user_center_page;
    @BindView(R.id.dateLayout)
    LinearLayout dateLayout;
    @BindView(R.id.motor_image)
    ImageView motor_image;
    /**
     * Raw list of page fragments handed to CircleViewPagerAdapter; its index order is the page
     * order, and it is emptied on destroy and before each rebuild.
     */
    List mFragments = new ArrayList<>();
    CircleViewPagerAdapter circleViewPagerAdapter;
    /**
     * Set to the first bike whose isCycling is 1 after a successful fetch, or to the first cached
     * bike when offline; stays null if neither applies.
     */
    MotorEntity currentMotor;
    /**
     * Filled only by getMyMotors; its size decides whether tapping the bike image opens the garage
     * or the brand picker.
     */
    List<MotorEntity> mMotors = new ArrayList<>();

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_total_journey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView dereferences the bound views, and initFragment ends by selecting page 0, so
        // both need the views already bound; getMyMotors is asynchronous and fills the bike fields
        // later.
        initView();
        initFragment();
        getMyMotors();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        // Only the exact string "updateCurrent" triggers a rebuild; any other string posted on the
        // bus does nothing here.
        if (!TextUtils.isEmpty(message) && message.equals("updateCurrent")) {
            Log.i(TAG, "onMessageEvent: TotalJourneyActivity");
            // The list is cleared before initFragment adds to it again, otherwise the adapter
            // would receive four fragments instead of two.
            mFragments.clear();
            circleViewPagerAdapter = null;
            initView();
            initFragment();
            getMyMotors();
        }
    }

    /**
     * 初始化多个Fragment
     */
    private void initFragment() {
        // The order of adds fixes the page index: JourneyFragment is 0 and MultiJourneyFragment is
        // 1. This must match the position == 0 / position == 1 branches below and the
        // setCurrentItem calls.
        Bundle bundle = new Bundle();
        JourneyFragment journeyFragment = new JourneyFragment();
        mFragments.add(journeyFragment);

        MultiJourneyFragment multiJourneyFragment = new MultiJourneyFragment();
        mFragments.add(multiJourneyFragment);


        // The titles are passed to the adapter together with the fragments; the pager's pages are
        // still only the two fragments added above.
        List<String> titles = new ArrayList<>();
        titles.add("1");
        titles.add("2");
        titles.add("3");
        try {
            circleViewPagerAdapter = new CircleViewPagerAdapter(mFragments, titles, getSupportFragmentManager(), this);
            activity_user_center_page.setAdapter(circleViewPagerAdapter);
            activity_user_center_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Swiping lands here, so the header is restyled the same way as when a tab is
                    // tapped: position 0 highlights the date tab and 1 the multi tab.
                    if (position == 0) {
                        setTopViewDefault();
                        dateTv.setTextColor(getResources().getColor(R.color.color0b1338));
                        dateTv.setTypeface(Typeface.DEFAULT_BOLD);
                        dateTv.setTextSize(20);
                        dateImageView.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        setTopViewDefault();
                        multiTv.setTextColor(getResources().getColor(R.color.color0b1338));
                        multiTv.setTypeface(Typeface.DEFAULT_BOLD);
                        multiTv.setTextSize(20);
                        multiImageView.setVisibility(View.VISIBLE);
                        multiImageView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Starts on the date page with its tab highlighted; any exception while building the
            // adapter or listener is caught and only printed.
            setDaySelect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragments.clear();
    }

    /**
     * Requests the logged-in user's bikes, caches the response for offline use and picks the
     * current bike; nothing happens when the user is not logged in.
     */
    private void getMyMotors() {
        if (MotorApplication.getInstance().isLogin()) {
            // params is a shared field, so it is cleared to drop keys left by an earlier request
            // before the user id is added.
            params.clear();
            params.put("tagUserId", MotorApplication.getInstance().getUserInfo().userId);
            getWithoutProgress("https://device.ridehub.example/wx/wx/user/get/motorbike", params, new HttpCallbackListener() {
                @Override
                public void onRequestSuccess(String result, Object object) {
                    loadingDialog.dismiss();
                    LogUtil.e(TAG, "Success result = " + result);
                    AllMotor allMotor = JSONObject.parseObject(result, AllMotor.class);
                    List<MotorEntity> items = allMotor.getData().getItems();
                    // The cache holds whatever parseResult returns for this response; the offline
                    // branch reads it back as a JSON array of MotorEntity, so both sides must keep
                    // that shape.
                    SharedPrefsUtil.putValue(TotalJourneyActivity.this, "cache_motors", parseResult(result));
                    mMotors.clear();
                    mMotors.addAll(items);
                    // Reset so a stale choice does not survive a list with no riding bike.
                    // Example: items [A isCycling 0, B 1, C 1] set currentMotor to B and return at
                    // once, so C is never checked.
                    currentMotor = null;
                    if (mMotors.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            MotorEntity motorEntity = items.get(i);
                            if (motorEntity.isCycling == 1) {
                                currentMotor = motorEntity;
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onServerError(String result, int status) {
                    loadingDialog.dismiss();
                    LogUtil.e(TAG, "Error result = " + result);
                }

                @Override
                public void onConnectionFailed() {
                    try {
                        loadingDialog.dismiss();
                        String cacheMotors = SharedPrefsUtil.getValue(TotalJourneyActivity.this, "cache_motors", "");
                        // The cache is used only while nothing has been loaded, so an offline
                        // callback neither overwrites nor duplicates a list that was already
                        // fetched.
                        if (!TextUtils.isEmpty(cacheMotors) && mMotors != null && mMotors.size() <= 0) {
                            mMotors.addAll(JSON.parseArray(cacheMotors, MotorEntity.class));

                            if (mMotors.size() > 0) {
                                // No isCycling check is made here; the first cached bike becomes
                                // current.
                                currentMotor = mMotors.get(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initView() {
        back_iv.setOnClickListener(view -> {
            finish();
        });
        motor_image.setOnClickListener(view -> {
            // While a ride is active the bike cannot be changed, so only a toast is shown.
            if (MotorApplication.getInstance().isRiding) {
                ToastUtils.showShortToast(this, R.string.str_riding_cannot_change_motor);
            } else {
                // With at least one bike the garage opens for a result with the user's id; with
                // none the user is sent to pick a brand.
                if (mMotors.size() > 0) {
                    Intent intent = new Intent(TotalJourneyActivity.this, GarageActivity.class);
                    intent.putExtra("userId", MotorApplication.getInstance().getUserInfo().userId);
                    startActivityForResult(intent, 8211);
                } else {
                    Intent intent = new Intent(TotalJourneyActivity.this, SelectBrandActivity.class);
                    startActivity(intent);
                }
            }
        });
        dateLayout.setOnClickListener(view -> {
            setDaySelect();
        });
        // Mirrors setDaySelect for page 1: reset both tabs, highlight the multi tab, then move the
        // pager.
        multiLayout.setOnClickListener(view -> {
            setTopViewDefault();
            multiTv.setTextColor(getResources().getColor(R.color.color0b1338));
            multiTv.setTypeface(Typeface.DEFAULT_BOLD);
            multiTv.setTextSize(20);
            multiImageView.setVisibility(View.VISIBLE);
            activity_user_center_page.setCurrentItem(1);
        });
    }

    /**
     * Highlights the date tab and switches to page 0; if the page changes, onPageSelected applies
     * the same styling again, with the same result.
     */
    private void setDaySelect() {
        setTopViewDefault();
        dateTv.setTextColor(getResources().getColor(R.color.color0b1338));
        dateTv.setTypeface(Typeface.DEFAULT_BOLD);
        dateTv.setTextSize(20);
        dateImageView.setVisibility(View.VISIBLE);
        activity_user_center_page.setCurrentItem(0);
    }

    /**
     * Resets both tabs to the unselected look: grey color, normal weight, 17sp text and a hidden
     * indicator. Every highlight path runs this first so only one tab looks selected.
     */
    private void setTopViewDefault() {
        dateTv.setTextColor(getResources().getColor(R.color.color70768f));
        dateTv.setTypeface(Typeface.DEFAULT);
        dateTv.setTextSize(17);
        dateImageView.setVisibility(View.INVISIBLE);

        multiTv.setTextColor(getResources().getColor(R.color.color70768f));
        multiTv.setTypeface(Typeface.DEFAULT);
        multiTv.setTextSize(17);
        multiImageView.setVisibility(View.INVISIBLE);
    }


}
