package com.veltato.motor.controller.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CommentLikeAdapter;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.CommentLikeEntity;
import com.veltato.motor.model.entity.MessageSettingEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class UserCommentFragment extends BaseListFragment implements OnItemClickListener {
    public static final int TYPE_COMMENT = 1;//评论
    public static final int TYPE_LIKE = 2;//点赞
    /**
     * Per instance: the value read by this fragment's setView decides its query type and its
     * empty-state text.
     */
    private int curType = TYPE_COMMENT;
    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;

    public LinearLayoutManager layoutManager;
    List<CommentLikeEntity> entities = new ArrayList<>();
    CommentLikeAdapter adapter;
    /**
     * Pass marker sent as "hasSeen": 2 for the first pass, 1 for the second; only 1 or 2 are ever
     * assigned.
     */
    int hasSeen = 2;
    boolean hasMoreData = true;
    protected int size = 20;
    public int loading_state;
    private MessageSettingEntity mMessageSettingEntity;

    /**
     * Shows the empty page only when both passes returned nothing (entities empty and hasSeen
     * already 1); once any item is loaded, the list is shown instead.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if (entities.size()>0){
                    nestScrollView.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }else {
                    if (hasSeen==1){
                        Log.i(TAG, "onRequestSuccess: "+hasSeen);
                        nestScrollView.setVisibility(View.VISIBLE);
                        layout_public_error.setVisibility(View.VISIBLE);
                        fragment_circle_common_recyview.setVisibility(View.GONE);

                        if (curType == TYPE_COMMENT) {
                            layout_public_error.setErrorMessage(getString(R.string.str_no_comment_hint), R.drawable.ic_no_comment, false);
                        } else {
                            layout_public_error.setErrorMessage(getString(R.string.str_no_like_hint), R.drawable.ic_no_comment, false);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    //type = （1，评论； 2，点赞）
    private void clearUnreadMsg(int type) {
        // params is a shared field reused by every request, so it is cleared first to drop keys
        // such as "page" or "feedId".
        params.clear();
        params.put("type", type);
        putWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/read", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object o) {
            }

            @Override
            public void onServerError(String groupSign, int errorMsgCode) {
            }
        });
    }

    @Override
    protected void refresh() {
        // Restarts from the first pass at page 1; loading_state 1 makes the next non-empty result
        // replace the list instead of appending.
        page = 1;
        hasSeen = 2;
        loading_state = 1;
        getComment();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }


    @Override
    protected void loadMore() {
        // Once the second pass is exhausted, only the footer is closed; no request is sent.
        if (hasMoreData) {//是否还有数据
            getComment();
        } else {
            fragment_circle_common_recyview.loadMoreComplete();
        }
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        // Arguments must be set; a missing "curType" reads as 0, which takes the like branch
        // below.
        curType = getArguments().getInt("curType");
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();

        if (curType == TYPE_COMMENT) {//如果是评论,则清除拉未读评论数量,评论设置为不接收不显示
            clearUnreadMsg(1);
            // Entry 0 holds the comment counter and entry 1 the like counter, so noticesEntity
            // needs at least two entries.
            MotorApplication.noticesEntity.get(0).msgCountUnread = 0;
            //判断是否允许接受消息
            if (mMessageSettingEntity != null && mMessageSettingEntity.commentSet == 2) {
                // Setting value 2 hides the list and shows the error page.
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        } else {//点赞
            clearUnreadMsg(2);
            MotorApplication.noticesEntity.get(1).msgCountUnread = 0;
            if (mMessageSettingEntity != null && mMessageSettingEntity.likeSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        }
        // The error page gets a settings-button text here; the handler later replaces it with the
        // no-data message when both passes are empty.
        layout_public_error.setErrorMessage((curType == TYPE_COMMENT ? R.string.str_cannot_read_comment_msg : R.string.str_cannot_read_like_msg), 0, R.string.str_go_setting);
        layout_public_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void onErrorPageClick() {
            }

            @Override
            public void reLoadData() {
                refresh();
            }
        });

        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(activity));
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(activity));
        fragment_circle_common_recyview.setHasFixedSize(true);
        adapter = new CommentLikeAdapter(activity, entities, curType);
        adapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
        // Dismissed in getComment once items are shown or the second pass has started, or on a server error.
        loadingDialog.show();
    }


    /**
     * Fetches one page. The list is built in two passes, hasSeen 2 first and then hasSeen 1 from
     * page 1, with the second pass appended after the first.
     */
    private void getComment() {
        params.clear();
        params.put("page", page);
        params.put("size", size);
        params.put("type", curType);
        params.put("hasSeen", hasSeen);
        Log.i(TAG, "getComment: type "+curType+"hasSeen "+hasSeen+"  page"+page);
        postWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object o) {
                LogUtil.e(TAG, hasSeen+"getComment= " + result + "page"+page+"size"+size);

                JSONObject jsonObject = JSONObject.parseObject(parseResult(result));
                List<CommentLikeEntity> datas = JSON.parseArray(jsonObject.getString("interacts"), CommentLikeEntity.class);
                fragment_circle_common_recyview.refreshComplete();//下拉刷新
                fragment_circle_common_recyview.loadMoreComplete();//加载更多
                if (datas != null && datas.size() > 0) {
                    // If the first pass was empty, loading_state is still 1 here, so the second
                    // pass clears the old list instead of appending to it.
                    if (loading_state == 1) {
                        loading_state = 0;
                        entities.clear();
                    }
                    entities.addAll(datas);
                    adapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    // A short page ends the current pass. With size 20 and 35 items in the first
                    // pass, page 1 returns 20 and page moves to 2; page 2 returns 15, so the
                    // second pass starts at page 1.
                    if (datas.size() < size){
                        if (hasSeen==1){
                            hasMoreData=false;
                            fragment_circle_common_recyview.setFootViewText("加载中...",getString(R.string.str_no_notice_comment_hint));
                            fragment_circle_common_recyview.setNoMore(true);
                        }else {
                            hasSeen=1;
                            page = 1;
                            hasMoreData=true;
                            HandlerUtils.getInstance().postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    getComment();
                                }
                            },200);

                        }
                    }else {
                        hasMoreData = true;
                        fragment_circle_common_recyview.setNoMore(false);
                        page++;
                    }
                } else {//无新通知
                    // An empty first pass switches straight to the second; the return skips the
                    // dialog dismissal below so the dialog stays up until that pass answers.
                    if (hasSeen==2){
                        page=1;
                        hasSeen=1;
                        hasMoreData=true;
                        HandlerUtils.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                getComment();
                            }
                        },200);
                        return;
                    }

                    hasMoreData=false;
                    fragment_circle_common_recyview.setFootViewText("加载中...",getString(R.string.str_no_notice_comment_hint));
                    fragment_circle_common_recyview.setNoMore(true);

                    if (loading_state == 1) {
                        loading_state = 0;
                        entities.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Reached only when hasSeen is 1, which the handler needs before it shows the
                    // empty page.
                    handler.sendEmptyMessage(1);
                }
                // True right after the switch to the second pass as well, so the dialog closes
                // before the delayed request returns.
                if (hasSeen==1 || (datas != null && datas.size() > 0)){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onServerError(String groupSign, int errorMsgCode) {
                LogUtil.e(TAG, "Error result = " + groupSign);
                loadingDialog.dismiss();
                fragment_circle_common_recyview.refreshComplete();//结束刷新
            }
        });
    }

    @Override
    public void onItemClick(final int position) {
        params.clear();
        String url = null;
        // form picks the check endpoint: 1 is a feed, 2 and 3 share the article check, and 4 is a
        // question.
        switch (entities.get(position).form) {
            case 1:
            	params.put("feedId", entities.get(position).targetId);
                url = GlobalConstants.FEEDS_MODEL + "/info";
                break;
            case 2:
            case 3:
           		params.put("articleId", entities.get(position).targetId);
           		url = GlobalConstants.DOMAIN + "/article/info";
           		break;
            case 4:
                params.put("questionsId", entities.get(position).targetId);
                url = "https://device.example/wx/wx/questions/comment";
                break;
        }

        getWithoutProgress(url, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object o) {
                //服务器请求成功,正常跳转
                JSONObject newsFeedObj = JSONObject.parseObject(result);
                String tips = newsFeedObj.getString("error");

                // The detail screen opens only when the check response has an empty "error" field;
                // otherwise the server "message" is shown and nothing opens.
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.showShortToast(activity, newsFeedObj.getString("message"));
                } else {
                    jumpToDetail(position);
                }
            }

            @Override
            public void onServerError(String groupSign, int errorMsgCode) {
            }
        });
    }

    //根据查询结果跳转到相关页面
    private void jumpToDetail(int position) {
        Intent intent = null;
        switch (entities.get(position).form) {
            case 1:
                intent = new Intent(activity, DynamicDetailActivity.class);
                break;
            case 2:
                intent = new Intent(activity, ArticleDetailActivity.class);
                break;
            case 3:
                intent = new Intent(activity, TransDetailActivity.class);
                break;
            case 4:
                intent = new Intent(activity, AskDetailActivity.class);
                break;
            default:
                break;
        }
        // Every form passes targetId under the same "momentId" key.
        intent.putExtra("momentId", entities.get(position).targetId);
        startActivity(intent);
    }

    /**
     * 更新未读数
     */
    private void updateUnreadMsg() {
        // Same endpoint as clearUnreadMsg, but it uses curType and logs the response.
        params.clear();
        params.put("type", curType);
        putWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/read", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object o) {
                LogUtil.e(TAG, "Success result = " + result);
            }

            @Override
            public void onServerError(String groupSign, int errorMsgCode) {
                LogUtil.e(TAG, "Error result = " + groupSign);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings are read again on any returned result, so the list or error page reflects any
        // change made while away.
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();
        if (curType == TYPE_COMMENT) {//评论
            if (mMessageSettingEntity != null && mMessageSettingEntity.commentSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        } else {//点赞
            if (mMessageSettingEntity != null && mMessageSettingEntity.likeSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        }
        // Reloads from the first pass whatever the request or result code.
        refresh();
    }
}
