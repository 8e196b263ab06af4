/*
 * Lists the account's notices and marks them read. getAllNotices posts the four listed types with
 * hasSeen, page and size to the message search endpoint. It merges the returned messages into
 * noticeEntities without duplicate ids, and clearUnreadMsg then sends a read request for five
 * types. refresh, loadMore and the footer click share the paging state. page is the next page to
 * fetch, and hasSeen starts at 2 and flips to 1 when the footer is tapped or when the first page
 * under 2 comes back empty. hasMoreData stops further fetches once a short page arrives under
 * hasSeen 1.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.SystemNoticeAdapter;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.NoticeEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends BaseListActivity {
    SystemNoticeAdapter adapter;
    List<NoticeEntity> noticeEntities = new ArrayList<>();
    /**
     * Selects which message set the search asks for; refresh sets it back to 2, and
     * onFootViewClick or an empty first page switch it to 1.
     */
    int hasSeen = 2;
    /**
     * Cleared only when a page under hasSeen 1 comes back shorter than size or empty; while false,
     * loadMore just stops the spinner and footer taps request nothing.
     */
    boolean hasMoreData = true;
    /**
     * Lets the loading dialog show on the first request only; the automatic retry with hasSeen 1
     * sets it back to true so the dialog shows once more.
     */
    private boolean firstLoadData = true;

    @Override
    protected void setView(Bundle savedInstanceState) {
        page = 1;
        layout_public_title.setTextCenter("系统通知");
        layout_public_title.setOnTitleClickListener(this);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(this));
        // Pull-down and load-more gestures both go through this class's paging methods, which use
        // hasMoreData to decide whether a request is sent.
        fragment_circle_common_recyview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter = new SystemNoticeAdapter(this, noticeEntities);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The notice type is mapped to an index first; only VERIFY (index 3) leads
                // anywhere, opening the verification screen, while SYSTEM, NEW_FANS, DEVICES and
                // unknown types do nothing on tap.
                String type = noticeEntities.get(position).type;
                int item = -1;
                switch (type) {
                    case "SYSTEM":
                        item = 0;
                        break;
                    case "NEW_FANS":
                        item = 1;
                        break;
                    case "DEVICES":
                        item = 2;
                        break;
                    case "VERIFY":
                        item = 3;
                        break;
                    default:
                        break;
                }
                switch (item) {
                    case 3:
                        startActivity(new Intent(SystemNoticeActivity.this, MessageVerifyActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        fragment_circle_common_recyview.setAdapter(adapter);
        // Zeroes the unread counter of the entry at index 2 in the application-wide notice list as
        // soon as the screen is built, before any request returns.
        MotorApplication.noticesEntity.get(2).msgCountUnread = 0;
        refresh();
    }

    @Override
    protected void refresh() {
        // Resets all paging state so the next response takes the page == 1 path and replaces the
        // list; loading_state 1 also makes a non-empty response clear the list before merging.
        page = 1;
        loading_state = 1;
        hasSeen = 2;
        hasMoreData = true;
        getAllNotices();
    }

    private void clearUnreadMsg() {
        // params is shared with getAllNotices, so it is cleared here; NEW_FANS is sent in the read
        // request although the search does not ask for it.
        params.clear();
        params.put("types", new String[]{"SYSTEM", "DEVICES", "VERIFY", "NEW_FANS", "ADMIN_MSG"});
        // The response is ignored both on success and on error.
        putWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/read", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object msg) {
            }

            @Override
            public void onServerError(String result, int statusCode) {

            }
        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // With no more data, only the load-more spinner is stopped and no request is sent.
        if (hasMoreData)
            getAllNotices();
        else
            fragment_circle_common_recyview.refreshComplete();
    }

    @Override
    public void onFootViewClick() {
        // The first footer tap while on hasSeen 2 restarts at page 1 with hasSeen 1, so that
        // response clears and replaces the list; later taps keep paging under hasSeen 1.
        if (hasSeen == 2) {
            page = 1;
            hasSeen = 1;
        }
        if (hasMoreData)
            getAllNotices();
    }

    private void getAllNotices() {
        // Without a login nothing is requested, the dialog stays hidden and the list keeps its
        // contents.
        if (!MotorApplication.getInstance().isLogin())
            return;
        if (firstLoadData && loadingDialog != null) {
            loadingDialog.show();
            firstLoadData = false;
        }
        // These keys overwrite the ones already in params, so values from an earlier request do
        // not carry over.
        params.put("types", new String[]{"SYSTEM", "DEVICES", "VERIFY", "ADMIN_MSG"});
        params.put("hasSeen", hasSeen);
        params.put("page", page);
        params.put("size", size);
        postWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                fragment_circle_common_recyview.refreshComplete();
                result = parseResult(result);
                JSONObject jsonObject = JSON.parseObject(result);
                List<NoticeEntity> messages = JSON.parseArray(jsonObject.getString("messages"), NoticeEntity.class);
                // Page 1 always replaces the list, even when the new response is empty.
                if (page == 1) {
                    noticeEntities.clear();
                }
                adapter.notifyDataSetChanged();
                if (messages != null && messages.size() > 0) {
                    if (loading_state == 1) {
                        //下拉刷新
                        loading_state = 0;
                        noticeEntities.clear();
                    }
                    // Each incoming message is checked against every listed id, so a message
                    // already shown from an earlier page is skipped; the cost grows with list
                    // length times page size.
                    for (int j = 0; j < messages.size(); j++) {
                        NoticeEntity entity = messages.get(j);
                        boolean isContains = false;
                        for (int i = 0; i < noticeEntities.size(); i++) {
                            if (noticeEntities.get(i).id.equals(entity.id)) {
                                isContains = true;
                                break;
                            }
                        }
                        if (!isContains)
                            noticeEntities.add(entity);
                    }
                    adapter.notifyDataSetChanged();
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                    // Under hasSeen 2 a short page does not end paging; it only switches the
                    // footer hint to offer more messages. With size 10, four messages on a page
                    // under hasSeen 2 leave hasMoreData true, while four under hasSeen 1 set it
                    // false and show the no-notice hint.
                    if (hasSeen == 2) {
                        if (messages.size() < size) {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                        }
                    } else {
                        if (messages.size() < size) {
                            hasMoreData = false;
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                        } else
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_more_msg));
                    }
                    // Advances only when messages came back; an empty page keeps the same page
                    // number.
                    page++;
                } else {
                    // An empty first page under hasSeen 2 retries once with hasSeen 1 after 200
                    // ms; page stays 1, so that response replaces the list.
                    if (page == 1 && hasSeen == 2) {
                        hasSeen = 1;
                        HandlerUtils.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                firstLoadData = true;
                                getAllNotices();
                            }
                        }, 200);
                    } else {
                        // Any other empty result hides the list and shows the error layout when
                        // nothing is listed. It stops further paging only when hasSeen is 1.
                        if (hasSeen == 1)
                            hasMoreData = false;
                        if (noticeEntities.isEmpty()) {
                            fragment_circle_common_recyview.setVisibility(View.GONE);
                            layout_public_error.setVisibility(View.VISIBLE);
                        }
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                    }
                }
                // Runs after every successful search, whether or not it returned messages.
                clearUnreadMsg();
            }

            @Override
            public void onServerError(String result, int statusCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On error the list, page and footer stay as they were; only the dialog and the
                // refresh spinner are stopped.
                LogUtil.e(TAG, "Error result = " + result);
                fragment_circle_common_recyview.refreshComplete();
                result = parseResult(result);
            }
        });
    }
}
