/*
 * Base screen for the detail of a moment, article, reposted article or question. setView reads the
 * extras and wires the comment list. getDetail loads the post into momentEntity and calls the
 * subclass's showContent. getUserInfo and getComment add the author and pages of comments, and
 * showBottom and showAuthor redraw the header and action bar from that shared state. Every action
 * (follow, collect, like, comment, delete) needs the loaded post and, except for profile clicks, a
 * login. Each one picks its endpoint and id parameter through urlOf and idKey by currentType.
 * finish sends the changed post back to the caller unless it was deleted.
 */
package com.veltato.motor.controller.circle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DynamicCommentAdapter;
import com.veltato.motor.controller.ComplaintsActivity;
import com.veltato.motor.controller.MotorBaseListActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.dialog.CommentDialog;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情页基类：动态(0)、文章(1)、转载文章(2)、问答(3)。
 * <p>
 * Loads the post by the "momentId" extra through the type's info call, shows the author header,
 * the like / collect / follow / comment actions and the comment list (xRecyclerView). Subclasses
 * set {@link #type} and {@link #currentType} in setView, then call getDetail, and draw the body in
 * showContent. When the screen closes, the edited post goes back to the caller as "moment" with
 * the "position" it was opened with.
 */
public abstract class BaseDetailActivity extends MotorBaseListActivity implements DynamicCommentAdapter.OnCommentClickListener {

    /**
     * Base of the question service; the same host DynamicCommentFragment uses.
     */
    private static final String QUESTIONS_URL = "https://qa-service.example/wx/wx/questions";

    @BindView(R.id.head_follow_tv)
    public TextView head_follow_tv;
    @BindView(R.id.more_image_view)
    public ImageView more_image_view;
    @BindView(R.id.header_photo_layout)
    public FrameLayout header_photo_layout;
    @BindView(R.id.user_head_imageView)
    public CircleImageView user_head_imageView;
    @BindView(R.id.head_vip_ImageView)
    public ImageView head_vip_ImageView;
    @BindView(R.id.back_tv)
    public TextView back_tv;
    @BindView(R.id.dynamic_detail_collect_tv)
    public TextView dynamic_detail_collect_tv;
    @BindView(R.id.activity_dynamic_detail_comment_input2)
    public TextView activity_dynamic_detail_comment_input2;
    @BindView(R.id.appbar_layout)
    public AppBarLayout appbar_layout;
    @BindView(R.id.title_text_center)
    public TextView title_text_center;
    @BindView(R.id.head_user_name_tv)
    public TextView head_user_name_tv;
    @BindView(R.id.like_bottom_layout)
    public LinearLayout like_bottom_layout;
    @BindView(R.id.activity_dynamic_detail_comment_count)
    public TextView activity_dynamic_detail_comment_count;
    @BindView(R.id.dynamic_detail_like_iv)
    public ImageView dynamic_detail_like_iv;
    @BindView(R.id.comment_layout)
    public LinearLayout comment_layout;
    @BindView(R.id.activity_dynamic_detail_photo_container)
    public FrameLayout activity_dynamic_detail_photo_container;
    @BindView(R.id.activity_dynamic_detail_photo)
    public CircleImageView activity_dynamic_detail_photo;
    @BindView(R.id.activity_dynamic_detail_name)
    public TextView activity_dynamic_detail_name;
    @BindView(R.id.activity_dynamic_detail_follow)
    public TextView activity_dynamic_detail_follow;
    @BindView(R.id.vip_ImageView)
    public ImageView vip_ImageView;
    @BindView(R.id.activity_dynamic_detail_time)
    public TextView activity_dynamic_detail_time;
    @BindView(R.id.activity_dynamic_detail_address)
    public TextView activity_dynamic_detail_address;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.activity_dynamic_detail_like_count)
    public TextView activity_dynamic_detail_like_count;
    @BindView(R.id.activity_dynamic_detail_comment_iv)
    public ImageView activity_dynamic_detail_comment_iv;
    @BindView(R.id.collect_layout)
    public LinearLayout collect_layout;
    @BindView(R.id.dynamic_detail_collect_iv)
    public ImageView dynamic_detail_collect_iv;
    @BindView(R.id.view_countTv)
    public TextView view_countTv;
    @BindView(R.id.topic_tv)
    public TextView topic_tv;
    @BindView(R.id.all_comment_tv)
    public TextView all_comment_tv;
    @BindView(R.id.nestScrollView)
    public NestedScrollView nestScrollView;
    @BindView(R.id.container_layout)
    public LinearLayout container_layout;
    @BindView(R.id.layout_public_error)
    public ErrorPage layout_public_error;

    /**
     * Menu labels bound from resources; onMoreClick and onLongClick use them as their dialog
     * items.
     */
    @BindString(R.string.str_like_count)
    public String str_like_count;
    @BindString(R.string.str_comment_count)
    public String str_comment_count;
    @BindString(R.string.delete)
    public String str_delete;
    @BindString(R.string.report)
    public String str_report;
    @BindString(R.string.poster)
    public String str_poster;
    @BindString(R.string.cancel)
    public String str_cancel;
    @BindString(R.string.str_dynamic_delete)
    public String str_dynamic_delete;
    @BindString(R.string.str_dynamic_article)
    public String str_dynamic_article;
    @BindString(R.string.str_dynamic_report)
    public String str_dynamic_report;

    /**
     * The post shown; null until the info call has answered.
     */
    public MomentEntity momentEntity;
    /**
     * Id of the post (feedId, articleId or questionsId, by type).
     */
    public String feedId;
    /**
     * Type of the loaded post (0 moment, 1 article, 2 reposted article, 3 question).
     */
    public int type;
    /**
     * Type of this screen; picks the endpoints before the post is loaded.
     */
    public int currentType;
    /**
     * Position of the post in the caller's list, sent back with the result; -1 when none.
     */
    protected int position = -1;
    /**
     * The author, once getUserInfo has answered.
     */
    protected UserEntity userEntity;
    /**
     * Shared with the adapter: change it in place only.
     */
    protected List<CommentEntity> commentEntities = new ArrayList<>();
    /**
     * Reads commentEntities directly, so every change to that list needs a notify call on this
     * adapter.
     */
    protected DynamicCommentAdapter commentAdapter;
    /**
     * One dialog serves both comments and replies; its commit listener is replaced each time it
     * opens.
     */
    protected CommentDialog commentDialog;
    /**
     * True once the post was deleted here, so no result is sent back for it.
     */
    private boolean deleted;

    @Override
    public void setView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without this id getDetail returns at once, and the screen stays blank with no error
        // page.
        feedId = intent.getStringExtra("momentId");
        position = intent.getIntExtra("position", -1);

        back_tv.setOnClickListener(v -> finish());
        commentDialog = new CommentDialog(this);

        commentAdapter = new DynamicCommentAdapter(this, commentEntities);
        commentAdapter.setOnCommentClickListener(this);
        xRecyclerView.setAdapter(commentAdapter);
        xRecyclerView.setNestedScrollingEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        // Only onRefresh resets the page; onLoadMore asks for the current page, which getComment
        // advances after a full page.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getComment();
            }

            @Override
            public void onLoadMore() {
                getComment();
            }
        });
        layout_public_error.setVisibility(View.GONE);

        // The author row in the toolbar shows once the one in the content has scrolled away.
        setHeadVisible(false);
        // The offset goes negative as the bar collapses; e.g. with the content author row ending
        // at 300 px, an offset of -320 shows the toolbar row. The bottom > 0 test keeps it hidden
        // before layout, when 0 >= 0 would otherwise pass.
        appbar_layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) ->
                setHeadVisible(-verticalOffset >= activity_dynamic_detail_photo_container.getBottom()
                        && activity_dynamic_detail_photo_container.getBottom() > 0));
    }

    private void setHeadVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        header_photo_layout.setVisibility(visibility);
        head_user_name_tv.setVisibility(visibility);
        // Hiding always applies to the follow button, but it is shown only for someone else's
        // post.
        if (!visible || !isOwnPost()) {
            head_follow_tv.setVisibility(visibility);
        }
    }

    /**
     * Draws the body of the post; momentEntity is set when this runs.
     */
    public abstract void showContent();

    /**
     * Called when the user logs out while the screen is open.
     */
    public abstract void logOut();

    @Override
    public void loginOutMessage() {
        logOut();
    }

    /**
     * Shows the empty comment page.
     */
    public void empty() {
        layout_public_error.setErrorMessage("目前还没有评论哦~", R.drawable.ic_no_comment_default, false);
        layout_public_error.setVisibility(View.VISIBLE);
        xRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Picks the service by screen type; e.g. urlOf("/comment") with currentType 1 gives DOMAIN +
     * "/article/comment", and urlOf("") gives the bare base used for deletion.
     */
    private String urlOf(String path) {
        if (currentType == 0) {
            return GlobalConstants.FEEDS_MODEL + path;
        } else if (currentType == 3) {
            return QUESTIONS_URL + path;
        }
        return GlobalConstants.DOMAIN + "/article" + path;
    }

    /**
     * Name of the id parameter sent with each call; it must match the service urlOf picked for the
     * same currentType.
     */
    private String idKey() {
        if (currentType == 3) {
            return "questionsId";
        } else if (currentType == 1 || currentType == 2) {
            return "articleId";
        }
        return "feedId";
    }

    /**
     * Loads the post by feedId through the info call of the screen's type.
     */
    public void getDetail() {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        // params is a shared map, cleared before each request so keys from an earlier call are not
        // sent again.
        params.clear();
        params.put(idKey(), feedId);
        getWithProgress(urlOf("/info"), params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "getDetail() result = " + result);
                String json = parseResult(result);
                // An empty parsed result and a null entity both end in the load-error page instead
                // of showContent.
                MomentEntity entity = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, MomentEntity.class);
                if (entity == null) {
                    showLoadError();
                    return;
                }
                // The screen's own type wins, except that an article may come back as a repost.
                if (currentType == 0 || currentType == 3 || (entity.type != 1 && entity.type != 2)) {
                    entity.type = currentType;
                }
                // entity.id is the id every later call sends; when the response lacks the field,
                // the id from the intent is used.
                if (entity.type == 0) {
                    entity.id = TextUtils.isEmpty(entity.feedId) ? feedId : entity.feedId;
                } else if (entity.type == 3) {
                    entity.id = TextUtils.isEmpty(entity.questionsId) ? feedId : entity.questionsId;
                } else {
                    entity.id = TextUtils.isEmpty(entity.articleId) ? feedId : entity.articleId;
                }
                momentEntity = entity;
                showContent();
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getDetail() error = " + result);
                showLoadError();
            }
        });
    }

    private void showLoadError() {
        layout_public_error.setErrorMessage(getString(R.string.network_unavailable), R.drawable.ic_no_comment_default, false);
        layout_public_error.setVisibility(View.VISIBLE);
        xRecyclerView.setVisibility(View.GONE);
    }

    private boolean isOwnPost() {
        // False when logged out, before the post loads or when the post has no userId.
        return momentEntity != null && MotorApplication.getInstance().isLogin()
                && momentEntity.userId != null
                && momentEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId);
    }

    /**
     * Redraws the author row, time, place, view count and the like / comment / collect bar.
     */
    public void showBottom() {
        if (momentEntity == null) {
            return;
        }
        // The author row is redrawn with the rest, so a later follow or collect change refreshes
        // it too.
        showAuthor();
        activity_dynamic_detail_time.setText(momentEntity.createAt);
        if (TextUtils.isEmpty(momentEntity.location)) {
            activity_dynamic_detail_address.setVisibility(View.GONE);
        } else {
            activity_dynamic_detail_address.setVisibility(View.VISIBLE);
            activity_dynamic_detail_address.setText(momentEntity.location);
        }
        // The view count text is assembled here and is not taken from resources.
        view_countTv.setText(momentEntity.viewCount + "次浏览");
        if (momentEntity.type == 3) {
            activity_dynamic_detail_comment_input2.setText(getString(R.string.str_comment_ask_hint));
        }

        dynamic_detail_like_iv.setSelected(momentEntity.hasLike);
        activity_dynamic_detail_like_count.setSelected(momentEntity.hasLike);
        activity_dynamic_detail_like_count.setText(String.valueOf(momentEntity.likeCount));
        activity_dynamic_detail_comment_count.setText(String.valueOf(momentEntity.commentCount));
        dynamic_detail_collect_tv.setText(momentEntity.hasCollect ? "已收藏" : "收藏");
        dynamic_detail_collect_iv.setSelected(momentEntity.hasCollect);
        // The count starts from commentCount; getComment overwrites it with the server's row count
        // when one comes back.
        all_comment_tv.setText("全部评论(" + momentEntity.commentCount + ")");
    }

    /**
     * Fills both author rows from the loaded author, or from the post until the author is in.
     */
    private void showAuthor() {
        // Prefers the fetched author, whose data is newer, and falls back to the copy embedded in
        // the post.
        String nickname = userEntity != null ? userEntity.nickname : momentEntity.nickname;
        String headimgUrl = userEntity != null ? userEntity.headimgUrl : momentEntity.headimgUrl;
        activity_dynamic_detail_name.setText(nickname);
        head_user_name_tv.setText(nickname);
        // With no image URL both photos keep whatever they showed before.
        if (!TextUtils.isEmpty(headimgUrl)) {
            activity_dynamic_detail_photo.setImageWithURL(this, headimgUrl);
            user_head_imageView.setImageWithURL(this, headimgUrl);
        }
        if (userEntity != null) {
            setVipInfo(vip_ImageView, userEntity);
            setVipInfo(head_vip_ImageView, userEntity);
        }
        if (isOwnPost()) {
            activity_dynamic_detail_follow.setVisibility(View.GONE);
            head_follow_tv.setVisibility(View.GONE);
        } else {
            int state = userEntity != null ? userEntity.isFollowed : momentEntity.isFollowed;
            // Any unset or negative follow state (0 or below) is shown as not following.
            if (state <= 0) {
                state = UIUtils.FOLLOW_STATE_NOTHING;
            }
            activity_dynamic_detail_follow.setVisibility(View.VISIBLE);
            UIUtils.setFollowView(this, state, activity_dynamic_detail_follow);
            UIUtils.setFollowView1(this, state, head_follow_tv);
        }
    }

    /**
     * Loads the author (follow state, badge) and redraws the author rows.
     */
    public void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        params.clear();
        params.put("userId", userId);
        getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                String json = parseResult(result);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // userEntity is replaced even before the post loads; the redraw and the copied
                // follow state apply only once momentEntity exists, keeping both follow fields in
                // step.
                userEntity = JSON.parseObject(json, UserEntity.class);
                if (momentEntity != null && userEntity != null) {
                    momentEntity.isFollowed = userEntity.isFollowed;
                    showAuthor();
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getUserInfo() error = " + result);
            }
        });
    }

    /**
     * Loads the next page of comments (page 1 replaces the list).
     */
    public void getComment() {
        // Nothing can be fetched before the post id is known.
        if (momentEntity == null) {
            return;
        }
        params.clear();
        params.put(idKey(), momentEntity.id);
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress(urlOf("/comment"), params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // The loading footer is released before parsing, so a response that parses to
                // nothing still ends the load.
                xRecyclerView.refreshComplete();
                String json = parseResult(result);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(json);
                // The question service names its fields differently: total and items, against
                // rowCount and feeds or articles for the others.
                Integer rowCount = jsonObject.getInteger(momentEntity.type == 3 ? "total" : "rowCount");
                String listKey = momentEntity.type == 0 ? "feeds" : momentEntity.type == 3 ? "items" : "articles";
                List<CommentEntity> list = JSON.parseArray(jsonObject.getString(listKey), CommentEntity.class);
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    commentEntities.clear();
                }
                if (list != null && list.size() > 0) {
                    addComments(list);
                    // With size 10, a page of 10 moves page to 2 for the next load; a page of 4
                    // sets no-more and leaves page as it is.
                    if (list.size() < size) {
                        xRecyclerView.setNoMore(true);
                    } else {
                        page++;
                    }
                } else {
                    xRecyclerView.setNoMore(true);
                }
                // The header count follows the server total only when the response carries one.
                if (rowCount != null) {
                    all_comment_tv.setText("全部评论(" + rowCount + ")");
                }
                commentAdapter.notifyDataSetChanged();
                // An empty list after this page swaps in the empty page; otherwise the list is
                // shown again.
                if (commentEntities.isEmpty()) {
                    empty();
                } else {
                    layout_public_error.setVisibility(View.GONE);
                    xRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                xRecyclerView.refreshComplete();
                LogUtil.e(TAG, "getComment() error = " + result);
            }
        });
    }

    /**
     * Appends the comments whose ids are not in the list yet.
     */
    private void addComments(List<CommentEntity> list) {
        // Compares each new comment with every one already listed; a comment with a null commentId
        // never matches and is always added.
        for (CommentEntity entity : list) {
            boolean exists = false;
            for (CommentEntity other : commentEntities) {
                if (other.commentId != null && other.commentId.equals(entity.commentId)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                commentEntities.add(entity);
            }
        }
    }

    /**
     * Sets up the player for one video of the post; it is prepared only when played.
     */
    public void setVideoConfig(String url, MotorCoverVideo player) {
        // A null player or empty URL leaves the view untouched.
        if (player == null || TextUtils.isEmpty(url)) {
            return;
        }
        player.setUpLazy(url, true, null, null, "");
        // The cover image is requested from the video URL plus a fixed suffix, with icon_video as
        // the placeholder.
        player.loadCoverImage(url + "?vframe/jpg/offset/0", R.mipmap.icon_video);
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        // The fullscreen button is rewired to open this player in a fullscreen window of this
        // activity.
        player.getFullscreenButton().setOnClickListener(v -> player.startWindowFullscreen(this, false, true));
        player.setAutoFullWithSize(false);
        player.setReleaseWhenLossAudio(false);
        player.setShowFullAnimation(true);
        player.setIsTouchWiget(false);
    }

    private void openKeyboard(EditText editText) {
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the login screen and reports false, so the caller drops the action instead of queuing
     * it.
     */
    private boolean checkLogin() {
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    @OnClick({R.id.head_follow_tv, R.id.more_image_view, R.id.header_photo_layout,
            R.id.activity_dynamic_detail_comment_input2, R.id.like_bottom_layout,
            R.id.activity_dynamic_detail_comment_count, R.id.activity_dynamic_detail_photo_container,
            R.id.activity_dynamic_detail_name, R.id.activity_dynamic_detail_follow,
            R.id.activity_dynamic_detail_like_count, R.id.collect_layout})
    public void onClick(View view) {
        // Every click is ignored until the post has loaded, since all handlers read momentEntity.
        if (momentEntity == null) {
            return;
        }
        int id = view.getId();
        // Profile clicks need no login; the user id is passed once as is and once with its dashes
        // removed.
        if (id == R.id.header_photo_layout || id == R.id.activity_dynamic_detail_photo_container
                || id == R.id.activity_dynamic_detail_name) {
            if (!TextUtils.isEmpty(momentEntity.userId)) {
                UserCenterActivity.StartUserCenterActivity(this, momentEntity.userId, momentEntity.userId.replace("-", ""));
            }
            return;
        }
        if (id == R.id.activity_dynamic_detail_comment_count) {
            // Collapses the header so the comment list comes into view.
            appbar_layout.setExpanded(false, true);
            return;
        }
        // Everything below needs a logged-in user.
        if (!checkLogin()) {
            return;
        }
        if (id == R.id.head_follow_tv || id == R.id.activity_dynamic_detail_follow) {
            onFollowClick();
        } else if (id == R.id.more_image_view) {
            onMoreClick();
        } else if (id == R.id.activity_dynamic_detail_comment_input2) {
            // The dialog takes its hint from the input row's current text, and its commit posts a
            // top-level comment.
            commentDialog.setOnCommitListener(content -> comment(false, 0, content))
                    .setHint(activity_dynamic_detail_comment_input2.getText().toString())
                    .show();
            openKeyboard(commentDialog.getEditText());
        } else if (id == R.id.like_bottom_layout || id == R.id.activity_dynamic_detail_like_count) {
            // Position -1 tells onLikeClick to like the post itself.
            onLikeClick(-1, activity_dynamic_detail_like_count);
        } else if (id == R.id.collect_layout) {
            onCollectClick();
        }
    }

    private void onFollowClick() {
        final String userId = momentEntity.userId;
        // Same preference as showAuthor: the fetched author's state first, then the post's.
        int state = userEntity != null ? userEntity.isFollowed : momentEntity.isFollowed;
        // Following or mutual asks for confirmation before unfollowing; any other state follows at
        // once.
        if (state == UIUtils.FOLLOW_STATE_FOLLOWED || state == UIUtils.FOLLOW_STATE_MUTAL) {
            listDialog.create("", new String[]{"不再关注"}, (result, which) -> {
                loadingDialog.show();
                unFollow(userId, new OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        dismissLoadingDialog();
                        // The new state is derived from the state captured when the button was
                        // tapped.
                        setFollowState(UIUtils.setUnFollow(state));
                        MotorApplication.getInstance().updateFollowCount(false);
                    }

                    @Override
                    public void onHandleErrorResult(String result) {
                        dismissLoadingDialog();
                        parseResult(result);
                    }
                });
            }, "#FB613D").show();
        } else {
            loadingDialog.show();
            follow(userId, new OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    dismissLoadingDialog();
                    // An unset state is normalised to not-following before UIUtils turns it into
                    // the followed state.
                    setFollowState(UIUtils.setFollow(state <= 0 ? UIUtils.FOLLOW_STATE_NOTHING : state));
                    MotorApplication.getInstance().updateFollowCount(true);
                }

                @Override
                public void onHandleErrorResult(String result) {
                    dismissLoadingDialog();
                    parseResult(result);
                }
            });
        }
    }

    /**
     * Both copies are written because showAuthor reads userEntity first and the returned post
     * carries momentEntity.
     */
    private void setFollowState(int state) {
        momentEntity.isFollowed = state;
        if (userEntity != null) {
            userEntity.isFollowed = state;
        }
        showAuthor();
    }

    /**
     * Poster and delete for one's own post; poster and report for others'.
     */
    private void onMoreClick() {
        // Ownership is fixed when the menu opens; the last item means delete or report by it.
        final boolean own = isOwnPost();
        String[] items = own ? new String[]{str_poster, str_delete} : new String[]{str_poster, str_report};
        listDialog.create("", items, (result, which) -> {
            if (which == 0) {
                UserEntity author = userEntity;
                if (author == null) {
                    author = new UserEntity();
                    author.userId = momentEntity.userId;
                    author.nickname = momentEntity.nickname;
                    author.headimgUrl = momentEntity.headimgUrl;
                }
                PosterActivity.Companion.startPoster(this, author, momentEntity);
            } else if (own) {
                // Deletion runs only after the prompt is confirmed.
                promptDialog.create(str_dynamic_delete, "删除后将无法恢复，确定删除吗？", str_delete, this::deletePost).show();
            } else {
                Intent intent = new Intent(this, ComplaintsActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("targetId", momentEntity.id);
                startActivity(intent);
            }
        }).show();
    }

    private void deletePost() {
        // The id goes in the query string; e.g. on an article screen the URL is the article base
        // plus "?articleId=" and the post id.
        String url = urlOf("") + "?" + idKey() + "=" + momentEntity.id;
        deleteWithProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // Returns only when the parsed result is empty and the body carries an error
                // field; any other answer counts as a successful delete.
                if (TextUtils.isEmpty(parseResult(result)) && !TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    return;
                }
                // Set before finish so finish sends no result for a post that no longer exists.
                deleted = true;
                ToastUtils.showShortToast(BaseDetailActivity.this, "删除成功");
                // Lists drop the post with this id.
                EventBus.getDefault().post(momentEntity.id);
                finish();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    private void onCollectClick() {
        params.clear();
        String url;
        // The request depends on the current flag: removal sends a one-element id list, adding
        // sends a type and the target id.
        if (momentEntity.hasCollect) {
            url = GlobalConstants.DOMAIN + "/collect/batch/delete";
            params.put("idList", new String[]{momentEntity.id});
        } else {
            url = GlobalConstants.DOMAIN + "/collect";
            // Collect types: 1 moment, 2 article, 3 question.
            params.put("type", momentEntity.type == 0 ? 1 : momentEntity.type == 3 ? 3 : 2);
            params.put("targetId", momentEntity.id);
        }
        postWithProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // An error field leaves the state unchanged; otherwise the flag is flipped locally
                // and redrawn without reloading the post.
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                momentEntity.hasCollect = !momentEntity.hasCollect;
                showBottom();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    /**
     * Posts a comment, or a reply to the comment at commentPosition.
     */
    private void comment(boolean isReply, int commentPosition, String content) {
        // Empty text is ignored and the dialog stays open.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        params.clear();
        params.put(idKey(), momentEntity.id);
        // The target is read now, by its index in the list at commit time.
        CommentEntity target = isReply ? commentEntities.get(commentPosition) : null;
        if (target != null) {
            // Posts of types below 3 send commentId and the author as targetUserId; questions send
            // replyId and no target user.
            params.put(momentEntity.type < 3 ? "commentId" : "replyId", target.commentId);
        }
        if (momentEntity.type < 3) {
            params.put("targetUserId", momentEntity.userId);
        }
        params.put("content", content);
        postWithProgress(urlOf("/comment"), params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                String json = parseResult(result);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // The dialog closes only after the server accepted the comment, so text is kept on
                // failure.
                commentDialog.dismiss();
                hideSoftKeyboard();
                JSONObject jsonObject = JSON.parseObject(json);
                UserEntity me = MotorApplication.getInstance().getUserInfo();
                CommentEntity entity = new CommentEntity();
                // The new id comes back as commentId, or as id from the question service.
                entity.commentId = jsonObject.getString(momentEntity.type < 3 ? "commentId" : "id");
                entity.feedId = momentEntity.id;
                entity.questionsId = momentEntity.type == 3 ? momentEntity.id : null;
                entity.content = content;
                entity.username = entity.nickname = me.nickname;
                entity.userId = me.userId;
                entity.headimgUrl = me.headimgUrl;
                entity.createAt = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                // A reply records what it answers and leaves commentCount alone; only top-level
                // comments raise it.
                if (target != null) {
                    entity.replyId = target.commentId;
                    entity.replyUserId = target.userId;
                    entity.replyUsername = target.nickname;
                    entity.replyContent = target.content;
                } else {
                    momentEntity.commentCount++;
                }
                // The new comment goes to the top of the list, where the user sees it without
                // scrolling.
                commentEntities.add(0, entity);
                if (momentEntity.commentData == null) {
                    momentEntity.commentData = new MomentEntity.CommentEntities();
                }
                // rowCount rises for replies too; the preview keeps the first three entries, e.g.
                // of five comments items 0 to 2.
                momentEntity.commentData.rowCount++;
                momentEntity.commentData.comments.clear();
                for (int i = 0; i < Math.min(3, commentEntities.size()); i++) {
                    momentEntity.commentData.comments.add(commentEntities.get(i));
                }
                ToastUtils.showShortToast(BaseDetailActivity.this, R.string.str_comment_success);
                commentAdapter.notifyDataSetChanged();
                layout_public_error.setVisibility(View.GONE);
                xRecyclerView.setVisibility(View.VISIBLE);
                // Also redraws the count in the bar and the all-comments header from commentCount.
                showBottom();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    /**
     * Likes (or takes back the like of) the post when position is -1, else the comment there.
     */
    @Override
    public void onLikeClick(final int position, final TextView likeTextView) {
        if (!checkLogin() || momentEntity == null) {
            return;
        }
        params.clear();
        // A comment like sends the post id for questions, otherwise the comment's feedId, falling
        // back to the post id.
        if (position >= 0) {
            CommentEntity comment = commentEntities.get(position);
            params.put(idKey(), momentEntity.type == 3 ? momentEntity.id : (TextUtils.isEmpty(comment.feedId) ? momentEntity.id : comment.feedId));
            params.put("commentId", comment.commentId);
            if (momentEntity.type < 3) {
                params.put("targetUserId", comment.userId);
            }
        } else {
            params.put(idKey(), momentEntity.id);
            if (momentEntity.type < 3) {
                params.put("targetUserId", momentEntity.userId);
            }
        }
        postWithProgress(urlOf("/like"), params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                // position was captured at the tap; the comment at that index is toggled when the
                // answer arrives.
                if (position >= 0) {
                    CommentEntity comment = commentEntities.get(position);
                    comment.hasLike = !comment.hasLike;
                    comment.likeCount += comment.hasLike ? 1 : -1;
                    likeTextView.setSelected(comment.hasLike);
                    // A positive count is shown after two spaces; a count of zero shows nothing.
                    likeTextView.setText(comment.likeCount > 0 ? "  " + comment.likeCount : "");
                } else {
                    momentEntity.hasLike = !momentEntity.hasLike;
                    // The count never drops below zero, e.g. unliking at 0 stays 0.
                    momentEntity.likeCount = Math.max(0, momentEntity.likeCount + (momentEntity.hasLike ? 1 : -1));
                    showBottom();
                }
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    @Override
    public void onPhotoClick(int position) {
        // Opening a commenter's profile needs no login, the same as for the author.
        String userId = commentEntities.get(position).userId;
        if (!TextUtils.isEmpty(userId)) {
            UserCenterActivity.StartUserCenterActivity(this, userId, userId.replace("-", ""));
        }
    }

    @Override
    public void onContentClick(int position) {
        if (!checkLogin()) {
            return;
        }
        reply(position);
    }

    private void reply(int position) {
        // The reply hint is a resource prefix, the commenter's nickname and a colon.
        String hint = getString(R.string.str_colon_text) + commentEntities.get(position).nickname + ":";
        commentDialog.setOnCommitListener(content -> comment(true, position, content)).setHint(hint).show();
        openKeyboard(commentDialog.getEditText());
    }

    @Override
    public void onDeleteClick(int position) {
    }

    /**
     * Reply / copy / delete for one's own comment, reply / copy / report for others'.
     */
    @Override
    public void onLongClick(int position) {
        if (!checkLogin()) {
            return;
        }
        CommentEntity comment = commentEntities.get(position);
        // Ownership compares the comment's userId with the logged-in user; item 2 means delete or
        // report by it.
        boolean own = comment.userId != null && comment.userId.equals(MotorApplication.getInstance().getUserInfo().userId);
        listDialog.create("", new String[]{"回复", "复制", own ? str_delete : str_report}, (result, which) -> {
            if (which == 0) {
                reply(position);
            } else if (which == 1) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(comment.content);
                ToastUtils.showShortToast(this, "复制成功");
            } else if (own) {
                deleteComment(position);
            } else {
                Intent intent = new Intent(this, ComplaintsActivity.class);
                intent.putExtra("type", 6);
                intent.putExtra("targetId", comment.commentId);
                startActivity(intent);
            }
        }).show();
    }

    private void deleteComment(int position) {
        CommentEntity entity = commentEntities.get(position);
        // The post id and comment id both go in the query string.
        String url = urlOf("/comment") + "?" + idKey() + "=" + momentEntity.id + "&commentId=" + entity.commentId;
        deleteWithProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                // Removes by object, not index, so the right comment goes even if the list changed
                // while the request ran.
                commentEntities.remove(entity);
                // Only top-level comments lower the count, and never below zero.
                if (TextUtils.isEmpty(entity.replyId) && momentEntity.commentCount > 0) {
                    momentEntity.commentCount--;
                }
                commentAdapter.notifyDataSetChanged();
                showBottom();
                if (commentEntities.isEmpty()) {
                    empty();
                }
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    /**
     * Hands the edited post back to the list that opened it.
     */
    @Override
    public void finish() {
        // A result is sent only for a loaded post that was not deleted and was opened with a list
        // position.
        if (!deleted && momentEntity != null && position >= 0) {
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra("moment", momentEntity);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
