/*
 * Shows a moment feed whose header is an auto-advancing banner carousel with a row of
 * page-indicator dots beneath it. setView builds the header, attaches the moment adapter and sets
 * up the no-data state. refresh resets paging, cancels the pending carousel step and refetches
 * banners. Whether the banner request succeeds, gets a server error or cannot connect, the
 * callback schedules the first moments page 200 ms later. On success the banner JSON is cached in
 * shared preferences, and a connection failure replays that cache. One Runnable advances the
 * carousel and re-posts itself every 5 seconds until stopBanner removes it.
 */
package com.veltato.motor.controller.fragment.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.model.MessageEvent;
import com.veltato.motor.R;
import com.veltato.motor.adapter.RecommendAdAdapter;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.model.entity.ActiveEntity;
import com.veltato.motor.model.entity.AdBannerEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.ScreenInfo;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.image.RectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements EmptyData so the fragment can hand itself to setEmptyData and supply its own empty
 * layout.
 */
public class RecommendFragment extends BaseMomentFragment implements BaseMomentFragment.EmptyData {


    /**
     * Shares the banners list, so filling banners and then calling notifyDataSetChanged is enough
     * to redraw the pager.
     */
    RecommendAdAdapter adAdapter;
    List<AdBannerEntity> banners = new ArrayList<>();
    List<UserEntity> users = new ArrayList<>();
    List<ActiveEntity> activeList = new ArrayList<>();


    FrameLayout fragment_recommend_banner;
    ViewPager fragment_recommend_ad;
    LinearLayout fragment_recommend_ad_index;

    @Override
    protected void setView(Bundle saved) {
        initHeaderView();
        setMomentAdapter();
        fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data,false);
        // Registers this fragment as the EmptyData callback; its empty() method is at the end of
        // the class.
        setEmptyData(this);
    }

    @Override
    protected void refresh() {
        // Restarts paging at the first page before anything is reloaded.
        page=1;
        // Cancels the scheduled carousel step first, because a successful or cached banner load
        // calls activeBanner again and would otherwise leave two pending steps.
        stopBanner();
        getBanner();
        // Posts the plain string "refresh" on the default EventBus, so any subscriber to String
        // events gets it.
        EventBus.getDefault().post("refresh");
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return momentAdapter;
    }

    /**
     * 加载更多
     */
    @Override
    protected void loadMore() {
        Log.i(TAG, "onLoad: 2222");
        // Uses the same arguments as the delayed call that follows every banner response.
        getMoments(1,"",0);
    }

    private void addIntegral() {
        // Writes into the inherited params map, not the local layout params built in
        // initHeaderView.
        params.put("integralTypeId",3);
        // Every callback is empty, so the result of the integral request is ignored.
        getWithoutProgress(GlobalConstants.USER_MODEL + "login/integral/first", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object key) {

            }

            @Override
            public void onServerError(String result, int errorCode) {

            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    LayoutInflater inflater;

    private void initHeaderView() {
        inflater = LayoutInflater.from(mContext);
        headerView = inflater.inflate(R.layout.layout_recommend_headerview, null);
        fragment_recommend_banner = (FrameLayout) headerView.findViewById(R.id.fragment_recommend_banner);
        fragment_recommend_ad = (ViewPager) headerView.findViewById(R.id.fragment_recommend_ad);
        fragment_recommend_ad_index = (LinearLayout) headerView.findViewById(R.id.fragment_recommend_ad_index);

        ScreenInfo screenInfo = ScreenUtils.getScreenScreenInfo(activity);
        // The pager is the screen width minus a 34 px margin on each side, and its height is
        // 300/750 of the screen width. On a 1080 px screen that gives 1080 - 68 = 1012 wide and
        // 1080 * 300 / 750 = 432 high.
        int itemWidth = (screenInfo.getScreenWidth()) - 34 * 2;
        int itemHeight = (screenInfo.getScreenWidth()) * 300 / 750;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);

        params.setMargins(34, 34, 34, 34);
        fragment_recommend_ad.setLayoutParams(params);


        // Each page binds one banner image. Tapping it opens WebActivity with the banner's title,
        // description and link, then requests the integral. Any exception during binding is caught
        // and ignored.
        adAdapter = new RecommendAdAdapter<AdBannerEntity>(activity, banners, R.layout.item_ad_vp, 1f) {
            @Override
            public void pushItem(View view, AdBannerEntity data, final int position) {
                try {
                    RectImageView imageView = (RectImageView) view.findViewById(R.id.item_recommend_image);
                    imageView.setImageWithURL(RecommendFragment.this.mContext, data.imageUrl);
                    imageView.setOnClickListener(v -> {
                                WebEntity webEntity = new WebEntity();
                                webEntity.title = data.title;
                                webEntity.content = data.description;
                                webEntity.url = data.httpUrl;
                                WebActivity.StartWebActivity(RecommendFragment.this.mContext, webEntity);
                                addIntegral();
                            }
                    );
                } catch (Exception e) {

                }
            }
        };
        fragment_recommend_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with both swipes and automatic advances.
                setBannerIndex(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        fragment_recommend_ad.setAdapter(adAdapter);
    }

    /**
     * Asks for the first page of at most 10 banners with action 1.
     */
    private void getBanner() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", 1);
        map.put("page", 1);
        map.put("size", 10);

        postWithoutProgress(GlobalConstants.DOMAIN + "/banner/search", map, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object key) {
                // The moments load is delayed 200 ms and does not depend on the banner outcome.
                HandlerUtils.getInstance().postDelay(() ->getMoments(1,"",0),200);
                banners.clear();
                fragment_recommend_banner.setVisibility(View.VISIBLE);
                JSONObject data = JSON.parseObject(parseResult(result));
                banners.addAll(JSON.parseArray(data.getString("banners"), AdBannerEntity.class));
                // Stores the raw banners JSON so that onConnectionFailed can rebuild the carousel
                // offline.
                SharedPrefsUtil.putValue(mContext, "cache_recommend_banner", data.getString("banners"));
                adAdapter.notifyDataSetChanged();
                // The dots are rebuilt to match the new banner count before the carousel is
                // restarted.
                initAdIndexView();
                activeBanner();
            }

            @Override
            public void onServerError(String result, int errorCode) {
                // Ends the pull-to-refresh indicator and leaves any banners already shown in
                // place.
                fragment_circle_common_recyview.refreshComplete();
                HandlerUtils.getInstance().postDelay(() ->getMoments(1,"",0),200);
            }

            @Override
            public void onConnectionFailed() {
                HandlerUtils.getInstance().postDelay(() ->getMoments(1,"",0),200);
                String cacheBanner = SharedPrefsUtil.getValue(mContext, "cache_recommend_banner", "");
                // If no successful load has ever been cached, the banner area is left as it was.
                if (!TextUtils.isEmpty(cacheBanner)) {
                    fragment_recommend_banner.setVisibility(View.VISIBLE);
                    banners.clear();
                    banners.addAll(JSON.parseArray(cacheBanner, AdBannerEntity.class));
                    adAdapter.notifyDataSetChanged();
                    initAdIndexView();
                    activeBanner();
                }
            }
        });

    }

    /**
     * Holds the page index, which is reread from the pager on every tick.
     */
    int currentBannerItem = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reading the pager's current item means the carousel continues from a page the user
            // swiped to.
            currentBannerItem = fragment_recommend_ad.getCurrentItem();
            // Wraps to the first page after the last one. With 3 banners the pages go 0→1→2→0.
            if (currentBannerItem < banners.size() - 1) {
                fragment_recommend_ad.setCurrentItem(++currentBannerItem, true);
            } else {
                fragment_recommend_ad.setCurrentItem(currentBannerItem = 0, true);
            }
            // Re-posts itself, so the loop continues until stopBanner removes it.
            activeBanner();
        }
    };

    private void activeBanner() {
        HandlerUtils.getInstance().postDelay(runnable, 5000);
    }

    private void stopBanner() {
        HandlerUtils.getInstance().removeMessage(runnable);
    }

    @Override
    public void onDestroyView() {
        // Stops the loop before the view is torn down, so the runnable does not keep firing
        // against a destroyed pager.
        stopBanner();
        super.onDestroyView();
    }

    /**
     * Builds one 11×3 dp dot per banner and highlights the first. The row is made invisible,
     * keeping its space, when there is exactly one banner. With zero banners the row is empty but
     * stays visible.
     */
    private void initAdIndexView() {
        fragment_recommend_ad_index.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(activity, 11), DisplayUtils.dip2px(activity, 3));
            imageView.setImageResource(R.drawable.bg_banner_index_normal);
            imageView.setLayoutParams(params);
            fragment_recommend_ad_index.addView(imageView);
        }
        // getChildAt returns null when there are no banners, which the null check covers.
        ImageView firstIndex = (ImageView) fragment_recommend_ad_index.getChildAt(0);
        if (firstIndex != null) {
            firstIndex.setImageResource(R.drawable.bg_banner_index_select);
        }
        if (banners != null && banners.size() == 1) {
            fragment_recommend_ad_index.setVisibility(View.INVISIBLE);
        } else {
            fragment_recommend_ad_index.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets every dot to normal and then highlights the selected one. The null check covers a
     * position with no matching dot.
     */
    private void setBannerIndex(int position) {
        for (int i = 0; i < fragment_recommend_ad_index.getChildCount(); i++) {
            ((ImageView) fragment_recommend_ad_index.getChildAt(i)).setImageResource(R.drawable.bg_banner_index_normal);
        }
        ImageView imageView = (ImageView) fragment_recommend_ad_index.getChildAt(position);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.bg_banner_index_select);
        }
    }


    @Override
    public void logOut() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent.Event event) {
        // UPDATE_TEAM is received but has no effect.
        switch (event) {
            case UPDATE_TEAM:
                break;
        }
    }

    /**
     * For an empty feed, shows the error view inside the scroll view, hides the list, and also
     * sets the error view as the list's empty view.
     */
    @Override
    public void empty() {
        nestScrollView.setVisibility(View.VISIBLE);
        fragment_error.setVisibility(View.VISIBLE);
        fragment_circle_common_recyview.setVisibility(View.GONE);
        fragment_circle_common_recyview.setEmptyView(fragment_error);
    }

}
