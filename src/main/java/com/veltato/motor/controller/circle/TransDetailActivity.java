/*
 * Shows a reposted article: it fetches the post by id, loads its link in the WebView and fills the
 * author header and the bottom like, collect and comment bar. A second request then loads the
 * author's profile, which replaces the name, avatar, VIP badge and follow state taken from the
 * post. Like, collect, follow and delete update the shared momentEntity only after the server
 * reports no error, then redraw from it. The comment sheet sends changes back through the two
 * EventBus handlers. On finish, the edited post goes back to the caller with its list position.
 */
package com.veltato.motor.controller.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.ComplaintsActivity;
import com.veltato.motor.controller.TopicDetailActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.fragment.circle.DynamicCommentFragment;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转载文章详情：the reposted outside article (its linkUrl) in a WebView, under the same author
 * header and like / collect / follow actions as the other detail screens. Comments open in the
 * DynamicCommentFragment sheet; the first three are previewed in comment_layout.
 */
public class TransDetailActivity extends BaseButterKnifeActivity {

    @BindView(R.id.activity_web_view)
    WebView activity_web_view;
    @BindView(R.id.activity_web_progress)
    ProgressBar activity_web_progress;
    @BindView(R.id.top_layout)
    RelativeLayout top_layout;
    @BindView(R.id.label_tv)
    TextView label_tv;
    @BindView(R.id.showLayout)
    LinearLayout showLayout;
    @BindView(R.id.head_follow_tv)
    TextView head_follow_tv;
    @BindView(R.id.more_image_view)
    ImageView more_image_view;
    @BindView(R.id.header_photo_layout)
    FrameLayout header_photo_layout;
    @BindView(R.id.user_head_imageView)
    CircleImageView user_head_imageView;
    @BindView(R.id.head_vip_ImageView)
    ImageView head_vip_ImageView;
    @BindView(R.id.back_tv)
    TextView back_tv;
    @BindView(R.id.dynamic_detail_collect_tv)
    TextView dynamic_detail_collect_tv;
    @BindView(R.id.activity_dynamic_detail_comment_input2)
    TextView activity_dynamic_detail_comment_input2;
    @BindView(R.id.title_text_center)
    TextView title_text_center;
    @BindView(R.id.head_user_name_tv)
    TextView head_user_name_tv;
    @BindView(R.id.like_bottom_layout)
    LinearLayout like_bottom_layout;
    @BindView(R.id.activity_dynamic_detail_comment_count)
    TextView activity_dynamic_detail_comment_count;
    @BindView(R.id.dynamic_detail_like_iv)
    ImageView dynamic_detail_like_iv;
    @BindView(R.id.comment_layout)
    LinearLayout comment_layout;
    @BindView(R.id.activity_dynamic_detail_photo_container)
    FrameLayout activity_dynamic_detail_photo_container;
    @BindView(R.id.activity_dynamic_detail_photo)
    CircleImageView activity_dynamic_detail_photo;
    @BindView(R.id.activity_dynamic_detail_name)
    TextView activity_dynamic_detail_name;
    @BindView(R.id.activity_dynamic_detail_follow)
    TextView activity_dynamic_detail_follow;
    @BindView(R.id.vip_ImageView)
    ImageView vip_ImageView;
    @BindView(R.id.activity_dynamic_detail_time)
    TextView activity_dynamic_detail_time;
    @BindView(R.id.activity_dynamic_detail_address)
    TextView activity_dynamic_detail_address;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.activity_dynamic_detail_like_count)
    TextView activity_dynamic_detail_like_count;
    @BindView(R.id.activity_dynamic_detail_comment_iv)
    ImageView activity_dynamic_detail_comment_iv;
    @BindView(R.id.collect_layout)
    LinearLayout collect_layout;
    @BindView(R.id.dynamic_detail_collect_iv)
    ImageView dynamic_detail_collect_iv;
    @BindView(R.id.view_countTv)
    TextView view_countTv;
    @BindView(R.id.topic_tv)
    TextView topic_tv;
    @BindView(R.id.all_comment_tv)
    TextView all_comment_tv;
    @BindView(R.id.container_layout)
    LinearLayout container_layout;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;

    @BindString(R.string.str_dynamic_report)
    String str_dynamic_report;
    @BindString(R.string.str_like_count)
    String str_like_count;
    @BindString(R.string.str_comment_count)
    String str_comment_count;
    @BindString(R.string.delete)
    String str_delete;
    @BindString(R.string.report)
    String str_report;
    @BindString(R.string.poster)
    String str_poster;
    @BindString(R.string.cancel)
    String str_cancel;
    @BindString(R.string.str_dynamic_delete)
    String str_dynamic_delete;
    @BindString(R.string.str_dynamic_article)
    String str_dynamic_article;

    /**
     * Reposted articles are type 2 and use the article endpoints.
     */
    private static final int TYPE_TRANS = 2;

    /**
     * Read from the "momentId" extra. When it is empty, getDetail sends no request and every
     * handler below returns early, because momentEntity stays null.
     */
    private String articleId;
    /**
     * The caller's list index, or -1 when none was given. finish only returns a result while this
     * is zero or more.
     */
    private int position = -1;
    /**
     * Null until the detail request succeeds. Every click handler and EventBus handler checks this
     * before touching it, and all later server changes are written into it.
     */
    private MomentEntity momentEntity;
    /**
     * The author profile from getUserInfo. Once it is set, showAuthor and followState prefer it
     * over the author fields carried in the post.
     */
    private UserEntity userEntity;
    /**
     * Set only after a successful delete, so finish does not hand the removed post back to the
     * list.
     */
    private boolean deleted;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_trans_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is named momentId but holds the article id sent to the article endpoints.
        articleId = getIntent().getStringExtra("momentId");
        position = getIntent().getIntExtra("position", -1);
        back_tv.setOnClickListener(v -> finish());
        all_comment_tv.setOnClickListener(v -> showComments());
        initWebView();
        // The WebView is set up before the request so that showContent can call loadUrl as soon as
        // the detail arrives.
        getDetail();
    }

    private void initWebView() {
        WebSettings settings = activity_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        activity_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown on each page start, including pages reached by links inside the
                // article, and hidden again in onPageFinished.
                activity_web_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                activity_web_progress.setVisibility(View.GONE);
            }
        });
        activity_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which fits the bar's default maximum.
                activity_web_progress.setProgress(newProgress);
            }
        });
    }

    private void getDetail() {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        // params is one map shared by getUserInfo, like and collect, so it is cleared before each
        // request to drop keys left over from the previous one.
        params.clear();
        params.put("articleId", articleId);
        getWithProgress(GlobalConstants.DOMAIN + "/article/info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                String json = parseResult(result);
                // An empty parsed body is treated like a missing post: nothing is shown and the
                // screen stays blank.
                MomentEntity entity = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, MomentEntity.class);
                if (entity == null) {
                    return;
                }
                entity.type = TYPE_TRANS;
                // When the response has no articleId, the requested id is used instead. id is then
                // set from it, because like, collect, delete, the complaint target and the
                // EventBus id check all read id.
                if (TextUtils.isEmpty(entity.articleId)) {
                    entity.articleId = articleId;
                }
                entity.id = entity.articleId;
                momentEntity = entity;
                showContent();
                // The profile request starts only after the post has been shown, since its
                // callback redraws the author from momentEntity.
                getUserInfo(entity.userId);
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "getDetail() error = " + result);
                ToastUtils.showShortToast(TransDetailActivity.this, R.string.network_unavailable);
            }
        });
    }

    private void showContent() {
        title_text_center.setText(momentEntity.title);
        if (TextUtils.isEmpty(momentEntity.lableName)) {
            label_tv.setVisibility(View.GONE);
        } else {
            label_tv.setVisibility(View.VISIBLE);
            label_tv.setText(momentEntity.lableName);
        }
        if (TextUtils.isEmpty(momentEntity.topicName)) {
            topic_tv.setVisibility(View.GONE);
        } else {
            topic_tv.setVisibility(View.VISIBLE);
            topic_tv.setText("#" + momentEntity.topicName);
            // Only topicId is filled in the HotTopicEntity passed to the topic screen; the topic
            // name is not passed.
            topic_tv.setOnClickListener(v -> {
                HotTopicEntity topic = new HotTopicEntity();
                topic.topicId = momentEntity.topicId;
                TopicDetailActivity.startActivity(this, topic);
            });
        }
        // Without a link the whole article area is hidden and the WebView loads nothing.
        if (!TextUtils.isEmpty(momentEntity.linkUrl)) {
            showLayout.setVisibility(View.VISIBLE);
            activity_web_view.loadUrl(momentEntity.linkUrl);
        } else {
            showLayout.setVisibility(View.GONE);
        }
        showBottom();
        // The detail response may carry no comment block, in which case the preview is hidden.
        showCommentPreview(momentEntity.commentData == null ? null : momentEntity.commentData.comments);
    }

    private boolean isOwnPost() {
        // This is false while the post has not loaded or the user is not logged in. It is true
        // only when the post's userId equals the logged-in user's id, which hides the follow
        // buttons and swaps the report item for delete.
        return momentEntity != null && MotorApplication.getInstance().isLogin()
                && momentEntity.userId != null
                && momentEntity.userId.equals(MotorApplication.getInstance().getUserInfo().userId);
    }

    private void showBottom() {
        if (momentEntity == null) {
            return;
        }
        // Redraws everything from momentEntity, so callers change the entity first and then call
        // this method instead of editing views.
        showAuthor();
        activity_dynamic_detail_time.setText(momentEntity.createAt);
        if (TextUtils.isEmpty(momentEntity.location)) {
            activity_dynamic_detail_address.setVisibility(View.GONE);
        } else {
            activity_dynamic_detail_address.setVisibility(View.VISIBLE);
            activity_dynamic_detail_address.setText(momentEntity.location);
        }
        // For example, viewCount 12 shows as "12次浏览".
        view_countTv.setText(momentEntity.viewCount + "次浏览");
        dynamic_detail_like_iv.setSelected(momentEntity.hasLike);
        // The count text shares the icon's selected state, so both switch to the liked look
        // together.
        activity_dynamic_detail_like_count.setSelected(momentEntity.hasLike);
        activity_dynamic_detail_like_count.setText(String.valueOf(momentEntity.likeCount));
        activity_dynamic_detail_comment_count.setText(String.valueOf(momentEntity.commentCount));
        dynamic_detail_collect_tv.setText(momentEntity.hasCollect ? "已收藏" : "收藏");
        dynamic_detail_collect_iv.setSelected(momentEntity.hasCollect);
        // The heading repeats commentCount, for example "全部评论(7)" when commentCount is 7.
        all_comment_tv.setText("全部评论(" + momentEntity.commentCount + ")");
    }

    private void showAuthor() {
        // Before the profile arrives, the author's name and photo come from the post itself; after
        // that, they come from userEntity.
        String nickname = userEntity != null ? userEntity.nickname : momentEntity.nickname;
        String headimgUrl = userEntity != null ? userEntity.headimgUrl : momentEntity.headimgUrl;
        activity_dynamic_detail_name.setText(nickname);
        head_user_name_tv.setText(nickname);
        // When the URL is empty, the previous avatar is left in place rather than cleared.
        if (!TextUtils.isEmpty(headimgUrl)) {
            activity_dynamic_detail_photo.setImageWithURL(this, headimgUrl);
            user_head_imageView.setImageWithURL(this, headimgUrl);
        }
        // VIP badges are set only from the profile, because the post's own fields are not used for
        // them.
        if (userEntity != null) {
            setVipInfo(vip_ImageView, userEntity);
            setVipInfo(head_vip_ImageView, userEntity);
        }
        if (isOwnPost()) {
            activity_dynamic_detail_follow.setVisibility(View.GONE);
            head_follow_tv.setVisibility(View.GONE);
        } else {
            int state = followState();
            activity_dynamic_detail_follow.setVisibility(View.VISIBLE);
            head_follow_tv.setVisibility(View.VISIBLE);
            // The same state drives two view styles, one for the bottom author row and one for the
            // header.
            UIUtils.setFollowView(this, state, activity_dynamic_detail_follow);
            UIUtils.setFollowView1(this, state, head_follow_tv);
        }
    }

    private int followState() {
        // Reads the profile's value once it is loaded. Any value of zero or below, such as 0 or
        // -1, becomes FOLLOW_STATE_NOTHING; positive values pass through unchanged.
        int state = userEntity != null ? userEntity.isFollowed : momentEntity.isFollowed;
        return state <= 0 ? UIUtils.FOLLOW_STATE_NOTHING : state;
    }

    /**
     * Shows at most the first three comments as "nickname: content" lines.
     */
    private void showCommentPreview(List<CommentEntity> comments) {
        // Old lines are removed first, so calling this again after an EventBus update replaces the
        // preview rather than adding to it.
        comment_layout.removeAllViews();
        if (comments == null || comments.isEmpty()) {
            comment_layout.setVisibility(View.GONE);
            return;
        }
        comment_layout.setVisibility(View.VISIBLE);
        // Five comments give three lines and two comments give two. A null or empty list hides the
        // block above.
        for (int i = 0; i < Math.min(3, comments.size()); i++) {
            CommentEntity comment = comments.get(i);
            TextView line = new TextView(this);
            line.setText(comment.nickname + "：" + comment.content);
            // setPadding takes pixels, so the 8 is not scaled for screen density.
            line.setPadding(0, 8, 0, 8);
            // Tapping a preview line opens the full comment sheet.
            line.setOnClickListener(v -> showComments());
            comment_layout.addView(line);
        }
    }

    private void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        params.clear();
        params.put("userId", userId);
        // Loads without the progress dialog, since the post is already on screen by the time this
        // runs.
        getWithoutProgress(GlobalConstants.USER_MODEL + "info", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                String json = parseResult(result);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                userEntity = JSON.parseObject(json, UserEntity.class);
                if (momentEntity != null && userEntity != null) {
                    // The follow state is copied into the post as well, so the result returned
                    // from finish carries it.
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
     * Opens the comment sheet; it posts the updated post and comments back over EventBus.
     */
    private void showComments() {
        if (momentEntity == null) {
            return;
        }
        // A new sheet is created on each open, with the post passed under the "momentEntity" key.
        DynamicCommentFragment fragment = new DynamicCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("momentEntity", momentEntity);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "comments");
    }

    /**
     * The comment sheet reloaded the post after a like, collect or comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentChanged(MomentEntity entity) {
        // The event is ignored unless its id matches this post. Other posts' changes can reach
        // this handler, and so can events sent before the detail has loaded.
        if (momentEntity == null || entity == null || !TextUtils.equals(entity.id, momentEntity.id)) {
            return;
        }
        // Only the like, collect and comment counters are taken from the event; the title, link
        // and author fields stay as loaded.
        momentEntity.hasLike = entity.hasLike;
        momentEntity.likeCount = entity.likeCount;
        momentEntity.hasCollect = entity.hasCollect;
        momentEntity.commentCount = entity.commentCount;
        showBottom();
    }

    /**
     * The comment sheet's current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsChanged(List<CommentEntity> comments) {
        if (momentEntity == null) {
            return;
        }
        if (momentEntity.commentData == null) {
            momentEntity.commentData = new MomentEntity.CommentEntities();
        }
        // The stored preview is refilled with at most the first three comments, for example 3 out
        // of 10, so finish returns the same preview that is shown.
        momentEntity.commentData.comments.clear();
        for (int i = 0; i < Math.min(3, comments.size()); i++) {
            momentEntity.commentData.comments.add(comments.get(i));
        }
        showCommentPreview(momentEntity.commentData.comments);
    }

    private boolean checkLogin() {
        if (!MotorApplication.getInstance().isLogin()) {
            // The user is sent to the login screen, and the action that was tapped is not run
            // again afterwards.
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
        // Taps do nothing until the post has loaded, because every branch below reads
        // momentEntity.
        if (momentEntity == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.header_photo_layout || id == R.id.activity_dynamic_detail_photo_container
                || id == R.id.activity_dynamic_detail_name) {
            if (!TextUtils.isEmpty(momentEntity.userId)) {
                // The second argument is the same user id with its hyphens removed, for example
                // "ab-12-cd" becomes "ab12cd".
                UserCenterActivity.StartUserCenterActivity(this, momentEntity.userId, momentEntity.userId.replace("-", ""));
            }
            return;
        }
        // Opening the profile and opening the comments both happen before the login check, so they
        // work without an account.
        if (id == R.id.activity_dynamic_detail_comment_count || id == R.id.activity_dynamic_detail_comment_input2) {
            showComments();
            return;
        }
        // Following, the more menu, like and collect all require a logged-in user.
        if (!checkLogin()) {
            return;
        }
        if (id == R.id.head_follow_tv || id == R.id.activity_dynamic_detail_follow) {
            onFollowClick();
        } else if (id == R.id.more_image_view) {
            onMoreClick();
        } else if (id == R.id.like_bottom_layout || id == R.id.activity_dynamic_detail_like_count) {
            like();
        } else if (id == R.id.collect_layout) {
            collect();
        }
    }

    private void onFollowClick() {
        final String userId = momentEntity.userId;
        // The state is read once before the dialog, so the new state is worked out from the value
        // that was shown when the user tapped.
        final int state = followState();
        // Followed and mutual users first get a confirmation list whose only item unfollows. Any
        // other state follows straight away with no dialog.
        if (state == UIUtils.FOLLOW_STATE_FOLLOWED || state == UIUtils.FOLLOW_STATE_MUTAL) {
            listDialog.create("", new String[]{"不再关注"}, (result, which) -> {
                loadingDialog.show();
                unFollow(userId, new OnHandleResultListener() {
                    @Override
                    public void onHandleSuccessResult(String result) {
                        dismissLoadingDialog();
                        // The next state comes from the old one, which can differ for followed and
                        // mutual users. The user's own follow count is then lowered by one step.
                        setFollowState(UIUtils.setUnFollow(state));
                        MotorApplication.getInstance().updateFollowCount(false);
                    }

                    @Override
                    public void onHandleErrorResult(String result) {
                        dismissLoadingDialog();
                        // On failure the response goes to the shared result parser and the follow
                        // state is left unchanged.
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
                    // After following, the new state is likewise derived from the state that was
                    // captured, and the follow count goes up.
                    setFollowState(UIUtils.setFollow(state));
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

    private void setFollowState(int state) {
        // Both copies are written because followState and showAuthor read userEntity first once it
        // exists; changing only the post would leave the old value on screen.
        momentEntity.isFollowed = state;
        if (userEntity != null) {
            userEntity.isFollowed = state;
        }
        showAuthor();
    }

    private void onMoreClick() {
        final boolean own = isOwnPost();
        // Item 0 is always the poster. Item 1 is delete for the author's own post and report for
        // anyone else's, and the callback below uses the same index order.
        String[] items = own ? new String[]{str_poster, str_delete} : new String[]{str_poster, str_report};
        listDialog.create("", items, (result, which) -> {
            if (which == 0) {
                UserEntity author = userEntity;
                // The poster needs an author, so until the profile arrives, one is built from the
                // name, id and photo carried in the post.
                if (author == null) {
                    author = new UserEntity();
                    author.userId = momentEntity.userId;
                    author.nickname = momentEntity.nickname;
                    author.headimgUrl = momentEntity.headimgUrl;
                }
                PosterActivity.Companion.startPoster(this, author, momentEntity);
            } else if (own) {
                // The delete request is sent only after the user confirms in the prompt.
                promptDialog.create(str_dynamic_delete, "删除后将无法恢复，确定删除吗？", str_delete, this::deletePost).show();
            } else {
                Intent intent = new Intent(this, ComplaintsActivity.class);
                // The complaint screen is given type 1 with the post's id as the target.
                intent.putExtra("type", 1);
                intent.putExtra("targetId", momentEntity.id);
                startActivity(intent);
            }
        }).show();
    }

    private void deletePost() {
        // The id is sent in the query string, and no parameter map is passed.
        deleteWithProgress(GlobalConstants.DOMAIN + "/article?articleId=" + momentEntity.id, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                // A successful HTTP call can still carry an "error" field in its body. In that
                // case the body is handed to parseResult and nothing is marked as deleted.
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                // Setting this first makes finish skip returning a result. Lists are told about
                // the removal instead by the id string posted on EventBus.
                deleted = true;
                ToastUtils.showShortToast(TransDetailActivity.this, "删除成功");
                EventBus.getDefault().post(momentEntity.id);
                finish();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    private void like() {
        params.clear();
        // The request sends the post id and its author id.
        params.put("articleId", momentEntity.id);
        params.put("targetUserId", momentEntity.userId);
        postWithProgress(GlobalConstants.DOMAIN + "/article/like", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                // The state is toggled locally after success, without reading it back from the
                // server. For example, unliked with 4 likes becomes liked with 5, and liked with 5
                // becomes unliked with 4.
                momentEntity.hasLike = !momentEntity.hasLike;
                // The count is clamped at zero, so unliking when likeCount is already 0 leaves it
                // at 0 rather than -1.
                momentEntity.likeCount = Math.max(0, momentEntity.likeCount + (momentEntity.hasLike ? 1 : -1));
                showBottom();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    private void collect() {
        params.clear();
        String url;
        // The endpoint is chosen from the current state. Removing uses the batch-delete endpoint
        // with a one-item idList. Adding sends type 2, matching TYPE_TRANS, with the post id as
        // targetId.
        if (momentEntity.hasCollect) {
            url = GlobalConstants.DOMAIN + "/collect/batch/delete";
            params.put("idList", new String[]{momentEntity.id});
        } else {
            url = GlobalConstants.DOMAIN + "/collect";
            params.put("type", 2);
            params.put("targetId", momentEntity.id);
        }
        postWithProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                if (!TextUtils.isEmpty(JSON.parseObject(result).getString("error"))) {
                    parseResult(result);
                    return;
                }
                // The flag flips only after the body shows no error, and showBottom then updates
                // the label and icon.
                momentEntity.hasCollect = !momentEntity.hasCollect;
                showBottom();
            }

            @Override
            public void onServerError(String result, int code) {
                parseResult(result);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key first steps back through pages opened inside the article, and leaves the
        // screen only when the WebView has no history.
        if (activity_web_view.canGoBack()) {
            activity_web_view.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // A result is returned only when a list position was passed in, the post loaded and it was
        // not deleted. It carries the position and the post, with any like, collect, follow and
        // comment changes.
        if (!deleted && momentEntity != null && position >= 0) {
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra("moment", momentEntity);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the rest of the teardown in super.onDestroy.
        activity_web_view.destroy();
        super.onDestroy();
    }
}
