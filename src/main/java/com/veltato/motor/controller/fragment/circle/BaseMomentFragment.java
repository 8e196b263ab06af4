/*
 * Loads pages of moments (posts, articles, translations and questions) from several endpoints into
 * one shared list shown by a MomentAdapter in a RecyclerView, and reacts to the adapter's clicks.
 * Each loader clears the shared params map, requests the current page, merges the result into
 * moments through dealRepeat, then advances page, sets the no-more flag and switches between the
 * list and the empty state. Likes and comments are sent to the server and then applied to the
 * local list. Inline video is released when its row scrolls away and when the fragment pauses, is
 * hidden or is destroyed. headerView and emptyData must be set and setMomentAdapter called before
 * any loader runs.
 */
package com.veltato.motor.controller.fragment.circle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.adapter.MomentAdapter;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.ShowLocationActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.QuestionEntity;
import com.veltato.motor.model.entity.QuestionListEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds on BaseListFragment, which supplies page, size, TAG, the recycler view, nestScrollView,
 * the dialogs and the get/post request helpers used throughout.
 */
public abstract class BaseMomentFragment extends BaseListFragment {

    /**
     * Handed to the adapter's constructor in setMomentAdapter, so it must be assigned before that
     * call.
     */
    public View headerView;
    LinearLayoutManager linearLayoutManager;
    public MomentAdapter momentAdapter;
    /**
     * Backing list given to the adapter; loaders clear it on page 1 and append through dealRepeat,
     * and every click handler indexes into it by adapter position.
     */
    public List<MomentEntity> moments = new ArrayList<>();
    /**
     * One map reused by every request; each method clears it before filling it, so keys such as
     * topicId, type or commentId from an earlier call are not sent again.
     */
    Map<String, Object> params = new HashMap<>();
    /**
     * Minimum gap in milliseconds between two accepted item clicks in isFastClick.
     */
    private static final int CLICK_TIME = 500;
    /**
     * Static, so the click window is shared by every instance of this class.
     */
    private static long lastClickTime;
    /**
     * Set through setEmptyData; the loaders call it with no null check, so it must be set before
     * the first response arrives.
     */
    EmptyData emptyData;

    private int position_play = -1;
    private boolean isLooper = false;
    private int looperFlag = 0;


    /**
     * Must run before any loader or click, since their callbacks use momentAdapter and the layout
     * manager without null checks; each call adds another divider decoration and scroll listener.
     */
    public void setMomentAdapter() {
        momentAdapter = new MomentAdapter(activity, moments, headerView);
        momentAdapter.setOnMomentListener(onMomentListener);
        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragment_circle_common_recyview.setLayoutManager(linearLayoutManager);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(mContext));
        fragment_circle_common_recyview.setAdapter(momentAdapter);


        // Stops inline video once the row that plays it scrolls off screen.
        fragment_circle_common_recyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem = 0;
            int lastVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.i(TAG, "onScrolled: firstVisibleItem" + firstVisibleItem + "  lastVisibleItem" + lastVisibleItem + "   getPlayPosition" + GSYVideoManager.instance().getPlayPosition());
                // Only a non-negative play position is checked, and only for videos started with
                // MomentAdapter's tag, so players owned by other screens are left alone.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {

                    int lastPlayPosition = Math.abs(GSYVideoManager.instance().getPlayPosition());
                    if (GSYVideoManager.instance().getPlayTag().equals(MomentAdapter.TAG)) {
                        // With rows 3 to 7 visible and row 9 playing, the video is released and
                        // the list redrawn; in full screen it keeps playing whatever the scroll.
                        if ((lastPlayPosition < firstVisibleItem || lastPlayPosition > lastVisibleItem) && !GSYVideoManager.isFullState(activity)) {
                            //滑出可见范围，且非全屏状态时才停止播放
                            GSYVideoManager.releaseAllVideos();
                            //刷新界面，让正在播放的视频列表停止播放
                            momentAdapter.notifyDataSetChanged();

                        }
                    }
                }


            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Becoming hidden, for example when swiped away in a pager, stops any playing video.
        if (!isVisibleToUser) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause keeps video sound from going on while another screen is in front.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Null until setMomentAdapter has run.
        return momentAdapter;
    }

    /**
     * Appends each item of incoming to original unless an item with the same non-empty id is already
     * there. With original ids [a, b] and incoming ids [b, c, c], original becomes [a, b, c].
     */
    private void dealRepeat(List<MomentEntity> original, List<MomentEntity> incoming) {
        // On an empty original every incoming item is taken without checks, so duplicates inside
        // the first batch are kept; with incoming ids [c, c] the list becomes [c, c].
        if (original == null || original.size() <= 0) {
            original.addAll(incoming);
        } else {
            for (int i = 0; i < incoming.size(); i++) {
                MomentEntity momentEntity = incoming.get(i);
                boolean hasAdd = false;
                // The reversed copy is rebuilt for each incoming item, so items appended earlier
                // in this same loop are also compared, and the newest items are compared first.
                List<MomentEntity> backup = new ArrayList<>();
                backup.addAll(original);
                Collections.reverse(backup);

                for (int j = 0; j < backup.size(); j++) {
                    MomentEntity originalItem = backup.get(j);
                    // Items whose id is empty on either side never match, so they are always
                    // appended.
                    if (!TextUtils.isEmpty(originalItem.id) && !TextUtils.isEmpty(momentEntity.id)) {
                        if (originalItem.id.equals(momentEntity.id)) {
                            //数据重复
                            hasAdd = true;
                            break;
                        }
                    }
                }

                if (!hasAdd) {
                    original.add(momentEntity);
                }
            }
        }


    }

    /**
     * 提问列表
     */
    public void getASK(UserEntity userEntity) {
        params.clear();
        params.put("page", page);
        params.put("size", size);
        String api = "";
        // With a user the request is for that user's questions through tagUserId; without one the
        // hot list is requested.
        if (userEntity != null) {
            params.put("tagUserId", userEntity.userId);
            api = "https://api.example/wx/wx/questions/";
        } else {
            api = "https://api.example/wx/wx/questions/hot";
        }


        getWithoutProgress(api, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {

                try {
                    Log.i(TAG, "onRequestSuccess: " + response);
                    // Stops the refresh indicator before parsing, so it stops even when parsing
                    // throws below.
                    fragment_circle_common_recyview.refreshComplete();
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    if (!TextUtils.isEmpty(response)) {
                        // An UNAUTHORIZED error clears the list and hands control to the host
                        // through logOut; nothing else in the response is read.
                        if ("UNAUTHORIZED".equals(jsonObject.getString("error"))) {
                            moments.clear();
                            emptyData.logOut();
                            momentAdapter.notifyDataSetChanged();
                            fragment_circle_common_recyview.invalidate();
                            return;
                        }
                    }


                    // Each question is turned into a MomentEntity so the adapter can render it
                    // like any other moment.
                    QuestionListEntity questionListEntity = JSONObject.parseObject(response, QuestionListEntity.class);
                    List<QuestionEntity> list = questionListEntity.getData().getItems();
                    List<MomentEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        QuestionEntity questionEntity = list.get(i);
                        MomentEntity momentEntity = new MomentEntity();
                        momentEntity.setQuestionToMoment(questionEntity);
                        dataList.add(momentEntity);
                    }


                    LogUtil.v(TAG, "size " + list.size());
                    // Page 1 is a refresh, so the new data replaces the list rather than extending
                    // it.
                    if (page == 1) {
                        moments.clear();
                    }

                    if (dataList.size() > 0) {
                        dealRepeat(moments, dataList);
                        // Page advances only on a full page. With size 10, ten items move the next
                        // request to page 2; seven items leave page unchanged and set no-more, so
                        // a later load re-requests the same page and dealRepeat drops the repeats.
                        if (dataList.size() == size) {
                            page++;
                        }
                    }
                    if (dataList.size() < size) {
                        fragment_circle_common_recyview.setNoMore(true);
                    }

                    // The empty state is shown only when the first page brings nothing; otherwise
                    // the list is made visible and nestScrollView hidden.
                    if (page == 1 && moments.size() == 0) {
                        //页面为空显示，默认值
                        emptyData.empty();
                    } else {
                        fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                        nestScrollView.setVisibility(View.GONE);
                    }

                    momentAdapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.invalidate();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String response, int errorCode) {
                // Server and connection failures only stop the refresh indicator; the list keeps
                // its content.
                fragment_circle_common_recyview.refreshComplete();
            }

            @Override
            public void onConnectionFailed() {
                fragment_circle_common_recyview.refreshComplete();
            }
        });


    }

    /**
     * 推荐 or 话题
     */
    public void getMoments(int recommend, String topicId, int isfollowed) {
        Log.i(TAG, "getMoments:  recommend" + recommend + "  topicId " + topicId + "  isfollowed " + isfollowed + "page" + page + "size" + size + "  " + GlobalConstants.DOMAIN + "/article/search/feedAndArticle");
        params.clear();

        params.put("page", page);
        params.put("size", size);
        params.put("recommend", recommend);
        params.put("isfollowed", isfollowed);
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }


        // Sent as a POST; recommend and isfollowed are always sent, topicId only when it is
        // non-empty.
        postWithoutProgress(GlobalConstants.DOMAIN + "/article/search/feedAndArticle", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {

                Log.i(TAG, "onRequestSuccess: " + response);
                fragment_circle_common_recyview.refreshComplete();
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    if ("UNAUTHORIZED".equals(jsonObject.getString("error"))) {
                        moments.clear();
                        emptyData.logOut();
                        momentAdapter.notifyDataSetChanged();
                        fragment_circle_common_recyview.invalidate();
                        return;
                    }
                }
                // The value returned by parseResult is read as an object whose records array holds
                // this page's moments.
                JSONObject dataOBJ = JSON.parseObject(parseResult(response));
                List<MomentEntity> dataList = JSON.parseArray(dataOBJ.getString("records"), MomentEntity.class);

                LogUtil.v(TAG, "size " + dataList.size());
                if (page == 1) {
                    // The raw page-1 records are cached under one key shared by every getMoments
                    // call, whatever its recommend, topic or follow filter, so the last first page
                    // loaded is what the offline fallback shows.
                    SharedPrefsUtil.putValue(mContext, "cache_recommend_dynamic", dataOBJ.getString("records"));
                }
                if (page == 1) {
                    moments.clear();
                }

                if (dataList != null && dataList.size() > 0) {
                    dealRepeat(moments, dataList);
                    if (dataList.size() == size) {
                        page++;
                    }
                }
                // Fewer items than size, including none, means the server has no more pages.
                if (dataList.size() < size) {
                    fragment_circle_common_recyview.setNoMore(true);
                }

                if (page == 1 && moments.size() == 0) {
                    //页面为空显示，默认值
                    emptyData.empty();
                } else {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    nestScrollView.setVisibility(View.GONE);
                }

                momentAdapter.notifyDataSetChanged();
                fragment_circle_common_recyview.invalidate();


            }

            @Override
            public void onServerError(String response, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();

            }

            @Override
            public void onConnectionFailed() {
                // This callback can arrive after the fragment's views or activity are gone, so it
                // returns before touching them.
                if (fragment_circle_common_recyview == null || getActivity().isDestroyed()) {
                    return;
                }
                fragment_circle_common_recyview.refreshComplete();

                //无网络时显示缓存的首页数据
                String cacheRecommendDynamic = SharedPrefsUtil.getValue(mContext, "cache_recommend_dynamic", "");
                if (!TextUtils.isEmpty(cacheRecommendDynamic)) {
                    // The cache is applied only when the list is empty, so rows already on screen
                    // are not replaced; page and the no-more flag are left unchanged.
                    if (moments != null && moments.size() <= 0) {
                        List<MomentEntity> dataList = JSON.parseArray(cacheRecommendDynamic, MomentEntity.class);
                        moments.addAll(dataList);
                        momentAdapter.notifyDataSetChanged();
                    }
                }


            }
        });

    }

    /**
     * 获取我的动态或文章列表
     */
    public void getMyMoment(String userId, int currentType) {
        params.clear();
        params.put("userId", userId);
        params.put("page", page);
        params.put("size", size);
        String api = "";

        // Type 0 requests the user's feeds under FEEDS_MODEL and type 1 their articles under
        // /article.
        switch (currentType) {
            case 0:
                // 动态
                api = GlobalConstants.FEEDS_MODEL;
                break;
            case 1:
                // 翻译文章
                api = GlobalConstants.DOMAIN + "/article";
                break;
            case 2:
                api = "";
                break;

        }


        getWithoutProgress(api, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {
                Log.i(TAG, "onRequestSuccess:111 " + response);
                fragment_circle_common_recyview.refreshComplete();
                JSONObject dataOBJ = JSON.parseObject(parseResult(response));
                List<MomentEntity> dataList = new ArrayList<>();
                // Feeds come under the feeds key and articles under records; any other type leaves
                // dataList empty, which then sets no-more.
                if (currentType == 0) {
                    dataList = JSON.parseArray(dataOBJ.getString("feeds"), MomentEntity.class);
                } else if (currentType == 1) {
                    dataList = JSON.parseArray(dataOBJ.getString("records"), MomentEntity.class);
                }

                if (page == 1) {
                    moments.clear();
                }

                if (dataList != null && dataList.size() > 0) {
                    dealRepeat(moments, dataList);
                    // Unlike getASK and getMoments, page advances on any non-empty result, not
                    // just a full one; with size 10, four items move page to 2 and also set
                    // no-more.
                    page++;
                }
                momentAdapter.notifyDataSetChanged();
                fragment_circle_common_recyview.invalidate();

                if (dataList.size() < size) {
                    fragment_circle_common_recyview.setNoMore(true);
                }

                // Page has already advanced whenever data arrived, so page still being 1 here
                // means the first request came back empty.
                if (page == 1 && moments.size() == 0) {
                    //页面为空显示，默认值
                    emptyData.empty();
                } else {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    nestScrollView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onServerError(String response, int errorCode) {
                LogUtil.e(TAG, TAG + " Error result = " + response);
                // The error body still goes through parseResult, whose return value is not used
                // here.
                parseResult(response);
                fragment_circle_common_recyview.refreshComplete();
            }
        });

    }

    /**
     * 获取我的Collect列表
     */
    public void getMyCollect(String userId, int currentType) {
        params.clear();
        params.put("userId", userId);
        params.put("page", page);
        params.put("size", size);
        String api = GlobalConstants.DOMAIN + "/collect/content/list";

        // currentType 0 asks for collected feeds (type 1), 1 for articles (type 2), 3 for
        // questions (type 3); any other value sends no type.
        if (currentType == 0) {
            // 动态
            params.put("type", 1);
        } else if (currentType == 1) {
            params.put("type", 2);
            // 翻译文章
        } else if (currentType == 3) {
            params.put("type", 3);
            // question
        }


        getWithoutProgress(api, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {
                Log.i(TAG, "onRequestSuccess:111 " + response);
                fragment_circle_common_recyview.refreshComplete();
                JSONObject dataOBJ = JSON.parseObject(parseResult(response));
                List<MomentEntity> dataList = new ArrayList<>();
                dataList = JSON.parseArray(dataOBJ.getString("records"), MomentEntity.class);
                // Collected questions carry their comment under comment, so it is also placed in
                // questionsCommentVO for the question rows.
                if (currentType == 3) {
                    for (int i = 0; i < dataList.size(); i++) {
                        MomentEntity momentEntity = dataList.get(i);
                        momentEntity.questionsCommentVO = momentEntity.comment;
                    }
                }

                if (page == 1) {
                    moments.clear();
                }

                if (dataList != null && dataList.size() > 0) {
                    dealRepeat(moments, dataList);
                    page++;
                }
                // Tells the adapter the rows are collections before it redraws them.
                momentAdapter.setCollect(true);
                momentAdapter.notifyDataSetChanged();
                fragment_circle_common_recyview.invalidate();

                if (dataList.size() < size) {
                    fragment_circle_common_recyview.setNoMore(true);
                }

                if (page == 1 && moments.size() == 0) {
                    //页面为空显示，默认值
                    emptyData.empty();
                } else {
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    nestScrollView.setVisibility(View.GONE);
                }


            }

            @Override
            public void onServerError(String response, int errorCode) {
                LogUtil.e(TAG, TAG + " Error result = " + response);
                parseResult(response);
                fragment_circle_common_recyview.refreshComplete();
            }
        });

    }

    /**
     * Returns true for a click within CLICK_TIME of the last accepted one, without moving the
     * window. Accepted at 1000 ms, a click at 1300 ms is rejected and one at 1600 ms is accepted
     * and becomes the new reference.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_TIME) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }


    /**
     * Receives the adapter's row events and turns them into screens, dialogs and requests against
     * the moments list.
     */
    public MomentAdapter.OnMomentListener onMomentListener = new MomentAdapter.OnMomentListener() {
        @Override
        public void onItemClick(int position) {
            if (isFastClick()) {
                return;
            }
            MomentEntity momentEntity = moments.get(position);
            // An empty id is filled from the field that matches the moment's type and stored on
            // the entity, so later likes, comments and removal by id see it too.
            if (TextUtils.isEmpty(momentEntity.id)) {

                if (momentEntity.type == 0) {
                    //动态
                    momentEntity.id = momentEntity.feedId;
                } else if (momentEntity.type == 1 || momentEntity.type == 2) {
                    momentEntity.id = momentEntity.articleId;
                } else if (momentEntity.type == 3) {
                    //提问
                    momentEntity.id = momentEntity.questionsId;
                }

            }
            Log.i(TAG, "onItemClick: " + position + "  " + momentEntity.type + " " + momentEntity.id);


            Intent intent = null;
            // Type selects the detail screen: 0 dynamic, 1 article, 2 translation, 3 question.
            if (momentEntity.type == 0) {
                //1.动态
                intent = new Intent(mContext, DynamicDetailActivity.class);
            } else if (momentEntity.type == 1) {
                //2.文章
                intent = new Intent(mContext, ArticleDetailActivity.class);
            } else if (momentEntity.type == 2) {
                //3.翻译
                intent = new Intent(mContext, TransDetailActivity.class);
            } else if (momentEntity.type == 3) {
                //4.提问
                intent = new Intent(mContext, AskDetailActivity.class);
            }
            intent.putExtra("momentId", momentEntity.id);
            intent.putExtra("position", position);
            // Request code 12289 together with the position extra lets onActivityResult update the
            // same row when the detail screen returns.
            activity.startActivityForResult(intent, 12289);


        }

        @Override
        public void onLikeClick(int position, String momentId, TextView refreshTv, ImageView imageView) {
            // Likes and comments need a login; without one the login screen opens and the action
            // is dropped.
            if (!MotorApplication.getInstance().isLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }

            like(momentId, position, refreshTv, imageView);
        }

        @Override
        public void onCommentClick(int position) {
            if (!MotorApplication.getInstance().isLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            // The comment dialog is shared, and each open replaces its commit listener, so the
            // text is sent for the row that opened it most recently.
            commentDialog.setOnCommitListener(content -> comment(true, position, 0, content)).show();
            showSoftKeyboard(commentDialog.getEditText());
        }

        @Override
        public void onCommentMomentClick(int moment_position, int comment_position) {
            if (!MotorApplication.getInstance().isLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
                return;
            }
            // Same as a moment comment, but the submitted text is sent as a reply to the comment
            // at comment_position.
            commentDialog.setOnCommitListener(content -> comment(false, moment_position, comment_position, content)).show();
            showSoftKeyboard(commentDialog.getEditText());
        }

        @Override
        public void onPhotoClick(int postion, String othersId) {
            //头像
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Checks the activity on top of the running task and skips opening a profile when a
            // UserCenterActivity is already in front; othersId is passed both as is and with its
            // hyphens removed.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            Log.i(TAG, "onPhotoClick: " + cn.getClassName());
            //不重复调用 防崩溃
            if (!cn.getClassName().contains("UserCenterActivity")) {
                UserCenterActivity.StartUserCenterActivity(mContext, othersId, othersId.replace("-", ""));
            }
        }

        @Override
        public void onScanClick(int postion) {

        }

        @Override
        public void onLocationClick(int position) {
            MomentEntity momentEntity = moments.get(position);
            Intent intent = new Intent(mContext, ShowLocationActivity.class);
            // The whole entity is handed to the location screen as an extra.
            intent.putExtra("momentEntity", momentEntity);
            mContext.startActivity(intent);
        }

        @Override
        public void onImagesClick(int position, int index, String[] images) {
            // index is the tapped image's position within images.
            ScanBigPictureActivity.showBigPic(index, images, activity);

        }
    };

    /**
     * Sends a like toggle for the moment; the local like state is flipped only after the server
     * answers, and is not read from the response.
     */
    private void like(String momentId, final int position, final TextView refreshTv, final ImageView imageView) {
        params.clear();
        params.put("feedId", momentId);
        params.put("targetUserId", moments.get(position).userId);
        loadingDialog.show();
        postWithoutProgress(GlobalConstants.FEEDS_MODEL + "/like", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {
                dismissLoadingDialog();

                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
                // With hasLike true and likeCount 5, the row becomes unliked with 4 shown; from 1
                // it drops to 0 and the counter text is cleared.
                if (moments.get(position).hasLike) {
                    //已点赞
                    moments.get(position).likeCount--;
                    moments.get(position).hasLike = false;
                } else {
                    //未点赞
                    moments.get(position).likeCount++;
                    moments.get(position).hasLike = true;
                }
                refreshTv.setSelected(moments.get(position).hasLike);
                imageView.setSelected(moments.get(position).hasLike);
                if (moments.get(position).likeCount > 0) {
                    refreshTv.setText(String.valueOf(moments.get(position).likeCount));
                } else {
                    refreshTv.setText("");
                }
            }

            @Override
            public void onServerError(String response, int errorCode) {
                dismissLoadingDialog();
                parseResult(response);
            }
        });
    }

    /**
     * isMoment true comments on the moment itself; false replies to the comment at
     * comment_position within that moment.
     */
    private void comment(boolean isMoment, int moment_position, int comment_position, final String content) {

        loadingDialog.show();
        final MomentEntity momentEntity = moments.get(moment_position);
        params.clear();
        //去回复谁
        params.put("feedId", momentEntity.id);
        // A reply also sends the id of the comment being answered.
        if (!isMoment) {
            //回复某条评论
            CommentEntity commentEntity = momentEntity.commentData.comments.get(comment_position);
            params.put("commentId", commentEntity.commentId);
        }

        params.put("targetUserId", momentEntity.userId);
        params.put("content", content);
        postWithoutProgress(GlobalConstants.FEEDS_MODEL + "/comment", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String response, Object data) {
                dismissLoadingDialog();
                commentDialog.dismiss();
                LogUtil.e(TAG, "Success result = " + response);
                JSONObject jsonObject = JSON.parseObject(parseResult(response));
                String commentId = jsonObject.getString("commentId");
                // The new comment is built locally from the sent text, the returned commentId and
                // the logged-in user's profile.
                CommentEntity commentEntity = new CommentEntity();
                commentEntity.content = content;
                commentEntity.feedId = momentEntity.id;
                commentEntity.nickname = MotorApplication.getInstance().getUserInfo().nickname;
                commentEntity.username = commentEntity.nickname;
                commentEntity.commentId = commentId;
                commentEntity.userId = MotorApplication.getInstance().getUserInfo().userId;
                commentEntity.headimgUrl = MotorApplication.getInstance().getUserInfo().headimgUrl;

                if (!isMoment) {
                    //回复某条评论
                    commentEntity.replyId = momentEntity.commentData.comments.get(comment_position).commentId;
                    commentEntity.replyUserId = momentEntity.commentData.comments.get(comment_position).userId;
                    commentEntity.replyUsername = momentEntity.commentData.comments.get(comment_position).nickname;
                    commentEntity.replyContent = momentEntity.commentData.comments.get(comment_position).content;
                }

                if (isMoment) {
                    // The comment container is created only for moment comments; a reply needs an
                    // existing comment list to answer.
                    if (momentEntity.commentData == null) {
                        momentEntity.commentData = new MomentEntity.CommentEntities();
                    }
                }

                // Count goes up by one, and the new comment is put first by copying, clearing and
                // re-adding: [c1, c2] becomes [new, c1, c2].
                momentEntity.commentData.rowCount += 1;
                List<CommentEntity> comments = new ArrayList<>(momentEntity.commentData.comments);
                momentEntity.commentData.comments.clear();
                momentEntity.commentData.comments.add(commentEntity);
                momentEntity.commentData.comments.addAll(comments);
                //新评论只在本地插入到列表最前面并刷新
                momentAdapter.refreshComment(isMoment, moment_position, comment_position, commentEntity);
            }

            @Override
            public void onServerError(String response, int errorCode) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Error result = " + response);
                parseResult(response);
            }
        });

    }

    /**
     * Must be called before any loader returns, since responses call emptyData without a null
     * check.
     */
    public void setEmptyData(EmptyData emptyData) {
        this.emptyData = emptyData;
    }

    /**
     * Implemented by the host to show the empty page (empty) or react to an UNAUTHORIZED response
     * (logOut).
     */
    public interface EmptyData {
        void empty();

        void logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screens opened by onItemClick with code 12289 are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 12289) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                if (moments == null || moments.size() <= 0) {
                    return;
                }
                // A position equal to the size passes this check but fails position < size below,
                // so only rows 0 to size-1 are ever written.
                if (position > moments.size()) {
                    return;
                }
                // The detail screen returns the updated moment, which setMoment applies to the
                // existing row so the list keeps the same object.
                MomentEntity momentEntity = (MomentEntity) data.getSerializableExtra("moment");
                if (momentEntity == null) {
                    return;
                }

                if (moments != null && position < moments.size()) {
                    moments.get(position).setMoment(momentEntity);
                    momentAdapter.notifyDataSetChanged();
                }


            }

        }
    }


    /**
     * 消息刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final String id) {
        // Removes the first moment whose id equals the posted id; the loop stops right after the
        // removal, so shifted indexes are never read.
        Log.i(TAG, "onMessageEvent: 删除id" + id);
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < moments.size(); i++) {
                // Rows with an empty id are skipped, so they can never be removed this way.
                if (!TextUtils.isEmpty(moments.get(i).id)) {
                    if (moments.get(i).id.equals(id)) {
                        moments.remove(i);
                        break;
                    }
                }

            }
            // The adapter may not exist yet if an event arrives before setMomentAdapter has run.
            if (momentAdapter != null) {
                momentAdapter.notifyDataSetChanged();
            }
        }

    }
}
