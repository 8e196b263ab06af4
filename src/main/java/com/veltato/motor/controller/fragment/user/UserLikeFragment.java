/*
 * Shows the user's "like" interaction messages as a paged list, loading unread items first
 * (hasSeen 2) and then read items (hasSeen 1), and opens a detail screen for a tapped item.
 * refresh and loadMore both go through getComment. Each reply appends records, moves the page or
 * phase forward, and may chain another getComment after 200 ms. The params map, page, hasSeen,
 * loading_state and hasMoreData are shared by every request and callback. The Handler field picks
 * between the list and the empty views after each reply, and onItemClick checks the item on the
 * server before jumpToDetail starts an activity.
 */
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
import com.veltato.motor.adapter.UserLikeAdapter;
import com.veltato.motor.controller.circle.ArticleDetailActivity;
import com.veltato.motor.controller.circle.AskDetailActivity;
import com.veltato.motor.controller.circle.DynamicDetailActivity;
import com.veltato.motor.controller.circle.TransDetailActivity;
import com.veltato.motor.controller.fragment.BaseListFragment;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.model.entity.MessageSettingEntity;
import com.veltato.motor.model.entity.UserLikeEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赞
 * UserLikeFragment
 */
public class UserLikeFragment extends BaseListFragment implements OnItemClickListener
{


    /**
     * 列表数据
     */
    List<UserLikeEntity> entities = new ArrayList<>();

    /**
     * 消息类型
     */
    public final static int TYPE_LIKE = 2;
    /**
     * Sent as the hasSeen filter. It starts at 2 so unread messages load first, and it switches to
     * 1 once the unread pages run out.
     */
    int hasSeen = 2;//是否已读(1:已读;2:未读)

    /**
     * Static, so every instance shares it. setView overwrites it from the arguments, and it is
     * sent as the type of the list and mark-read requests.
     */
    private static int curType = 2;
    /**
     * Gates loadMore. It becomes false only when the read phase returns a short or empty page.
     */
    boolean hasMoreData = true;
    /**
     * A reply with fewer records than this ends the current phase. For example, 7 records against
     * 20 means no further page exists.
     */
    protected int size = 20;
    public LinearLayoutManager layoutManager;

    @BindView(R.id.fragment_circle_common_recyview)
    protected XRecyclerView fragment_circle_common_recyview;

    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;

    /**
     * When 1, the next non-empty page, or a final empty read-phase reply, replaces the list
     * instead of appending to it. refresh sets it, and it is reset to 0 once used.
     */
    public int loading_state;
    UserLikeAdapter adapter;
    private MessageSettingEntity mMessageSettingEntity;

    /**
     * Sends a PUT to the interact read endpoint for the given type and ignores the outcome. It
     * clears the shared params first so that keys left by other requests are not sent.
     */
    private void clearUnreadMsg(int type)
    {
        params.clear();
        params.put("type", type);
        putWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/read", params, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object data)
            {
            }

            @Override
            public void onServerError(String result, int id)
            {

            }
        });
    }

    @Override
    protected void loadMore()
    {
        if (hasMoreData)
        {
            getComment();
        }
        else
        {
            // Nothing is left to fetch, so this only stops the footer's loading indicator.
            fragment_circle_common_recyview.loadMoreComplete();
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter()
    {
        return adapter;
    }

    @Override
    public void refresh()
    {
        // Restarts from page 1 of the unread phase. With loading_state at 1, the old items stay
        // visible until the first reply replaces them.
        this.page = 1;
        this.hasSeen = 2;
        this.loading_state = 1;
        getComment();
    }

    @Override
    protected void setView(Bundle savedInstanceState)
    {
        // getInt returns 0 when the "curType" key is absent.
        curType = getArguments().getInt("curType");
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();
        // Always marks type 2 as read, whatever curType was passed in.
        clearUnreadMsg(2);
        //更新总未读数
        MotorApplication.noticesEntity.get(1).msgCountUnread = 0;
        // A likeSet of 2 hides the list and shows the error page instead. A null setting shows the
        // list.
        if (mMessageSettingEntity != null && mMessageSettingEntity.likeSet == 2)
        {
            fragment_circle_common_recyview.setVisibility(View.GONE);
            layout_public_error.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
            layout_public_error.setVisibility(View.GONE);
        }
        // The message and the retry action are set even when the page is hidden, because later
        // code shows the same ErrorPage for other states.
        layout_public_error.setErrorMessage(R.string.str_cannot_read_like_msg, 0, R.string.str_go_setting);
        layout_public_error.setOnErrorPageClickListener(new ErrorPage.OnErrorPageClickListener()
        {
            @Override
            public void onErrorPageClick()
            {
            }

            @Override
            public void reLoadData()
            {
                refresh();
            }
        });
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(activity));
        fragment_circle_common_recyview.addItemDecoration(new MotorDividerDecoration(activity));
        fragment_circle_common_recyview.setHasFixedSize(true);
        adapter = new UserLikeAdapter(activity, entities, curType);
        adapter.setOnItemClickListener(this);
        fragment_circle_common_recyview.setAdapter(adapter);
        // The dialog is dismissed only when a read-phase reply arrives or a request fails.
        loadingDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            // Reloads from scratch each time the fragment becomes visible.
            refresh();
        }
    }


    /**
     * Posts page, size, type and hasSeen to the like search endpoint and merges the returned
     * "records" array into entities.
     */
    private void getComment()
    {
        params.clear();
        params.put("page", page);
        params.put("size", size);
        params.put("type", curType);
        params.put("hasSeen", hasSeen);
        Log.i(TAG, "getComment: type " + curType + "hasSeen " + hasSeen + "  page" + page);
        postWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/search/like", params, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object data)
            {
                LogUtil.e(TAG, hasSeen + "getlike= " + result);
                String json = parseResult(result);
                List<UserLikeEntity> entityList = JSON.parseArray(JSONObject.parseObject(json).getString("records"), UserLikeEntity.class);
                // Both indicators are stopped before branching, so whichever gesture started the
                // request always ends.
                fragment_circle_common_recyview.refreshComplete();
                fragment_circle_common_recyview.loadMoreComplete();
                if (entityList != null && entityList.size() > 0)
                {
                    // Only the first non-empty page after refresh, or an empty read phase, clears
                    // the old items. If the unread phase was empty, that page is the first read page.
                    if (loading_state == 1)
                    {
                        loading_state = 0;
                        entities.clear();
                    }
                    entities.addAll(entityList);
                    adapter.notifyDataSetChanged();
                    // A short page ends the current phase.
                    if (entityList.size() < size)
                    {
                        // The unread phase is done, so the next request is page 1 of the read
                        // phase. Example: 7 unread records with size 20 are appended, then read
                        // page 1 is appended after 200 ms. The return skips updateUnreadMsg, the
                        // dialog dismissal and the delayed view update for this reply.
                        if (hasSeen == 2)
                        {
                            page = 1;
                            hasSeen = 1;
                            hasMoreData = true;
                            HandlerUtils.getInstance().postDelay(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    getComment();
                                }
                            }, 200);
                            return;
                        }
                        else
                        {
                            hasMoreData = false;
                            // Switches the footer to the no-more state. The first argument is
                            // passed through as the footer's loading text.
                            fragment_circle_common_recyview.setFootViewText("\u52a0\u8f7d\u4e2d...", getString(R.string.str_no_notice_comment_hint));
                            fragment_circle_common_recyview.setNoMore(true);
                        }
                    }
                    else
                    {
                        // A full page means more may follow. For example, 20 of 20 moves page from
                        // 1 to 2 for the next loadMore.
                        hasMoreData = true;
                        fragment_circle_common_recyview.setNoMore(false);
                        page++;
                    }
                }
                else
                {
                    // An empty unread phase goes straight to the read phase. loading_state stays
                    // at 1, so the first read page replaces the old list.
                    if (hasSeen == 2)
                    {
                        page = 1;
                        hasSeen = 1;
                        hasMoreData = true;
                        HandlerUtils.getInstance().postDelay(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getComment();
                            }
                        }, 200);
                        return;
                    }
                    else
                    {
                        hasMoreData = false;
                        fragment_circle_common_recyview.setFootViewText("\u52a0\u8f7d\u4e2d...", getString(R.string.str_no_notice_comment_hint));
                        fragment_circle_common_recyview.setNoMore(true);
                        // Both phases were empty after a refresh, so the old items are cleared
                        // here.
                        if (loading_state == 1)
                        {
                            loading_state = 0;
                            entities.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Updates the views at once. The delayed message further on repeats this
                        // after 2 s.
                        handler.sendEmptyMessage(1);
                        if (entities == null || entities.size() == 0)
                        {
                            // With nothing to show, the list is hidden in favour of
                            // nestScrollView.
                            fragment_circle_common_recyview.setVisibility(View.GONE);
                            nestScrollView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Runs after every reply that reaches this point, marking curType as read again.
                updateUnreadMsg();
                // During the unread phase a read-phase request still follows, so the dialog stays
                // up.
                if (hasSeen == 1)
                {
                    loadingDialog.dismiss();
                }

                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.sendEmptyMessage(1);
                    }
                }, 2000);
            }

            @Override
            public void onServerError(String result, int id)
            {
                LogUtil.e(TAG, "Error result = " + result);
                // Only the refresh indicator is stopped here, and the page, phase and list stay
                // unchanged.
                loadingDialog.dismiss();
                fragment_circle_common_recyview.refreshComplete();
            }
        });
    }

    /**
     * Maps the item's type to a check endpoint and id key, fetches the item, and opens the detail
     * screen only when the reply has no "error" text.
     */
    @Override
    public void onItemClick(final int position)
    {
        params.clear();
        String url = null;
        // Types 1 and 2 share the article endpoint and key but open different screens in
        // jumpToDetail.
        switch (entities.get(position).getType())
        {
            case 0:
                params.put("feedId", entities.get(position).getId());
                url = GlobalConstants.FEEDS_MODEL + "/info";
                break;
            case 1:
            case 2:
                params.put("articleId", entities.get(position).getId());
                url = GlobalConstants.DOMAIN + "/article/info";
                break;
            case 3:
                params.put("questionsId", entities.get(position).getId());
                url = "https://api.example/wx/wx/questions/comment";
                break;
            default:
                break;
        }

        getWithoutProgress(url, params, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object data)
            {
                JSONObject json = JSONObject.parseObject(result);
                // A non-empty "error" field means the item can't be opened, and the server's
                // "message" is shown instead.
                if (!TextUtils.isEmpty(json.getString("error")))
                {
                    ToastUtils.showShortToast(activity, json.getString("message"));
                }
                else
                {
                    jumpToDetail(position);
                }
            }

            @Override
            public void onServerError(String result, int id)
            {
            }
        });
    }

    private void jumpToDetail(int position)
    {
        Intent intent = null;
        // Uses the same type codes as onItemClick. Both extras carry the item id under "momentId"
        // whatever the type.
        switch (entities.get(position).getType())
        {
            case 0:
                intent = new Intent(activity, DynamicDetailActivity.class);
                break;
            case 1:
                intent = new Intent(activity, ArticleDetailActivity.class);
                break;
            case 2:
                intent = new Intent(activity, TransDetailActivity.class);
                break;
            case 3:
                intent = new Intent(activity, AskDetailActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("moment_can_delete", true);
        intent.putExtra("momentId", entities.get(position).getId());
        startActivity(intent);
    }


    /**
     * 更新已读消息数
     **/
    private void updateUnreadMsg()
    {
        // Sends a PUT with curType and only logs the outcome.
        params.clear();
        params.put("type", curType);
        putWithoutProgress(GlobalConstants.MESSAGE_MODEL + "/interact/read", params, new HttpCallbackListener()
        {
            @Override
            public void onRequestSuccess(String result, Object data)
            {
                LogUtil.e(TAG, "Success result = " + result);
            }

            @Override
            public void onServerError(String result, int id)
            {
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

    /**
     * Chooses between the list and the empty views from the current items and phase. Any exception
     * is printed and otherwise ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                if (entities.size() <= 0)
                {
                    // While still in the unread phase, an empty list leaves the views as they are,
                    // because a read-phase request follows.
                    if (hasSeen == 1)
                    {
                        Log.i(TAG, "onRequestSuccess: " + hasSeen);
                        nestScrollView.setVisibility(View.VISIBLE);
                        layout_public_error.setVisibility(View.VISIBLE);
                        fragment_circle_common_recyview.setVisibility(View.GONE);
                        // Overrides the settings message on the shared ErrorPage with the no-likes
                        // hint and icon.
                        layout_public_error.setErrorMessage(getString(R.string.str_no_like_hint), R.drawable.ic_no_comment, false);
                    }
                }
                else
                {
                    nestScrollView.setVisibility(View.GONE);
                    layout_public_error.setVisibility(View.GONE);
                    fragment_circle_common_recyview.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the message setting and reapplies the same visibility rule as setView before
        // reloading.
        mMessageSettingEntity = MotorApplication.getInstance().getMessageSetting();
        if (mMessageSettingEntity != null && mMessageSettingEntity.likeSet == 2)
        {
            fragment_circle_common_recyview.setVisibility(View.GONE);
            layout_public_error.setVisibility(View.VISIBLE);
        }
        else
        {
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
            layout_public_error.setVisibility(View.GONE);
        }

        refresh();
    }
}
