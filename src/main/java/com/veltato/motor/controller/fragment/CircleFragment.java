/*
 * Runs a screen with four swipeable child pages and their custom tab headers, a login-gated
 * publish menu, a horizontal strip of recommended topics, a rotating hot-search hint and a one-off
 * promotional dialog. onAttach keeps the host activity, and onActivityCreated then wires the
 * views, builds the pages and fires three requests whose callbacks fill those views. The tab
 * headers and the pager are kept in step through showIndex, which both header clicks and page
 * swipes call. The topics list is shared: getTopic or addLocalTopic fills it, and addTopic turns
 * it into tiles. The hotSearch list is filled by getHotKeyword and read when the search hint is
 * tapped.
 */
package com.veltato.motor.controller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CircleViewPagerAdapter;
import com.veltato.motor.controller.ALLTopicListActivity;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.controller.WebActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.circle.SearchAllActivity;
import com.veltato.motor.controller.fragment.circle.AskFragment;
import com.veltato.motor.controller.fragment.circle.InterestFragment;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.controller.fragment.circle.RecommendFragment;
import com.veltato.motor.controller.publish.PublishArticleActivity;
import com.veltato.motor.controller.publish.PublishAskActivity;
import com.veltato.motor.controller.publish.PublishDynamicActivity;
import com.veltato.motor.controller.publish.PublishTransArticleActivity;
import com.veltato.motor.model.entity.ActiveEntity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.RecommendSearchEntity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.AutoScrollTextView;
import com.veltato.motor.widget.HomeActivityDialog;
import com.veltato.motor.widget.image.CircleImageView;
import com.veltato.motor.widget.listener.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment {
    @BindView(R.id.recommendImageView)
    ImageView recommendImageView;
    @BindView(R.id.recommendTv)
    TextView recommendTv;
    @BindView(R.id.recommendLayout)
    RelativeLayout recommendLayout;
    @BindView(R.id.attendImageView)
    ImageView attendImageView;
    @BindView(R.id.attendTv)
    TextView attendTv;
    @BindView(R.id.attendLayout)
    RelativeLayout attendLayout;
    @BindView(R.id.circleImageView)
    ImageView circleImageView;
    @BindView(R.id.circleTv)
    TextView circleTv;
    @BindView(R.id.circleLayout)
    RelativeLayout circleLayout;
    @BindView(R.id.fragment_circle_page)
    ViewPager fragment_circle_page;
    @BindView(R.id.askImageView)
    ImageView askImageView;
    @BindView(R.id.askTv)
    TextView askTv;
    @BindView(R.id.askLayout)
    RelativeLayout askLayout;
    @BindView(R.id.more_image_view_second)
    ImageView more_image_view_second;
    @BindView(R.id.fragment_recommend_topic)
    LinearLayout fragment_recommend_topic;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinator_layout;
    /**
     * Host activity stored in onAttach; used for colors, intents, inflating and sizing, so the
     * other methods rely on onAttach having run first.
     */
    private AppCompatActivity activity;
    private CircleViewPagerAdapter circleViewPagerAdapter;
    /**
     * Child pages in tab order: index 0 recommend, 1 interest, 2 moment, 3 ask, matching the cases
     * in showIndex and the four header layouts.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles passed to the adapter alongside mFragments, one per page and in the same order.
     */
    private List<String> mTitles = new ArrayList<>();
    private RecommendFragment recommendFragment;
    private InterestFragment interestFragment;
    private MomentFragment momentFragment;
    private AskFragment askFragment;
    @BindView(R.id.activity_search_all_key_word)
    AutoScrollTextView activity_search_all_key_word;
    @BindView(R.id.hot_scrollview)
    HorizontalScrollView hot_scrollview;
    @BindString(R.string.str_recommend)
    String recommend;
    @BindString(R.string.str_interest)
    String interest;
    @BindString(R.string.str_date_run)
    String date_run;
    @BindView(R.id.searchLayout)
    LinearLayout searchLayout;
    @BindView(R.id.more_image_view)
    ImageView more_image_view;
    private HomeActivityDialog homeDialog;

    /**
     * Created once in initPop, then reused by both more buttons through showPopWindow.
     */
    PopupWindow popupWindow;

    /**
     * Topics currently shown in the strip; cleared before each refill so tiles are never
     * duplicated.
     */
    private List<HotTopicEntity> topics = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before initTab, so the showIndex(0) inside it only styles the headers,
        // because the pager has no adapter yet; initTab then attaches the adapter, which opens on
        // page 0.
        initView();
        initTab();

        // The three requests are independent, and each updates its own views from its callback.
        getPop();
        getTopic();
        getHotKeyword();

    }

    /**
     * Delivered on the main thread, so it may touch views; only the exact string "refresh" reloads
     * the topic strip, and any other or empty message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (message.equals("refresh")) {
                getTopic();
            }
        }
    }

    /**
     * Reuses the inherited params map, clearing it first so keys from earlier requests are not
     * sent.
     */
    private void getHotKeyword() {
        params.clear();
        params.put("page", 1);
        params.put("size", 10);
        getWithoutProgress(GlobalConstants.DOMAIN + "/hotsearch/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "Success result = " + result);
                JSONObject object = JSON.parseObject(parseResult(result));
                // Stored in the field so the search hint's click listener can hand the chosen
                // entry to the search screen.
                hotSearch = JSON.parseArray(object.getString("hotsearchs"), RecommendSearchEntity.class);
                // A missing or empty list falls through to the fallback text, as a server error
                // does.
                if (hotSearch != null && hotSearch.size() > 0) {
                    activity_search_all_key_word.setText(hotSearch.get(0).name);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < hotSearch.size(); i++) {
                        list.add(hotSearch.get(i).name);
                    }
                    activity_search_all_key_word.setList(list);
                    // With a single keyword there is nothing to rotate, so scrolling only starts
                    // for two or more; e.g. 10 results give a 10-entry rotation starting at the
                    // first name.
                    if (list.size() > 1) {
                        activity_search_all_key_word.startScroll();
                    }
                } else {
                    activity_search_all_key_word.setText("搜索");
                }
            }

            @Override
            public void onServerError(String result, int status) {
                LogUtil.e(TAG, "Error result = " + result);
                activity_search_all_key_word.setText("搜索");
            }
        });
    }

    /**
     * Keyword entities from the last successful hot-search request; null until it arrives, which
     * is why the click listener checks it.
     */
    List<RecommendSearchEntity> hotSearch;

    /**
     * Resets all four headers to the unselected look (size 18, grey color, indicator hidden), then
     * highlights only the one at index with size 23, the dark color and a visible indicator; an
     * index outside 0..3 leaves every header unselected.
     */
    private void showIndex(int index) {
        recommendTv.setTextSize(18);
        recommendTv.setTextColor(activity.getResources().getColor(R.color.color70768f));
        recommendImageView.setVisibility(View.GONE);
        attendTv.setTextSize(18);
        attendTv.setTextColor(activity.getResources().getColor(R.color.color70768f));
        attendImageView.setVisibility(View.GONE);
        circleTv.setTextSize(18);
        circleTv.setTextColor(activity.getResources().getColor(R.color.color70768f));
        circleImageView.setVisibility(View.GONE);
        askTv.setTextSize(18);
        askTv.setTextColor(activity.getResources().getColor(R.color.color70768f));
        askImageView.setVisibility(View.GONE);
        // When this changes the page, the pager's onPageSelected calls showIndex again with the
        // same index, which repaints the same state; a header tap and a swipe therefore end in the
        // same look.
        fragment_circle_page.setCurrentItem(index);
        switch (index) {
            case 0:
                recommendTv.setTextSize(23);
                recommendTv.setTextColor(activity.getResources().getColor(R.color.color0b1338));
                recommendImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                attendTv.setTextSize(23);
                attendTv.setTextColor(activity.getResources().getColor(R.color.color0b1338));
                attendImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                circleTv.setTextSize(23);
                circleTv.setTextColor(activity.getResources().getColor(R.color.color0b1338));
                circleImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                askTv.setTextSize(23);
                askTv.setTextColor(activity.getResources().getColor(R.color.color0b1338));
                askImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 主要是做事件监听
     */
    private void initView() {
        showIndex(0);
        //第一个
        recommendLayout.setOnClickListener(v -> showIndex(0));
        //第二个
        attendLayout.setOnClickListener(v -> showIndex(1));
        //第三个
        circleLayout.setOnClickListener(v -> showIndex(2));
        //第四个
        askLayout.setOnClickListener(v -> showIndex(3));
        // The position from the scrolling view indexes hotSearch, because the text list was built
        // from it in the same order; before any keywords load, the search screen opens without an
        // extra.
        activity_search_all_key_word.setClickLisener(position -> {
            Intent intent = new Intent(activity, SearchAllActivity.class);
            if (hotSearch != null && hotSearch.size() > 0) {
                intent.putExtra("hotSearch", hotSearch.get(position));
            }
            startActivity(intent);
        });
        // Two more buttons share one popup: the second only shows while the app bar is collapsed,
        // per the listener below.
        more_image_view.setOnClickListener(v -> showPopWindow(more_image_view));
        more_image_view_second.setOnClickListener(v -> showPopWindow(more_image_view_second));
        initPop();

        appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    //展开状态
                    more_image_view_second.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    more_image_view_second.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    more_image_view_second.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Builds the publish menu once: a 160x220 dp popup that is focusable and closes on an outside
     * touch. Each of its four entries routes through toPubActivity and then dismisses the popup,
     * and every dismissal restores the background alpha to 1.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_home_pub, null);
        LinearLayout pop_bg = contentView.findViewById(R.id.pop_bg);
        popupWindow = new PopupWindow(contentView, DisplayUtils.dip2px(activity, 160), DisplayUtils.dip2px(activity, 220), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));


        View write_dy_layout = contentView.findViewById(R.id.write_dy_layout);
        write_dy_layout.setOnClickListener(v -> {
            toPubActivity(PublishDynamicActivity.class);
            popupWindow.dismiss();
        });

        View write_article_layout = contentView.findViewById(R.id.write_article_layout);
        write_article_layout.setOnClickListener(v -> {
            toPubActivity(PublishArticleActivity.class);
            popupWindow.dismiss();
        });

        View write_trans_layout = contentView.findViewById(R.id.write_trans_layout);
        write_trans_layout.setOnClickListener(v -> {
            toPubActivity(PublishTransArticleActivity.class);
            popupWindow.dismiss();
        });

        View write_ask_layout = contentView.findViewById(R.id.write_ask_layout);
        write_ask_layout.setOnClickListener(v -> {
            toPubActivity(PublishAskActivity.class);
            popupWindow.dismiss();
        });
    }

    /**
     * Opens the given publish screen only for a logged-in user, otherwise the login screen; the
     * check is repeated here even though showPopWindow already requires login.
     */
    private void toPubActivity(Class c) {
        if (MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(activity, c));
        } else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Not logged in means the login screen opens and the menu never appears.
     */
    private void showPopWindow(ImageView imageView) {
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }

        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        // The popup goes 80 px below the top of the tapped icon, and 50 px left of the screen
        // width horizontally; e.g. an icon top at 300 on a 1080-px-wide screen gives x = 1030, y =
        // 380.
        int y = location[1] + 80;

        Log.i(TAG, "showPopWindow: " + DisplayUtils.getWidthPixels(activity));
        popupWindow.showAtLocation(imageView, Gravity.TOP, DisplayUtils.getWidthPixels(activity) - 50, y);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        activity = (AppCompatActivity) context;
    }

    /**
     * Uses a local map rather than the inherited params, so this request neither sees nor disturbs
     * other requests' keys.
     */
    private void getTopic() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("size", 10);
        params.put("type", 3);
        params.put("source", 1);
        postWithoutProgress(GlobalConstants.TOPIC_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // On success the list is replaced by the server copy, and the raw topics JSON is
                // cached so addLocalTopic can rebuild the strip when a later request fails.
                topics.clear();
                JSONObject object = JSON.parseObject(parseResult(result));
                String topicS = object.getString("topics");
                if (!TextUtils.isEmpty(topicS)) {
                    topics.addAll(JSON.parseArray(object.getString("topics"), HotTopicEntity.class));
                    SharedPrefsUtil.putValue(mContext, "cache_recommend_topic", object.getString("topics"));
                    addTopic();
                    hot_scrollview.setVisibility(View.VISIBLE);
                } else {
                    hot_scrollview.setVisibility(View.GONE);
                }
            }

            // Both server errors and connection failures fall back to the last cached topics.
            @Override
            public void onServerError(String result, int status) {
                addLocalTopic();
            }

            @Override
            public void onConnectionFailed() {
                addLocalTopic();
            }
        });
    }

    /**
     * Rebuilds the strip from the JSON that getTopic cached; with no cache (empty default) the
     * strip is cleared and hidden.
     */
    private void addLocalTopic() {
        String value = SharedPrefsUtil.getValue(mContext, "cache_recommend_topic", "");
        topics.clear();
        fragment_recommend_topic.removeAllViews();
        if (!TextUtils.isEmpty(value) && topics != null && topics.size() <= 0) {
            topics.addAll(JSON.parseArray(value, HotTopicEntity.class));
            addTopic();
            hot_scrollview.setVisibility(View.VISIBLE);
        } else {
            hot_scrollview.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the strip from scratch: a fixed "all topics" tile first, then one tile per topic,
     * so 3 topics give 4 children. Calling it twice does not stack tiles, because every child is
     * removed first.
     */
    private void addTopic() {
        fragment_recommend_topic.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_recommend_topic_all, null);
        CircleImageView item_recommend_image = view.findViewById(R.id.item_recommend_image);
        item_recommend_image.setImageWithURL(mContext, "https://static.example/all_topic_black.png");
        item_recommend_image.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ALLTopicListActivity.class);
            activity.startActivity(intent);
        });
        fragment_recommend_topic.addView(view);

        for (int i = 0; i < topics.size(); i++) {
            View inflate = LayoutInflater.from(activity).inflate(R.layout.item_recommend_topic, null);
            HotTopicEntity topic = topics.get(i);
            CircleImageView recommend_image = inflate.findViewById(R.id.item_recommend_image);
            TextView recommend_title = inflate.findViewById(R.id.item_recommend_title);
            recommend_title.setVisibility(View.VISIBLE);
            recommend_image.setImageWithURL(mContext, topic.imageUrl);
            // Titles display with a leading hash, e.g. a title "Rain ride" shows as "#Rain ride".
            recommend_title.setText(String.format("#%s", topic.title));
            recommend_image.setOnClickListener(v -> {
                // Opening a topic also sends the points request through addIntegral.
                TopicDetailActivity.startActivity(activity, topic);
                addIntegral();
            });

            fragment_recommend_topic.addView(inflate);
            fragment_recommend_topic.invalidate();
        }
    }

    /**
     * Asks for a single operation window entry (size 1) and shows it as a dialog once its image
     * has loaded.
     */
    private void getPop() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("page", 1);
        params.put("size", 1);
        getWithoutProgress(GlobalConstants.DOMAIN + "/operation/searchWindow", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // Sent on every successful response, even when no entry comes back.
                addIntegral();
                LogUtil.e(TAG, TAG + " getPop() Success result = " + result);
                JSONObject object = JSON.parseObject(parseResult(result));
                List<ActiveEntity> activeEntities = JSON.parseArray(object.getString("activitys"), ActiveEntity.class);
                // Only the first entry is used; an empty or missing list shows nothing.
                if (activeEntities != null && activeEntities.size() > 0) {
                    ActiveEntity activeEntity = activeEntities.get(0);
                    ImageLoader.getInstance().loadImage(activeEntity.getImgUrl(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The image loads asynchronously, so the host may be gone by now; the
                            // dialog is only built while the activity and its fragment manager are
                            // still alive.
                            if (activity != null && !activity.isDestroyed() && !activity.getFragmentManager().isDestroyed()) {
                                homeDialog = new HomeActivityDialog(activity) {
                                    @Override
                                    protected void clickImageView() {
                                        // Tapping the image opens a web page titled with the
                                        // entry's name, uses its content as the URL, then closes
                                        // the dialog.
                                        WebEntity webEntity = new WebEntity();
                                        webEntity.title = activeEntity.getName();
                                        webEntity.url = activeEntity.getContent();
                                        WebActivity.StartWebActivity(mContext, webEntity);
                                        homeDialog.dismiss();
                                    }
                                };
                                homeDialog.setCanceledOnTouchOutside(true);
                                homeDialog.show();
                                // The loaded bitmap is set only after show() has been called.
                                homeDialog.setImageView(new BitmapDrawable(loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                }
            }

            @Override
            public void onServerError(String result, int status) {
                Log.i(TAG, "getPoponServerError: 111");
            }
        });
    }

    /**
     * Sends the points request with integralTypeId 2, adding it to the inherited params map; every
     * outcome is ignored.
     */
    private void addIntegral() {
        params.put("integralTypeId", 2);
        getWithoutProgress(GlobalConstants.USER_MODEL + "login/integral/first", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object data) {

            }

            @Override
            public void onServerError(String result, int status) {

            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the page references and the list so the child fragments are not held after this
        // fragment is destroyed.
        recommendFragment = null;
        interestFragment = null;
        momentFragment = null;
        askFragment = null;
        mFragments.clear();
    }

    /**
     * 初始化tab
     **/
    private void initTab() {
        // Clearing first ensures the list holds exactly the four pages created below.
        mFragments.clear();
        //1.先得到碎片集合
        recommendFragment = new RecommendFragment();
        mFragments.add(recommendFragment);

        interestFragment = new InterestFragment();
        mFragments.add(interestFragment);

        momentFragment = new MomentFragment();
        mFragments.add(momentFragment);

        askFragment = new AskFragment();
        mFragments.add(askFragment);

        //2.得到标题集合
        mTitles.add(recommend);
        mTitles.add(interest);
        mTitles.add(date_run);
        // The fourth title uses the same string as the third.
        mTitles.add(date_run);
        // Built on getChildFragmentManager(), this fragment's child manager, not the host's manager.
        circleViewPagerAdapter = new CircleViewPagerAdapter(mFragments, mTitles, getChildFragmentManager(), mContext);
        //给viewpager创建适配器
        fragment_circle_page.setAdapter(circleViewPagerAdapter);
        // Only page selection matters: it restyles the headers after a swipe, and the scroll
        // callbacks are left empty.
        fragment_circle_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only for two request codes: one goes to the
        // recommend page and one to the interest page, and any other code is dropped here after
        // the base handling.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12289) {
                recommendFragment.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 12290) {
                interestFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected int pushLayoutId() {
        return R.layout.fragment_circle;
    }
}
