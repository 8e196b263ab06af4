/*
 * Shows one hot topic: a collapsing header with the topic image, title, description and heat
 * count, above a paged list of moments tagged with that topic. setView reads the HotTopicEntity
 * passed by startActivity, fills the header through initTitleView, attaches a MomentAdapter to the
 * list, then fires the first page request and a topic detail request whose result replaces
 * topicEntity and refills the header. The moments list is read and changed by the paging code, the
 * like toggle and onActivityResult, all of which index it by adapter position. A popup opened from
 * the header icon leads to the publish screens and carries the topic along.
 */
package com.veltato.motor.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.MomentAdapter;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.ShowLocationActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.controller.publish.PublishArticleActivity;
import com.veltato.motor.controller.publish.PublishDynamicActivity;
import com.veltato.motor.controller.publish.PublishTransArticleActivity;
import com.veltato.motor.model.HomeModel;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.widget.ExpandableTextView;
import com.veltato.motor.widget.listener.AppBarStateChangeListener;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recycler view, page, size, params, loadingDialog and the post and parse helpers used here
 * come from MotorBaseListActivity.
 */
public class TopicDetailActivity extends MotorBaseListActivity {

    @BindView(com.luck.picture.lib.R.id.toolbar)
    public Toolbar toolbar;


    @BindView(R.id.title_center_text)
    public TextView title_center_text;

    @BindView(R.id.attend_count_tv)
    public TextView attend_count_tv;

    @BindView(R.id.topic_tv)
    public TextView topic_tv;

    @BindView(R.id.appbarlayout)
    public AppBarLayout appbarlayout;


    /**
     * Holds the topic's content text, while topic_tv and title_center_text show its title.
     */
    @BindView(R.id.topic_title_tv)
    public ExpandableTextView topic_title_tv;

    @BindView(R.id.title_layout)
    public RelativeLayout title_layout;


    @BindView(R.id.title_right_icon)
    public ImageView title_right_icon;


    /**
     * Made visible only when the first page brings no moments; info_layout is switched the
     * opposite way.
     */
    @BindView(R.id.nestScrollView)
    public NestedScrollView nestScrollView;

    @BindView(R.id.back_image)
    public ImageView back_image;

    @BindView(R.id.layout_public_error)
    public ErrorPage layout_public_error;

    @BindView(R.id.info_layout)
    public LinearLayout info_layout;

    @BindView(R.id.imageView)
    public ImageView imageView;


    /**
     * Built in initPop, shown by showPopWindow and dismissed by toPublish before it navigates.
     */
    PopupWindow popupWindow;
    /**
     * Starts as the intent extra and is replaced by the parsed detail response; the header, the
     * request map, the cache key and toPublish all read it.
     */
    private HotTopicEntity topicEntity;

    private MomentAdapter momentAdapter;

    /**
     * The list handed to MomentAdapter; this class changes it in place and then calls
     * notifyDataSetChanged.
     */
    List<MomentEntity> moments = new ArrayList<>();

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_topic_detail;
    }


    /**
     * Puts the topic under the "topicEntity" key, which setView reads back and toPublish forwards
     * to the publish screens.
     */
    public static void startActivity(Activity activity, HotTopicEntity topicEntity) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("topicEntity", topicEntity);
        activity.startActivity(intent);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        StatusbarColorUtils.setLightStatusBar(this, true);
        // The cast runs only when the extra is present; otherwise topicEntity stays null.
        if (getIntent().getSerializableExtra("topicEntity") != null) {
            topicEntity = (HotTopicEntity) getIntent().getSerializableExtra("topicEntity");
        }
        // The header is filled from the passed entity right away, so it shows before the detail
        // request answers.
        initTitleView();
        momentAdapter = new MomentAdapter(this, moments, null);
        momentAdapter.setShowRecommend(true);
        momentAdapter.setOnMomentListener(onMomentListener);
        xRecyclerView.addItemDecoration(new MotorDividerDecoration(this));
        xRecyclerView.setAdapter(momentAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1, which makes getMoments clear and replace the
                // list; load more keeps the current page, which getMoments already advanced after
                // a full page.
                page = 1;
                getMoments();
            }

            @Override
            public void onLoadMore() {
                getMoments();
            }
        });

        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);

        // The dialog shown here is dismissed by each getMoments callback.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        getMoments();

        // On success the unwrapped result is parsed into a fresh HotTopicEntity and the header is
        // rebuilt; a server error is ignored, so the header keeps the passed data.
        HomeModel.getInstance().getTopicDetail(topicEntity.topicId, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object otherResult) {
                Log.i(TAG, "onRequestSuccess: detail " + result);
                topicEntity = JSON.parseObject(parseResult(result), HotTopicEntity.class);
                initTitleView();
            }

            @Override
            public void onServerError(String s, int errorCode) {

            }
        });
    }

    /**
     * Fills the header views from topicEntity and sets up the app bar listener, the popup and the
     * click handlers; it runs again whenever topicEntity is replaced.
     */
    private void initTitleView() {
        ImageLoader.getInstance().displayImage(topicEntity.imageUrl, imageView);
        setSupportActionBar(toolbar);

        // Only the fully expanded and fully collapsed states change the header; states in between
        // leave it as it is.
        appbarlayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    showHead(true);
                } else if (state == State.COLLAPSED) {
                    showHead(false);
                }
            }
        });

        title_center_text.setText("#" + topicEntity.title);
        topic_title_tv.setText(topicEntity.content);
        topic_tv.setText(String.format("#%s",topicEntity.title));

        // The attend_persion format string gets the topic's heat as its argument.
        attend_count_tv.setText(String.format(getString(R.string.attend_persion),topicEntity.heat));
        initPop();
        // The back arrow takes the same path as the system back key.
        back_image.setOnClickListener(view -> jump());
        title_right_icon.setOnClickListener(view -> showPopWindow());


    }

    /**
     * The popup is 131 by 141 dp, focusable and touchable outside, so a tap outside dismisses it;
     * the dismiss listener puts the window alpha back to 1 after showPopWindow dimmed it.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_topic_pop, null);
        popupWindow = new PopupWindow(contentView,
                DisplayUtils.dip2px(this, 131), DisplayUtils.dip2px(this, 141), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));

        LinearLayout write_dy_layout = contentView.findViewById(R.id.write_dy_layout);
        LinearLayout write_article_layout = contentView.findViewById(R.id.write_article_layout);
        LinearLayout write_trans_layout = contentView.findViewById(R.id.write_trans_layout);
        // Each row opens a different publish screen through toPublish.
        write_dy_layout.setOnClickListener(view -> toPublish(PublishDynamicActivity.class));
        write_article_layout.setOnClickListener(view -> toPublish(PublishArticleActivity.class));
        write_trans_layout.setOnClickListener(view -> toPublish(PublishTransArticleActivity.class));

    }

    /**
     * The popup is dismissed first; a user who is not logged in is sent to LoginActivity instead,
     * and the publish screen is not opened.
     */
    private void toPublish(Class clazz) {
        popupWindow.dismiss();
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(this, clazz);
        intent.putExtra("topicEntity", topicEntity);
        startActivity(intent);
    }

    /**
     * Dims the window, then shows the popup with Gravity.TOP at x = screen width minus 50 px and y
     * = icon height plus 20; for a 1080 px wide screen and a 48 px icon that is x 1030, y 68.
     */
    private void showPopWindow() {
        setBackgroundAlpha(0.5f);
        int yOffset = title_right_icon.getHeight() + 20;
        int[] location = new int[2];
        title_right_icon.getLocationOnScreen(location);
        Log.i(TAG, "showPopWindow: " + DisplayUtils.getWidthPixels(TopicDetailActivity.this));
        popupWindow.showAtLocation(title_right_icon, Gravity.TOP, DisplayUtils.getWidthPixels(TopicDetailActivity.this) - 50, yOffset);
    }

    /**
     * Changes the alpha of the whole activity window, which is what dims the page behind the
     * popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Both bars are made transparent first; the collapsed branch then paints them white and
     * switches to dark icons with the centred title shown, while the expanded branch hides that
     * title and uses white or edit icons over the image.
     */
    private void showHead(boolean showHead) {
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        title_layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (showHead) {
            title_center_text.setVisibility(View.GONE);
            title_right_icon.setImageResource(R.drawable.icon_edit_detail);
            back_image.setImageResource(R.drawable.ic_back_white);
        } else {
            title_center_text.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            back_image.setImageResource(R.drawable.ic_back_black);
            title_layout.setBackgroundColor(getResources().getColor(R.color.white));
            title_right_icon.setImageResource(R.drawable.icon_write_edit_black);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to request code 12289, the one used for every detail screen
        // opened from onItemClick, are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12289:
                    if (data != null) {
                        int position = data.getIntExtra("position", 0);
                        // The position extra defaults to 0; an empty list returns early so get
                        // cannot fail on index 0.
                        if (moments == null || moments.size() <= 0) {
                            return;
                        }
                        MomentEntity moment = (MomentEntity) data.getSerializableExtra("moment");
                        // The returned moment is stored into the entry at that position, and the
                        // whole list is then redrawn.
                        moments.get(position).setMoment(moment);
                        momentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Requests one page of the topic's moments; isOrderBYTop is always 1, and topicId is sent only
     * when it is not empty.
     */
    private void getMoments() {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("size", size);
        map.put("isOrderBYTop", 1);
        if (!TextUtils.isEmpty(topicEntity.topicId)) {
            map.put("topicId", topicEntity.topicId);
        }
        postWithoutProgress(GlobalConstants.DOMAIN + "/article/search/feedAndArticle", map, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object otherResult) {
                Log.i(TAG, "onRequestSuccess: " + result);
                // The dialog is dismissed and the refresh indicator stopped before the body is
                // parsed.
                dismissLoadingDialog();
                xRecyclerView.refreshComplete();
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<MomentEntity> moment = JSON.parseArray(jsonObject.getString("records"), MomentEntity.class);
                // Only the first page stores the response's feeds string under a key made from the
                // topic id; onConnectionFailed reads it back.
                if (page == 1) {
                    SharedPrefsUtil.putValue(TopicDetailActivity.this, "cache_topic_dynamic_" + topicEntity.topicId, jsonObject.getString("feeds"));
                }
                // With size 10, a page of 10 records moves page to the next number so load more
                // asks for it, while 7 records or none mark the list as having no more; page 1
                // also clears the old entries first.
                if (moment != null && moment.size() > 0) {
                    if (page == 1) {
                        moments.clear();
                    }
                    moments.addAll(moment);
                    if (moment.size() == size) {
                        page++;
                    } else {
                        xRecyclerView.setNoMore(true);
                    }
                    momentAdapter.notifyDataSetChanged();
                } else {
                    xRecyclerView.setNoMore(true);
                }
                // The empty view shows only when page is still 1 and the list is empty, since a
                // full first page has already moved page to 2.
                if (page == 1 && moments.size() == 0) {
                    nestScrollView.setVisibility(View.VISIBLE);
                    info_layout.setVisibility(View.GONE);
                } else {
                    nestScrollView.setVisibility(View.GONE);
                    info_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onServerError(String msg, int statusCode) {
                dismissLoadingDialog();
                xRecyclerView.refreshComplete();
            }

            // With no connection, the cached first page is parsed into the list, but only when it
            // is not empty and the list holds nothing yet.
            @Override
            public void onConnectionFailed() {
                dismissLoadingDialog();
                xRecyclerView.refreshComplete();
                String moment = SharedPrefsUtil.getValue(TopicDetailActivity.this, "cache_topic_dynamic_" + topicEntity.topicId, "");
                if (!TextUtils.isEmpty(moment)) {
                    if (moments != null && moments.size() <= 0) {
                        List<MomentEntity> betweenGoodList = JSON.parseArray(moment, MomentEntity.class);
                        moments.addAll(betweenGoodList);
                        momentAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Sends a like toggle for the moment at position, then updates that entry and the given count
     * view and icon directly instead of redrawing the list.
     */
    private void like(String feedId, final int position, final TextView refreshTv, final ImageView likeIcon) {
        // params is a field reused across requests, so it is cleared first to drop keys left by an
        // earlier call.
        params.clear();
        params.put("feedId", feedId);
        params.put("targetUserId", moments.get(position).userId);
        loadingDialog.show();
        postWithoutProgress(GlobalConstants.FEEDS_MODEL + "/like", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object otherResult) {
                dismissLoadingDialog();
                // The local state is flipped, not read from the reply: a moment with likeCount 1
                // and hasLike true becomes 0 and false, and its count text is cleared.
                if (moments.get(position).hasLike) {
                    moments.get(position).likeCount--;
                    moments.get(position).hasLike = false;
                } else {
                    moments.get(position).likeCount++;
                    moments.get(position).hasLike = true;
                }
                refreshTv.setSelected(moments.get(position).hasLike);
                likeIcon.setSelected(moments.get(position).hasLike);
                if (moments.get(position).likeCount > 0) {
                    refreshTv.setText(String.valueOf(moments.get(position).likeCount));
                } else {
                    refreshTv.setText("");
                }
            }

            @Override
            public void onServerError(String message, int errorCode) {
                // On a server error the message is passed to parseResult and the local like state
                // stays as it was.
                dismissLoadingDialog();
                parseResult(message);
            }
        });
    }

    /**
     * Routes taps from list rows, reading the moment at the tapped position from moments.
     */
    private MomentAdapter.OnMomentListener onMomentListener = new MomentAdapter.OnMomentListener() {
        @Override
        public void onItemClick(int position) {
            MomentEntity moment = moments.get(position);
            Log.i(TAG, "onItemClick: " + position + "  " + moment.type + " " + moment.id);
            // Types 0, 1 and 2 open the dynamic, article and transferred-article detail screens
            // for a result under the same request code; any other type does nothing.
            if (moment.type == 0) {
                Intent intent = new Intent(TopicDetailActivity.this, DynamicDetailActivity.class);
                intent.putExtra("momentId", moment.id);
                intent.putExtra("position", position);
                startActivityForResult(intent, 12289);
            } else if (moment.type == 1) {
                Intent intent = new Intent(TopicDetailActivity.this, ArticleDetailActivity.class);
                intent.putExtra("momentId", moment.id);
                intent.putExtra("position", position);
                startActivityForResult(intent, 12289);
            } else if (moment.type == 2) {
                Intent intent = new Intent(TopicDetailActivity.this, TransDetailActivity.class);
                intent.putExtra("momentId", moment.id);
                intent.putExtra("position", position);
                startActivityForResult(intent, 12289);
            }
        }

        @Override
        public void onLikeClick(int position, String feedId, TextView refreshTv, ImageView likeIcon) {
            // Liking needs a login; otherwise LoginActivity is opened and no request is sent.
            if (!MotorApplication.getInstance().isLogin()) {
                startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
                return;
            }

            like(feedId, position, refreshTv, likeIcon);
        }

        @Override
        public void onPhotoClick(int position, String ownerUserId) {
            // The user id is passed both as given and with hyphens removed, so "ab-cd" is also
            // sent as "abcd".
            UserCenterActivity.StartUserCenterActivity(TopicDetailActivity.this, ownerUserId, ownerUserId.replace("-", ""));
        }

        @Override
        public void onCommentClick(int position) {

        }

        @Override
        public void onCommentMomentClick(int position, int whoAmI) {

        }

        @Override
        public void onLocationClick(int position) {
            MomentEntity moment = moments.get(position);
            Intent intent = new Intent(TopicDetailActivity.this, ShowLocationActivity.class);
            intent.putExtra("momentEntity", moment);
            startActivity(intent);
        }

        @Override
        public void onImagesClick(int position, int index, String[] urls) {
            // The viewer gets all image URLs of the moment and the index of the tapped one.
            Intent intent = new Intent(TopicDetailActivity.this, ScanBigPictureActivity.class);
            intent.putExtra("images", urls);
            intent.putExtra("position", index);
            startActivity(intent);
        }

        @Override
        public void onScanClick(int position) {

        }
    };

    @Override
    public void onBackPressed() {
        jump();
    }

    /**
     * When isExistMainActivity reports no MainActivity, one is started before this screen
     * finishes, so leaving the topic still lands on the main screen.
     */
    private void jump() {
        if (!isExistMainActivity(MainActivity.class)) {
            startActivity(new Intent(TopicDetailActivity.this, MainActivity.class));
        }
        finish();
    }
}
