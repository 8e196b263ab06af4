/*
 * Shows search results for a keyword as a list of moments, fetching them page by page and merging
 * each page into the shared mDatas list after dropping items whose id is already present. loadMore
 * drives searchInfo with no type filter, and the shown subclasses override loadMore to pass their
 * own type and label through the same request path. searchInfo builds its query from the page and
 * size fields, clears the list on page 1, advances page only after a full page and switches
 * between the list, the no-more state and the empty view. A like tap requires login, then posts
 * the like and flips the item's like state and count locally once the server accepts.
 */
package com.veltato.motor.controller.fragment.search;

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

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.adapter.MomentAdapter;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.circle.ShowLocationActivity;
import com.veltato.motor.controller.picture.ScanBigPictureActivity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SharedPrefsUtil;

import java.util.List;

/**
 * 搜索 全部
 */
public class SearchAllFragment extends SearchBaseFragment<MomentEntity> implements MomentAdapter.OnMomentListener {

    /**
     * Created lazily by getAdapter; the success callback in searchInfo and the token-expiry branch
     * call notifyDataSetChanged on it, so they rely on getAdapter having run before the first
     * response arrives.
     */
    public MomentAdapter momentAdapter;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Creating the adapter only once means repeated calls return the same instance, bound to
        // mDatas, with this fragment registered as its listener a single time.
        if (momentAdapter == null) {
            momentAdapter = new MomentAdapter(activity, mDatas, null);
            momentAdapter.setOnMomentListener(this);
        }
        return momentAdapter;
    }

    @Override
    protected void loadMore() {
        // A negative type makes searchInfo leave out the "type" parameter, because it only sends
        // values of 0 or more, so this tab searches every result type.
        searchType = -1;
        searchInfo(keyword, "", searchType);
    }

    @Override
    public void onCommentClick(int position) {

    }

    @Override
    public void onCommentMomentClick(int position, int commentPosition) {

    }

    @Override
    public void onLikeClick(int position, String id, TextView refreshTv, ImageView imageView) {
        // Without a login the tap only opens the login screen and no like request is sent.
        if (!MotorApplication.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            like(id, position, refreshTv, imageView);
        }
    }

    @Override
    public void onScanClick(int position) {

    }

    @Override
    public void onPhotoClick(int position, String uuid) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the current task so that a user center screen is not stacked
        // on top of another one already showing.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        Log.i(TAG, "onPhotoClick: " + cn.getClassName());
        // The second argument is the uuid with its dashes removed; for example "ab-cd" is passed
        // as "abcd".
        if (!cn.getClassName().contains("UserCenterActivity"))
            UserCenterActivity.StartUserCenterActivity(mContext, uuid, uuid.replace("-", ""));
    }

    @Override
    public void onLocationClick(int position) {
        // 查看位置
        MomentEntity momentEntity = mDatas.get(position);
        // The whole entity is passed under the key "momentEntity", so the location screen reads
        // everything it needs from that extra.
        Intent intent = new Intent(mContext, ShowLocationActivity.class);
        intent.putExtra("momentEntity", momentEntity);
        mContext.startActivity(intent);
    }

    @Override
    public void onImagesClick(int position, int childPosition, String[] images) {
        // childPosition is the index in images of the picture that was tapped, passed so the
        // viewer can start at that picture.
        ScanBigPictureActivity.showBigPic(childPosition, images, activity);
    }

    public void searchInfo(final String keyword, String labelId, int searchType) {
        // params is a field shared with like, so it is cleared first to keep keys such as feedId
        // out of the search query.
        params.clear();
        params.put("content", keyword);
        // An empty or null label adds no filter; the key is sent spelled "lableId".
        if (!TextUtils.isEmpty(labelId))
            params.put("lableId", labelId);
        if (searchType >= 0)
            params.put("type", searchType);
        // The page number comes from the field, which the success callback below increments after
        // a full page.
        params.put("page", page);
        params.put("size", size);
        // 搜索
        getWithoutProgress(GlobalConstants.DOMAIN + "/article/search/feedAndArticleAndQuestions", params, new HttpCallbackListener() {
            @Override public void onRequestSuccess(String result, Object data) {
                xRecyclerView.refreshComplete();
                if (!TextUtils.isEmpty(result)) {
                    JSONObject responseObject = JSON.parseObject(result);
                    // When the response reports UNAUTHORIZED, the list is emptied, logOut is
                    // called, the view is redrawn and the rest of the parsing is skipped.
                    if ("UNAUTHORIZED".equals(responseObject.getString("error"))) {//token失效
                        mDatas.clear();
                        logOut();
                        momentAdapter.notifyDataSetChanged();
                        xRecyclerView.invalidate();
                        return;
                    }
                }
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                List<MomentEntity> list = JSON.parseArray(jsonObject.getString("records"), MomentEntity.class);
                LogUtil.v(TAG, "size " + list.size());
                // Only the raw records of the first page are cached under
                // "cache_search_dynamic".
                if (page == 1) {
                    SharedPrefsUtil.putValue(mContext, "cache_search_dynamic", jsonObject.getString("records"));
                }
                // Page 1 means a fresh search, so the old results are dropped before the new
                // records are merged.
                if (page == 1) mDatas.clear();
                if (list != null && list.size() > 0) {
                    dealRepeat(mDatas, list);
                    // The page advances only after a full page. With size 10, ten records move
                    // page to 2, while seven leave it unchanged and trigger setNoMore below.
                    if (list.size() == size) {
                        page++;
                    }
                }
                if (list.size() < size) {
                    xRecyclerView.setNoMore(true);
                }
                // The empty view is shown only when the first page produced nothing; otherwise the
                // list is shown and nestScrollView is hidden.
                if (page == 1 && mDatas.size() == 0) {
                    setEmptyShow();
                } else {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    nestScrollView.setVisibility(View.GONE);
                }
                momentAdapter.notifyDataSetChanged();
                xRecyclerView.invalidate();
            }
            // A server error ends the refresh animation; a connection failure hides the keyboard
            // and shows the network dialog instead.
            @Override public void onServerError(String msg, int errorCode) {
                xRecyclerView.refreshComplete();
                parseResult(msg);
            }
            @Override public void onConnectionFailed() {
                hideSoftKeyboard();
                showNetworkDialog();
            }
        });
    }

    /**
     * Hook called from searchInfo when the server reports UNAUTHORIZED; it does nothing in this
     * class.
     */
    public void logOut() {
    }

    /**
     * 去重处理  用于列表的拼接
     */
    private void dealRepeat(List<MomentEntity> momentEntities, List<MomentEntity> list) {
        //缓存为空
        if (null == momentEntities || momentEntities.size() <= 0) {
            // If the current list is empty, the whole page is appended unchecked, so duplicates
            // within that page are kept.
            momentEntities.addAll(list);//进行合并
            return;
        }

        // Each incoming record is compared by id against every item already in the list, including
        // records appended earlier in this loop. The first occurrence wins and the existing order
        // is preserved.
        for(int i = 0;i<list.size();i++){
            MomentEntity momentEntity = list.get(i);
            boolean isRemove = false;

            for(int j = 0;j<momentEntities.size();j++){
                MomentEntity existingEntity = momentEntities.get(j);
                if(existingEntity.id.equals(momentEntity.id)){
                    isRemove = true;
                    break;
                }
            }

            if(!isRemove){
                momentEntities.add(momentEntity);
            }
        }
    }

    private void like(String feedId, final int position, final TextView refreshTv, final ImageView imageView) {
        // The shared params field is cleared so that search keys do not go along with the like
        // request; the target user is read from the item at position.
        params.clear();
        params.put("feedId", feedId);
        params.put("targetUserId", mDatas.get(position).userId);
        // The loading dialog is dismissed in both the success callback and the server-error
        // callback.
        loadingDialog.show();
        postWithoutProgress(GlobalConstants.FEEDS_MODEL+"/like", params, new HttpCallbackListener() {
            @Override public void onRequestSuccess(String result, Object data) {
                dismissLoadingDialog();
                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);//设置震动时间
                // The item's like state is flipped locally after a successful request; for
                // example, a count of 3 with hasLike true becomes 2 with hasLike false.
                if (mDatas.get(position).hasLike) {
                    mDatas.get(position).likeCount -= 1;//取消点赞
                    mDatas.get(position).hasLike = false;
                } else{
                    mDatas.get(position).likeCount += 1;//点赞
                    mDatas.get(position).hasLike = true;
                }
                refreshTv.setSelected(mDatas.get(position).hasLike);
                imageView.setSelected(mDatas.get(position).hasLike);
                // A count of zero or less shows empty text rather than "0".
                if (mDatas.get(position).likeCount > 0)
                    refreshTv.setText(String.valueOf(mDatas.get(position).likeCount));
                else
                    refreshTv.setText("");
            }
            @Override public void onServerError(String msg, int errorCode) {
                dismissLoadingDialog();
                parseResult(msg);
            }
        });
    }
}
