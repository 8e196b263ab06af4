/*
 * Lists the user's comment or like notices, chosen by curType, fetching them page by page in two
 * phases keyed by hasSeen. The first phase uses hasSeen 2 and the second hasSeen 1. The switch
 * happens when phase 2's first page comes back empty or when the user taps the list footer. Each
 * response fills entities, which CommentLikeAdapter renders, sets the footer text, picks between
 * the list, an empty-state page and a settings page, then marks the notices read on the server.
 * When the user's message setting for the current type equals 2, the list stays hidden and the
 * error page leads to MessageSettingActivity, whose return reloads everything.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.adapter.CommentLikeAdapter;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.model.entity.CommentLikeEntity;
import com.veltato.motor.model.entity.MessageSettingEntity;
import com.veltato.motor.controller.settings.MessageSettingActivity;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommentOrLikeActivity extends BaseListActivity implements OnItemClickListener {

    /**
     * These values double as the type sent to the server and as the adapter's mode.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIKE = 2;
    /**
     * Static; set by StartCommentOrLikeActivity and also carried in the Intent, which setView
     * rereads so a recreated instance keeps its own type.
     */
    private static int curType = TYPE_COMMENT;

    private MessageSettingEntity mMessageSettingEntity;

    /**
     * Records type in the static field as well as in the Intent extra before starting the screen.
     */
    public static void StartCommentOrLikeActivity(Context act, final int type) {
        curType = type;
        Intent intent = new Intent(act, CommentOrLikeActivity.class);
        intent.putExtra("type", type);
        act.startActivity(intent);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public;
    }

    /**
     * Held by CommentLikeAdapter and changed in place by getComment; onItemClick indexes it with
     * adapter positions.
     */
    List<CommentLikeEntity> entities = new ArrayList<>();
    CommentLikeAdapter adapter;

    /**
     * 2 for the first phase of fetching and 1 for the second; it is sent with each request, reset
     * to 2 by refresh, and switched to 1 when phase 2 yields an empty first page or the footer is
     * tapped.
     */
    int hasSeen = 2;
    /**
     * Cleared only in phase 1 and set back to true by refresh(); while false, footer taps no
     * longer fetch.
     */
    boolean hasMoreData = true;

    @Override
    protected void setView(Bundle savedInstanceState) {
        // The Intent extra wins; the static value is only a fallback when no extra is present.
        curType = getIntent().getIntExtra("type", curType);
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();

        layout_public_title.setOnTitleClickListener(this);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));

        if (curType == TYPE_COMMENT) {
            layout_public_title.setTextCenter(getString(R.string.str_comment));
            //清除未读提醒
            clearUnreadMsg(1);
            // Local unread counts are zeroed at once, with index 0 for comments and 1 for likes,
            // so noticesEntity must hold at least two entries.
            MotorApplication.noticesEntity.get(0).msgCountUnread = 0;
            // A setting of 2 for this type hides the list and shows the error page; a null setting
            // is treated as enabled.
            if (null != mMessageSettingEntity && mMessageSettingEntity.commentSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        } else {
            layout_public_title.setTextCenter(getString(R.string.str_like));
            clearUnreadMsg(2);
            MotorApplication.noticesEntity.get(1).msgCountUnread = 0;
            if (null != mMessageSettingEntity && mMessageSettingEntity.likeSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        }
        // Primes the error page with the disabled-setting message and a go-to-settings button,
        // used whenever the setting hides the list.
        layout_public_error.setErrorMessage(curType == TYPE_COMMENT ? R.string.str_cannot_read_comment_msg : R.string.str_cannot_read_like_msg, 0, R.string.str_go_setting);
        layout_public_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener() {
            @Override
            public void onErrorPageClick() {
                Intent intentMsgSetting = new Intent(CommentOrLikeActivity.this, MessageSettingActivity.class);
                // onActivityResult checks neither the request code nor the result, so any return
                // from settings rereads the setting and reloads.
                startActivityForResult(intentMsgSetting, 0x2014);
            }

            @Override
            public void reLoadData() {
            }
        });

        MotorDividerDecoration dividerDecoration = new MotorDividerDecoration(CommentOrLikeActivity.this);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.addItemDecoration(dividerDecoration);
        fragment_circle_common_recyview.setHasFixedSize(true);
        // curType is passed so the adapter renders comment or like rows.
        adapter = new CommentLikeAdapter(this, entities, curType);
        adapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
    }

    @Override
    public void onFootViewClick() {
        // A tap in phase 2 moves to phase 1 from page 1; loading_state is not set here, so phase-1
        // rows are appended after the phase-2 rows already shown.
        if (hasSeen == 2) {
            page = 1;
            hasSeen = 1;
        }

        // Once phase 1 has returned a short or empty page, hasMoreData stays false until refresh,
        // so further taps fetch nothing.
        if(hasMoreData)
            getComment();
    }

    /**
     * 清空消息未读数
     */
    private void clearUnreadMsg(int type) {
        // params is one map reused by getComment, clearUnreadMsg and updateUnreadMsg, so it is
        // cleared first to drop keys such as page left by an earlier call.
        params.clear();
        params.put("type", type);
        // Both callbacks are empty, so the outcome of this read mark is not acted on.
        putWithoutProgress("https://production.app.example/v1/message/interact/read", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extraData) {

            }

            @Override
            public void onServerError(String result, int errCode) {

            }
        });
    }

    @Override
    protected void refresh() {
        // Restarts from phase 2 at page 1 with paging enabled again.
        page = 1;
        hasSeen = 2;
        hasMoreData = true;
        // Makes the next response replace entities instead of appending to it.
        loading_state = 1;
        getComment();

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // Scroll-driven paging runs only in phase 2; phase-1 pages advance only through footer
        // taps.
        if (hasSeen == 2) {
            getComment();
        }
    }

    private void getComment() {
        params.clear();
        params.put("page", page);
        params.put("size", size);
        params.put("type", curType);
        params.put("hasSeen", hasSeen);
        postWithoutProgress("https://production.app.example/v1/message/interact/search", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extraData) {
                LogUtil.e(TAG, "Success result = " + result);

                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<CommentLikeEntity> entities_add = JSON.parseArray(jsonObject.getString("interacts"), CommentLikeEntity.class);

                // Ends the refresh indicator and turns scroll loading back on for every successful
                // response, whether it holds rows or not.
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.setLoadingMoreEnabled(true);

                if (entities_add != null && entities_add.size() > 0) {
                    // loading_state 1 marks the first response after refresh, which replaces the
                    // old rows; later responses append.
                    if (loading_state == 1) {
                        loading_state = 0;
                        entities.clear();
                    }
                    entities.addAll(entities_add);
                    adapter.notifyDataSetChanged();

                    // With size 10, a phase-2 page of 4 rows sets the footer to the more-messages
                    // prompt so the user can tap into phase 1, while a full phase-2 page leaves
                    // the footer as it was. In phase 1, 4 rows end paging with the no-more hint,
                    // and 10 rows keep the prompt.
                    if (hasSeen == 2) {
                        if (entities_add.size() < size) {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(curType == TYPE_COMMENT ? R.string.str_more_comment_msg : R.string.str_more_like_msg));
                        }
                    } else {
                        if (entities_add.size() < size) {
                            hasMoreData = false;
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                        } else {
                            fragment_circle_common_recyview.setFootViewText("加载中...", getString(curType == TYPE_COMMENT ? R.string.str_more_comment_msg : R.string.str_more_like_msg));
                        }
                    }

                    // page advances only when rows arrive.
                    page++;
                } else {
                    // An empty first page in phase 2 switches to phase 1 and refetches page 1
                    // after 200 ms, so a user with nothing in phase 2 reaches phase 1 without
                    // tapping.
                    if (page == 1 && hasSeen == 2) {
                        hasSeen = 1;
                        HandlerUtils.getInstance().postDelay(new Runnable() {
                            @Override
                            public void run() {
                                getComment();
                            }
                        }, 200);
                    } else {
                        // An empty page elsewhere ends paging only in phase 1; an empty later page
                        // in phase 2 just shows the no-more hint.
                        if (hasSeen == 1) {
                            hasMoreData = false;
                        }
                        // When a refresh finds nothing, the old rows are cleared so the
                        // empty-state page can take over below.
                        if (loading_state == 1) {
                            loading_state = 0;
                            entities.clear();
                            adapter.notifyDataSetChanged();
                        }
                        fragment_circle_common_recyview.setFootViewText("加载中...", getString(R.string.str_no_notice_comment_hint));
                    }
                }
                // Visibility is decided after the rows are updated. A disabled setting overrides
                // everything; otherwise non-empty entities show the list, and an empty list shows
                // the empty-state message for the current type.
                boolean msgDisabled = null != mMessageSettingEntity && (curType == TYPE_COMMENT ? mMessageSettingEntity.commentSet == 2 : mMessageSettingEntity.likeSet == 2);
                if (msgDisabled) {
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setVisibility(View.VISIBLE);
                    layout_public_error.setErrorMessage(curType == TYPE_COMMENT ? R.string.str_cannot_read_comment_msg : R.string.str_cannot_read_like_msg, 0, R.string.str_go_setting);
                } else if (entities.size() > 0) {
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                } else {
                    layout_public_error.setVisibility(View.VISIBLE);
                    fragment_circle_common_recyview.setVisibility(View.GONE);

                    if (curType == TYPE_COMMENT) {
                        layout_public_error.setErrorMessage(getString(R.string.str_no_comment_hint), R.drawable.ic_no_comment, false);
                    } else {
                        layout_public_error.setErrorMessage(getString(R.string.str_no_like_hint), R.drawable.ic_no_comment, false);
                    }

                }

                // Runs after every successful response, including the empty one that triggers the
                // phase switch.
                updateUnreadMsg();

            }

            @Override
            public void onServerError(String result, int errCode) {
                LogUtil.e(TAG, "Error result = " + result);
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // position indexes entities directly, and that entry's targetId is passed on as the moment
        // to open.
        Intent intent = new Intent(CommentOrLikeActivity.this, DynamicDetailActivity.class);
        intent.putExtra("momentId", entities.get(position).targetId);
        startActivity(intent);
    }

    /*
    * 清空未读消息
    * */
    private void updateUnreadMsg() {

        params.clear();
        // Sends curType, the same 1 or 2 that clearUnreadMsg sent when the screen opened.
        params.put("type", curType);
        putWithoutProgress("https://production.app.example/v1/message/interact/read", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object extraData) {
                LogUtil.e(TAG, "Success result = " + result);


            }

            @Override
            public void onServerError(String result, int errCode) {
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The setting is reread here, setView's visibility choice is repeated, and the list is
        // then reloaded from phase 2 by refresh.
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();
        if (curType == TYPE_COMMENT) {
            if (null != mMessageSettingEntity && mMessageSettingEntity.commentSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        } else {
            if (null != mMessageSettingEntity && mMessageSettingEntity.likeSet == 2) {
                fragment_circle_common_recyview.setVisibility(View.GONE);
                layout_public_error.setVisibility(View.VISIBLE);
            } else {
                fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                layout_public_error.setVisibility(View.GONE);
            }
        }
        refresh();
    }
}
