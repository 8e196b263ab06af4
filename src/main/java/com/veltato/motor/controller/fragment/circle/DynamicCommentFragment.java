/*
 * Shows the comments for one MomentEntity in a bottom-sheet dialog, with paging, posting comments
 * and replies, liking, collecting, and a long-press menu on each comment. onCreateDialog reads the
 * entity from the arguments and inflates the view. It connects the XRecyclerView to an adapter
 * that renders the shared commentEntities list, starts the first getComment, and then has init
 * bind the bottom bar. Every request reuses the single params map and a lazily created
 * RequestUtil, and successful bodies go through parseResult to extract the "data" payload. The
 * entity's type field picks the endpoint and id key on each call: 0 uses feed paths, 1 or 2
 * article paths, 3 question paths. After each change the list or the refreshed entity is posted on
 * the default EventBus.
 */
package com.veltato.motor.controller.fragment.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DynamicCommentAdapter;
import com.veltato.motor.controller.ComplaintsActivity;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.model.entity.CommentEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpUtil;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.CommentDialog;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for the bottom-bar views and as the adapter's row callback target.
 * Row callbacks receive positions that index straight into commentEntities.
 */
public class DynamicCommentFragment extends BottomSheetDialogFragment implements View.OnClickListener, DynamicCommentAdapter.OnCommentClickListener {

    private XRecyclerView mRecyclerView;
    /**
     * nestedScrollView and mRecyclerView are shown one at a time: the scroll view when the first
     * page comes back empty, the list otherwise.
     */
    private NestedScrollView nestedScrollView;
    private ErrorPage errorPage;

    /**
     * Created on first use by whichever request helper runs first; getWithoutProgress builds it
     * from context, the other helpers from getActivity().
     */
    protected RequestUtil requestUtil;
    View view;

    private MomentEntity momentEntity;

    TextView activity_dynamic_detail_comment_input2, activity_dynamic_detail_comment_count,
            activity_dynamic_detail_like_count, dynamic_detail_collect_tv;
    LinearLayout collect_layout, like_bottom_layout;

    ImageView dynamic_detail_like_iv, dynamic_detail_collect_iv;
    private DynamicCommentAdapter adapter;
    /**
     * Shared by every request builder in this class, and each of them clears it before putting in
     * its own keys.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * One-based number of the next page to fetch; getComment advances it only after receiving a
     * full page of size items.
     */
    private int page = 1;
    private int size = 10;
    /**
     * The same list instance is handed to the adapter and is never reassigned, so in-place
     * clear/add/remove followed by notifyDataSetChanged is how the visible list changes.
     */
    private List<CommentEntity> commentEntities = new ArrayList<>();
    private final String TAG = DynamicCommentFragment.class.getSimpleName();
    protected LoadingDialog loadingDialog;
    private Context context;
    CommentDialog commentDialog;
    BottomSheetBehavior bottomSheetBehavior;
    protected InputMethodManager inputMethodManager;
    private TextView all_comment_tv;
    /**
     * Incremented after each posted comment; the header text is built from
     * momentEntity.commentCount, not from this field.
     */
    int rowCount;
    ListDialog listDialog;

    /**
     * Set to 1 by onRefresh; getComment's success handler clears the list once more when the next
     * non-empty page arrives, then resets it to 0.
     */
    protected int loading_state;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        momentEntity = (MomentEntity) getArguments().getSerializable("momentEntity");
        //加载视图
        view = View.inflate(getContext(), R.layout.fragment_dynamic_comment, null);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.listview);
        errorPage = view.findViewById(R.id.layout_public_error);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        // Type 3 gets its own errorPage message; every other type shares one message and icon.
        if (momentEntity.type == 3) {
            errorPage.setErrorMessage("目前还没有回答哦~",R.drawable.ic_no_comment_default,false);
        } else {
            errorPage.setErrorMessage("目前还没有评论哦~",R.drawable.ic_no_comment_default,false);
        }
        all_comment_tv = view.findViewById(R.id.all_comment_tv);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //设置刷新的小图标、文字提示
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        // With pull refresh off, the list grows from the initial getComment through load-more
        // calls.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 with an empty list and marks loading_state, so
                // getComment's page-1 branch also resets commentCount.
                loading_state = 1;
                page = 1;
                commentEntities.clear();
                getComment();
            }

            @Override
            public void onLoadMore() {
                // Fetches whatever page getComment last advanced to; after a short page setNoMore
                // stops further calls.
                getComment();
            }
        });
        // The adapter receives commentEntities itself, not a copy made here.
        adapter = new DynamicCommentAdapter(context, commentEntities);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnCommentClickListener(this);
        dialog.setContentView(view);
        listDialog = new ListDialog(getActivity());
        getComment();
        init();
        // Makes the bottom sheet's container background transparent.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // The view only has a parent after setContentView above, which is why this lookup comes
        // after it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Fixes the sheet content at 60% of screen height, e.g. 2000 px tall gives 1200 px. The
        // layout params exist only because setContentView has attached the view.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);
        return dialog;
    }

    /**
     * Creates the loading and comment dialogs and binds the bottom-bar views, so it must run after
     * the view is inflated in onCreateDialog. All five listeners route to onClick.
     */
    private void init() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        commentDialog = new CommentDialog(context);
        activity_dynamic_detail_comment_input2 = view.findViewById(R.id.activity_dynamic_detail_comment_input2);
        // Type 3 replaces the input placeholder text with its own string resource.
        if (momentEntity.type == 3) {
            activity_dynamic_detail_comment_input2.setText(getString(R.string.str_comment_ask_hint));
        }
        activity_dynamic_detail_comment_count = view.findViewById(R.id.activity_dynamic_detail_comment_count);
        activity_dynamic_detail_like_count = view.findViewById(R.id.activity_dynamic_detail_like_count);
        collect_layout = view.findViewById(R.id.collect_layout);
        like_bottom_layout = view.findViewById(R.id.like_bottom_layout);
        dynamic_detail_like_iv = view.findViewById(R.id.dynamic_detail_like_iv);
        dynamic_detail_collect_tv = view.findViewById(R.id.dynamic_detail_collect_tv);
        dynamic_detail_collect_iv = view.findViewById(R.id.dynamic_detail_collect_iv);

        activity_dynamic_detail_comment_input2.setOnClickListener(this);
        activity_dynamic_detail_comment_count.setOnClickListener(this);
        dynamic_detail_like_iv.setOnClickListener(this);
        collect_layout.setOnClickListener(this);
        like_bottom_layout.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (momentEntity != null) {
            showBottom();
        }
    }

    /**
     * Copies momentEntity's like/collect flags and counts into the bottom bar. The selected state
     * drives the icon and count styling, and the collect label switches between two texts. It is
     * called from init and after every getDetail refresh.
     */
    public void showBottom() {
        dynamic_detail_like_iv.setSelected(momentEntity.hasLike);
        activity_dynamic_detail_like_count.setSelected(momentEntity.hasLike);
        if (momentEntity.hasCollect) {
            dynamic_detail_collect_tv.setText("已收藏");
        } else {
            dynamic_detail_collect_tv.setText("收藏");
        }
        dynamic_detail_collect_iv.setSelected(momentEntity.hasCollect);
        activity_dynamic_detail_like_count.setText(String.valueOf(momentEntity.likeCount));
        activity_dynamic_detail_comment_count.setText(String.valueOf(momentEntity.commentCount));
    }

    /**
     * Called right after the comment dialog is shown, so the keyboard opens on its EditText; it
     * asks to show input and then toggles soft input.
     */
    protected void showSoftKeyboard(EditText v) {
        inputMethodManager.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
        inputMethodManager.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Does nothing when the activity's soft-input state is hidden or nothing has focus, because
     * hiding needs the focused view's window token.
     */
    protected void hideSoftKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Posts a top-level comment (isContent false) or a reply to commentEntities[commentPosition]
     * (isContent true). Types 0 to 2 send the replied-to id as "commentId" plus the owner as
     * "targetUserId"; type 3 sends it as "replyId" and no target user. On success it builds the
     * new entry locally rather than reloading the list.
     */
    private void comment(boolean isContent, int commentPosition, String content) {
        params.clear();
        String url = "";
        if (momentEntity.type == 0) {
            params.put("feedId", momentEntity.id);
            url = GlobalConstants.FEEDS_MODEL + "/comment";
        } else if (momentEntity.type == 1 || momentEntity.type == 2) {
            params.put("articleId", momentEntity.id);
            url = GlobalConstants.DOMAIN + "/article/comment";
        } else if (momentEntity.type == 3) {
            params.put("questionsId", momentEntity.id);
            url = "https://qa-service.example/wx/wx/questions/comment";

        }
        // commentPosition is read only for replies; top-level callers pass 0.
        if (isContent) {
            CommentEntity contentEntity = commentEntities.get(commentPosition);
            if(momentEntity.type < 3) {
                params.put("commentId", contentEntity.commentId);
            } else {
                params.put("replyId", contentEntity.commentId);
            }
        }
        if (momentEntity.type < 3) {
            params.put("targetUserId", momentEntity.userId);
        }
        params.put("content", content);
        postWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                dismissLoadingDialog();
                commentDialog.dismiss();
                // Both dialogs are closed before this check, so a response that arrives after
                // onDestroyView still closes them but touches nothing else.
                if (mRecyclerView == null) {
                    return;
                }
                LogUtil.e(TAG, "Success result = " + result);
                // parseResult returns "" when the body carries an error field, after showing the
                // server message.
                String json = parseResult(result);
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                String commentId = "";
                // The new id is read from "commentId" for types 0 to 2 and from "id" for type 3,
                // matching the reply id key chosen above.
                if (momentEntity.type < 3) {
                    commentId = jsonObject.getString("commentId");
                } else {
                    commentId = jsonObject.getString("id");
                }
                ToastUtils.showShortToast(getActivity(),R.string.str_comment_success);
                CommentEntity newComment = new CommentEntity();
                newComment.feedId = momentEntity.id;
                newComment.content = content;
                // Author fields come from the logged-in user held by MotorApplication; username
                // and nickname get the same value.
                newComment.username = newComment.nickname = MotorApplication.getInstance().getUserInfo().nickname;
                newComment.commentId = commentId;
                newComment.createAt = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                newComment.userId = MotorApplication.getInstance().getUserInfo().userId;
                newComment.headimgUrl = MotorApplication.getInstance().getUserInfo().headimgUrl;
                // Reply fields are copied from the target comment before the list is rebuilt,
                // while commentPosition still points at it. Only top-level comments raise
                // commentCount; replies leave it unchanged.
                if (isContent) {
                    newComment.replyId = commentEntities.get(commentPosition).commentId;
                    newComment.replyUserId = commentEntities.get(commentPosition).userId;
                    newComment.replyUsername = commentEntities.get(commentPosition).nickname;
                    newComment.replyContent = commentEntities.get(commentPosition).content;
                } else {
                    momentEntity.commentCount++;
                }
                rowCount = rowCount + 1;
                all_comment_tv.setText("全部评论("+ (momentEntity.commentCount) + ")");
                // Rebuilds the list with the new comment first: copy, clear, add the new one, then
                // re-add the old ones through dealRepeat. For example [A, B] plus new C becomes
                // [C, A, B].
                List<CommentEntity> commentEntityList = new ArrayList<>();
                commentEntityList.addAll(commentEntities);
                commentEntities.clear();
                dealRepeat(newComment,null);
                dealRepeat(null,commentEntityList);

                // Mirrors at most the first three entries into momentEntity.commentData.comments,
                // so a list of 5 gives 3 and a list of 2 gives 2. rowCount there rises by one for
                // replies as well.
                if (momentEntity.commentData == null) {
                    momentEntity.commentData = new MomentEntity.CommentEntities();
                }
                if (momentEntity.commentData.comments == null) {
                    momentEntity.commentData.comments =new ArrayList<>();
                }
                momentEntity.commentData.comments.clear();
                momentEntity.commentData.rowCount = momentEntity.commentData.rowCount + 1;
                final int MAX_ITEM = 3;
                int total = MAX_ITEM < commentEntities.size() ? MAX_ITEM : commentEntities.size();
                for (int i = 0; i < total; i++) {
                    momentEntity.commentData.comments.add(commentEntities.get(i));
                }
                adapter.notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
                // The list cannot be empty at this point, so the empty-state scroll view is
                // hidden.
                nestedScrollView.setVisibility(View.GONE);
                mRecyclerView.invalidate();
                EventBus.getDefault().post(commentEntities);
                // Re-fetches the entity so that the bar counters reflect the server's values.
                getDetail();
                hideSoftKeyboard();
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Error result = " + result);
                parseResult(result);
            }
        });
    }

    /**
     * This helper and the two below differ only in HTTP method and in whether RequestUtil shows
     * progress; each creates the shared RequestUtil if it is missing.
     */
    public void deleteWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener callbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(getActivity());
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.DELETE, params, callbackListener);
    }

    public void deleteWithProgress(String url, Map<String, Object> params, HttpCallbackListener callbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(getActivity());
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.DELETE, params, callbackListener);
    }

    public void postWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener callbackListener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(getActivity());
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.POST, params, callbackListener);
    }

    /**
     * Skips dismissing when the host activity is absent, finishing or destroyed, and only
     * dismisses a dialog that is actually showing.
     */
    protected void dismissLoadingDialog() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Loads page `page` of `size` comments for the current entity. The total count is read from
     * "total" for type 3 and from "rowCount" otherwise. The item array is read from "feeds",
     * "articles" or "items" according to type.
     */
    private void getComment() {
        if (momentEntity == null) {
            return;
        }
        params.clear();
        String url = null;
        if(momentEntity.type == 0) {
            params.put("feedId", momentEntity .id);
            url = GlobalConstants.FEEDS_MODEL + "/comment";
        } else if(momentEntity.type == 1 || momentEntity.type == 2){
            params.put("articleId", momentEntity .id);
            url = GlobalConstants.DOMAIN + "/article/comment";
        } else if(momentEntity.type == 3){
            params.put("questionsId", momentEntity .id);
            url = "https://qa-service.example/wx/wx/questions/comment";
        }
        params.put("page", page);
        params.put("size", size);

        getWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                if (mRecyclerView == null) {
                    return;
                }
                parseResult(result);
                // Page 1 starts from an empty list and a zero count until the response's total
                // replaces the count.
                if (page == 1) {
                    commentEntities.clear();
                    momentEntity.commentCount = 0;
                }
                LogUtil.e(TAG, "Success result = " + result);
                String json = parseResult(result);
                JSONObject jsonObject = JSON.parseObject(json);
                // An empty or error payload still refreshes the adapter so that a cleared page-1
                // list is redrawn.
                if (jsonObject == null) {
                    adapter.notifyDataSetChanged();
                    mRecyclerView.refreshComplete();
                    return;
                }
                int rowCount = 0;
                if(momentEntity.type == 3) {
                    rowCount = jsonObject.getInteger("total");
                } else {
                    rowCount = jsonObject.getInteger("rowCount");
                }
                all_comment_tv.setText("全部评论(" + rowCount + ")");
                momentEntity.commentCount = rowCount;
                List<CommentEntity> commentEntityList = new ArrayList<>();
                if(momentEntity.type == 0) {
                     commentEntityList = JSON.parseArray(jsonObject.getString("feeds"),CommentEntity.class);
                } else if(momentEntity.type == 1 || momentEntity.type == 2){
                     commentEntityList = JSON.parseArray(jsonObject.getString("articles"),CommentEntity.class);
                } else if(momentEntity.type == 3){
                    commentEntityList = JSON.parseArray(jsonObject.getString("items"),CommentEntity.class);
                }
                // A full page advances `page`; a short or empty page calls setNoMore and leaves
                // `page` as it is. For example, 10 items with size 10 move to page 2, while 7
                // items stop paging.
                if (commentEntityList != null && commentEntityList.size() > 0) {
                    if (loading_state == 1) {
                        loading_state = 0;
                        commentEntities.clear();
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.refreshComplete();
                    }
                    // Appends only comments whose commentId is not already shown, so overlapping
                    // pages or a locally added comment do not appear twice.
                    dealRepeat(null,commentEntityList);
                    adapter.notifyDataSetChanged();

                    if (commentEntityList.size() < size) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        page++;
                    }
                } else {
                    mRecyclerView.setNoMore(true);
                }
                // The check runs after the increment, so only an empty first page leaves page at 1
                // with no rows and switches to the empty state.
                if(page == 1 && commentEntities.size() == 0) {
                    nestedScrollView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    nestedScrollView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(commentEntities);
            }

            @Override
            public void onServerError(String result, int code) {
                // Only the refresh indicator is reset; page is left unchanged, so the next
                // load-more requests the same page again.
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * 去重
     */
    private void dealRepeat(CommentEntity entity, List<CommentEntity> commentEntityList) {
        if (entity != null){
            boolean isExist = false;
            for (int i = 0; i < commentEntities.size(); i++) {
                CommentEntity otherEntity = commentEntities.get(i);
                if (otherEntity.commentId.equals(entity.commentId)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                commentEntities.add(entity);
            }
        } else if( commentEntityList != null) {
            for (int i = 0; i < commentEntityList.size(); i++) {
                CommentEntity other = commentEntityList.get(i);

                boolean isExist = false;
                for (int j = 0; j < commentEntities.size(); j++) {
                    CommentEntity otherEntity = commentEntities.get(j);
                    if (other.commentId.equals(otherEntity.commentId)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    commentEntities.add(other);
                }
            }
        }
    }

    /**
     * Returns "" for empty input. Otherwise it returns the "data" field as a string, which is null
     * when that field is absent, unless "error" is non-empty; in that case it shows "message" as a
     * toast and returns "".
     */
    public String parseResult(String result) {
        String data = "";
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            String json = jsonObject.getString("error");
            String message = jsonObject.getString("message");
            data = jsonObject.getString("data");
            if (!TextUtils.isEmpty(json)) {
                ToastUtils.showShortToast(context, message);
                return "";
            }
        }
        return data;
    }

    public void getWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener callbackListener) {
        if(requestUtil == null){
            requestUtil = new RequestUtil(context);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.GET, params, callbackListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list view is released with the view and nulled; the request callbacks check for
        // null before using it.
        if (mRecyclerView != null){
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if(!MotorApplication.getInstance().isLogin()){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.activity_dynamic_detail_comment_input2:
                commentDialog.setOnCommitListener((content -> {
                    comment(false, 0, content);
                })).show();
                showSoftKeyboard(commentDialog.getEditText());
                break;
            case R.id.collect_layout:
                if (!momentEntity.hasCollect) {
                    onCollectClick();
                } else {
                    unCollect();
                }
                break;
            case R.id.dynamic_detail_like_iv:
            case R.id.like_bottom_layout:
                onLikeClick(-1, activity_dynamic_detail_like_count);
                break;
        }
    }

    /**
     * Sends a one-element idList. For types 1 and 2 with an empty id it first falls back to
     * articleId. On success it re-fetches the detail so that hasCollect and the label come from
     * the server.
     */
    private void unCollect() {
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        String url = GlobalConstants.DOMAIN + "/collect/batch/delete";
        String[] idList = new String[1];
        if (TextUtils.isEmpty(momentEntity.id) && (momentEntity.type == 1  || momentEntity.type == 2)) {
            momentEntity.id = momentEntity.articleId;
        }
        idList[0] = momentEntity.id;
        params.clear();
        params.put("idList", idList);
        loadingDialog.show();
        postWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                Log.i(TAG, "unCollect: " + result);
                dismissLoadingDialog();
                getDetail();
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                parseResult(result);
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }
    /**
     * Fetches the entity's detail by feedId (type 0), articleId (types 1, 2) or id (type 3). On
     * success the parsed entity replaces momentEntity entirely, and its id is copied from the
     * type-specific field so later calls that use momentEntity.id reach the same target.
     */
    public void getDetail() {
        params.clear();
        String url = null;
        if (momentEntity.type == 0) {
            params.put("feedId", momentEntity.feedId);
            url = GlobalConstants.FEEDS_MODEL + "/info";
        } else if (momentEntity.type == 1 || momentEntity.type == 2) {
            params.put("articleId", momentEntity.articleId);
            url = GlobalConstants.DOMAIN + "/article/info";
        } else if (momentEntity.type == 3) {
            params.put("questionsId", momentEntity.id);
            url = "https://qa-service.example/wx/wx/questions/info";
        }
        getWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                Log.i(TAG, "onRequestSuccess: " + result);
                MomentEntity entity = JSONObject.parseObject(parseResult(result), MomentEntity.class);
                if (entity == null) {
                    return;
                }
                momentEntity = entity;
                if (momentEntity.type == 0) {
                    momentEntity.id = momentEntity.feedId;
                } else if (momentEntity.type == 1 || momentEntity.type == 2) {
                    momentEntity.id = momentEntity.articleId;
                }else if (momentEntity.type == 3) {
                    momentEntity.id = momentEntity.questionsId;
                }
                if (momentEntity != null) {
                    showBottom();
                    EventBus.getDefault().post(momentEntity);
                }
            }
            @Override
            public void onServerError(String result, int code) {
                if (mRecyclerView != null) {
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }
    /**
     * Sends collect type 1 for type 0, 2 for types 1 and 2, and 3 for type 3, with targetId taken
     * from the entity id; types 1 and 2 fall back to articleId when id is empty.
     */
    public void onCollectClick() {
        if (!MotorApplication.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        String url = GlobalConstants.DOMAIN + "/collect";
        params.clear();
        if (momentEntity.type == 0) {
            params.put("type", 1);
        } else if (momentEntity.type == 1 || momentEntity.type == 2){
            params.put("type", 2);
        } else if (momentEntity.type == 3){
            params.put("type", 3);
        }
        if (TextUtils.isEmpty(momentEntity.id) && (momentEntity.type == 1  || momentEntity.type == 2)) {
            momentEntity.id = momentEntity.articleId;
        }
        params.put("targetId", momentEntity.id);
        loadingDialog.show();
        postWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                Log.i(TAG, "onRequestSuccess: " + result);
                dismissLoadingDialog();
                getDetail();
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                parseResult(result);
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }
    @Override
    public void onLikeClick(final int position, final TextView likeTextView) {
        if(!MotorApplication.getInstance().isLogin()){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        String url = "";
        if (momentEntity.type == 0) {
            url = GlobalConstants.FEEDS_MODEL + "/like";
        } else if(momentEntity.type == 1 || momentEntity.type == 2){
            url = GlobalConstants.DOMAIN + "/article/like";
        } else if(momentEntity.type == 3){
            url = "https://qa-service.example/wx/wx/questions/like";
        }
        params.clear();
        if (position >= 0) {
            if (momentEntity.type == 0) {
                params.put("feedId", commentEntities.get(position).feedId);
            } else if(momentEntity.type == 1 || momentEntity.type == 2){
                params.put("articleId", commentEntities.get(position).feedId);
            } else if(momentEntity.type == 3){
                params.put("questionsId", commentEntities.get(position).questionsId);
            }
            params.put("commentId", commentEntities.get(position).commentId);
            if(momentEntity.type < 3) {
                params.put("targetUserId", commentEntities.get(position).userId);
            }
        } else {
            if (momentEntity.type == 0) {
                params.put("feedId", momentEntity.id);
            } else if(momentEntity.type == 1 || momentEntity.type == 2){
                params.put("articleId", momentEntity.id);
            } else if(momentEntity.type == 3){
                params.put("questionsId", momentEntity.id);
            }
            if(momentEntity.type < 3) {
                params.put("targetUserId", momentEntity.userId);
            }
        }
        loadingDialog.show();

        postWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                dismissLoadingDialog();
                LogUtil.e(TAG, "Success result = " + result);
                // Only comment likes are flipped locally. For example, likeCount 3 with hasLike
                // true becomes 2 and false, and the label reads "  2"; a count of 0 clears the
                // text. Entity likes update through getDetail and showBottom.
                if (position >= 0) {
                    if (commentEntities.get(position).hasLike) {
                        commentEntities.get(position).likeCount--;
                        commentEntities.get(position).hasLike = false;
                    } else {
                        commentEntities.get(position).likeCount++;
                        commentEntities.get(position).hasLike = true;
                    }
                    likeTextView.setSelected(commentEntities.get(position).hasLike);
                    if (commentEntities.get(position).likeCount > 0) {
                        likeTextView.setText("  " + commentEntities.get(position).likeCount);
                    } else {
                        likeTextView.setText("");
                    }
                }
                EventBus.getDefault().post(commentEntities);
                getDetail();
            }

            @Override
            public void onServerError(String result, int code) {
                dismissLoadingDialog();
                parseResult(result);
                LogUtil.e(TAG, "Error result = " + result);
            }
        });

    }

    /**
     * The ids go in the query string and params is null. On success the row at the captured
     * position is removed and the adapter is redrawn; commentCount is left unchanged.
     */
    private void deleteComment(int position) {
        CommentEntity entity = commentEntities.get(position);
        String url = "";
        if (momentEntity.type == 0) {
            url = GlobalConstants.FEEDS_MODEL + "/comment?feedId=" + momentEntity.id + "&commentId=" + entity.commentId;
       } else if(momentEntity.type == 1 || momentEntity.type == 2){
            url = GlobalConstants.DOMAIN + "/article/comment?articleId=" + momentEntity.id + "&commentId=" + entity.commentId;
        } else if(momentEntity.type == 3){
            url = "https://qa-service.example/wx/wx/questions/comment?questionsId=" + momentEntity.id + "&commentId=" + entity.commentId;
        }
        deleteWithoutProgress(url, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object data) {
                LogUtil.e(TAG, "Success result = " + result);
                commentEntities.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

    @Override
    public void onPhotoClick(int position) {
        // Passes the author's userId both as it is and with every hyphen removed.
        UserCenterActivity.StartUserCenterActivity(getActivity(), commentEntities.get(position).userId,commentEntities.get(position).userId.replace("-",""));
    }

    @Override
    public void onContentClick(int position) {
        if(!MotorApplication.getInstance().isLogin()){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        String hint = getString(R.string.str_colon_text) +  commentEntities.get(position).nickname + ":";
        commentDialog.setOnCommitListener((content -> {
            comment(true, position, content);
        })).setHint(hint).show();
        showSoftKeyboard(commentDialog.getEditText());
    }

    @Override
    public void onDeleteClick(int position) {
    }

    @Override
    public void onLongClick(int position) {
        if(!MotorApplication.getInstance().isLogin()){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            return;
        }
        if( commentEntities.get(position).userId.equals( MotorApplication.getInstance().getUserInfo().userId)) {
            listDialog.create("",new String[]{"回复", "复制", "删除"},new ListDialog.OnDialogItemClickListener() {

                @Override
                public void onDialogItemClick(String result, int itemIndex) {
                    if (itemIndex == 0) {
                        String hint = getString(R.string.str_colon_text) + commentEntities.get(position).nickname + ":";
                        commentDialog.setOnCommitListener((content -> {
                            comment(true, position, content);
                        })).setHint(hint).show();
                        showSoftKeyboard(commentDialog.getEditText());
                    } else if (itemIndex == 1) {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Puts the comment's plain text on the system clipboard.
                        cm.setText(commentEntities.get(position).content);
                        ToastUtils.showShortToast(getActivity(),"复制成功");
                    } else if (itemIndex == 2) {
                        deleteComment(position);
                    }
                }
            }).show();
        } else {
            listDialog.create("",new String[]{"回复", "复制", "举报"},new ListDialog.OnDialogItemClickListener() {

                @Override
                public void onDialogItemClick(String result, int itemIndex) {
                    if (itemIndex == 0) {
                        String hint = getString(R.string.str_colon_text) + commentEntities.get(position).nickname + ":";
                        commentDialog.setOnCommitListener((content -> {
                            comment(true, position, content);
                        })).setHint(hint).show();
                        showSoftKeyboard(commentDialog.getEditText());
                    } else if (itemIndex == 1) {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(commentEntities.get(position).content);
                        ToastUtils.showShortToast(getActivity(),"复制成功");
                    } else if (itemIndex == 2) {
                        // Report opens ComplaintsActivity with type 6 and the comment's commentId
                        // as targetId.
                        Intent intent = new Intent(getActivity(), ComplaintsActivity.class);
                        intent.putExtra("type", 6);
                        intent.putExtra("targetId", commentEntities.get(position).commentId);
                        startActivity(intent);
                    }
                }
            }).show();
        }
    }
}
