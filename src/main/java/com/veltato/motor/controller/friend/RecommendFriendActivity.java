/*
 * Builds one list of suggested users from up to three server queries: phone contacts, recommended
 * users and users near the current location. The static type chosen at launch decides which
 * queries run. In the all-sources mode the steps run in a chain: contacts are read and posted,
 * then a short delay later recommended users are fetched, then location access is requested, and a
 * single location fix leads to the nearby query. Every result is tagged with its source and
 * appended to the shared users list that backs the adapter. Tapping a row opens that user's page,
 * and the follow button flips the row's follow state after the server confirms.
 */
package com.veltato.motor.controller.friend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.controller.BaseListActivity;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.adapter.RecommendFriendAdapter;
import com.veltato.motor.model.entity.RecommendFriendEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.listener.OnFollowClickListener;
import com.veltato.motor.listener.OnItemClickListener;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 推荐好友
 */

public class RecommendFriendActivity extends BaseListActivity implements OnItemClickListener, OnFollowClickListener, AMapLocationListener {
    /**
     * The type codes form a sequence: RECOMMEND is 1, CONTACT is 2, NEARBY is 3 and ALL is 4.
     */
    public static final int FRIEND_TYPE_RECOMMEND = 1;
    public static final int FRIEND_TYPE_CONTACT = FRIEND_TYPE_RECOMMEND+1;
    public static final int FRIEND_TYPE_NEARBY = FRIEND_TYPE_CONTACT + 1;
    public static final int FRIEND_TYPE_ALL = FRIEND_TYPE_NEARBY + 1;
    Pattern pattern;
    /**
     * Holds the single list that the adapter shows. Each query's results are appended to it with
     * addAll, so results from several sources build up one after another. It is cleared only when
     * the title's right button is clicked.
     */
    List<RecommendFriendEntity> users = new ArrayList<>();
    RecommendFriendAdapter adapter;
    /**
     * Array form of contacts, rebuilt by initMobiles and sent as the phones field of the contact
     * query.
     */
    String[] mobiles;
    /**
     * Set to true only for the ALL type. When it is true, each success handler moves on to the
     * next source instead of closing the list.
     */
    boolean isLoadMore = false;
    List<String> contacts = new ArrayList<>();
    /**
     * The field is static, so it is shared by every instance. The value set by the last launch
     * also applies to any later instance created without a new launch call.
     */
    private static int currentType = FRIEND_TYPE_ALL;

    /**
     * The type is stored in the static field rather than in the Intent, so it must be set before
     * the activity starts, as it is here.
     */
    public static void StartRecommendFriendActivity(Context context, int type){
        Intent intent = new Intent(context, RecommendFriendActivity.class);
        currentType = type;
        context.startActivity(intent);
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        layout_public_title.setTextCenter(R.string.str_friend_recommend);
        layout_public_title.setTitleBackground(getResources().getDrawable(R.color.mainThemeColor));
        layout_public_title.setTitleColor(Color.WHITE);
        layout_public_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_white));
        // The right-hand title text is shown only for the ALL type, and clicking it reloads the
        // list.
        if (currentType == FRIEND_TYPE_ALL)
            layout_public_title.setTextRight1(getString(R.string.str_change_batch));
        pattern = Pattern.compile("//s*|/t|/r|/n");
        layout_public_title.setOnTitleClickListener(this);

        adapter = new RecommendFriendAdapter(this, users);
        adapter.setOnItemClickListener(this);
        adapter.setOnFollowClickListener(this);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setAdapter(adapter);
        // Starts the first load as soon as the list and adapter are set up.
        refresh();
    }

    @Override
    public void onRight1Click(View v) {
        // Resetting the page and clearing users makes the reload replace the list rather than add
        // to it, because every fetch appends.
        page = 1;
        users.clear();
        refresh();
    }

    /**
     * Asks the base class for contact access and passes the message to show the user. In the ALL
     * and CONTACT types this is the first step of loading.
     */
    private void getMobiles() {
        requestPermission(354, getString(R.string.str_need_contact_per));
    }

    @Override
    protected void doReadContact(boolean isHas) {
        if (isHas) {
            readContacts();
            initMobiles();
            getFriendFromContact(mobiles);
        } else {
            if (FRIEND_TYPE_ALL == currentType) {
                getExcellentUser();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled here: a grant reads the contacts and a denial shows a
        // toast. Every other code does nothing in this method.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readContacts();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void initMobiles() {
        // An empty contacts list gives a zero-length array, not null.
        mobiles = contacts.toArray(new String[contacts.size()]);
    }

    /**
     * Rebuilds contacts from every phone row and normalizes each number. For example, "+86
     * 139-1234-5678" loses the "+86", the space and the dashes and becomes "13912345678". Any
     * exception is only printed, and the numbers collected so far are kept. The cursor is closed
     * in every case.
     */
    private void readContacts() {
        contacts.clear();
        Cursor cursor = null;
        try {
            // 查询联系人数据
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mobile = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (mobile == null) {
                        continue;
                    }
                    // replace removes every occurrence of "+86", not just a leading one.
                    if (mobile.contains("+86")) {
                        mobile = mobile.replace("+86","");
                    }
                    // The prefix check decides whether to strip, but replace then removes every
                    // occurrence of "12593" in the number.
                    if (mobile.startsWith("12593")) {
                        mobile = mobile.replace("12593","");
                    }
                    if (mobile.contains(" ")) {
                        mobile = mobile.replaceAll(" ", "");
                    }
                    if (mobile.contains("-")) {
                        mobile = mobile.replaceAll("-", "");
                    }
                    contacts.add(mobile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    protected void refresh() {
        // Rebuilds mobiles from whatever contacts holds right now, which is empty before the first
        // read. The switch then sets the title and picks the first step for the current type.
        initMobiles();
        switch (currentType) {
            case FRIEND_TYPE_ALL:
                layout_public_title.setTextCenter(R.string.str_friend_recommend);
                isLoadMore = true;
                getMobiles();
                break;
            case FRIEND_TYPE_RECOMMEND:
                layout_public_title.setTextCenter(R.string.str_friend_recommend);
                isLoadMore = false;
                getExcellentUser();
                break;
            case FRIEND_TYPE_CONTACT:
                layout_public_title.setTextCenter(R.string.str_friend_contact);
                isLoadMore = false;
                getMobiles();
                break;
            case FRIEND_TYPE_NEARBY:
                layout_public_title.setTextCenter(R.string.str_friend_nearby);
                isLoadMore = false;
                // The nearby-only type skips the contact and recommended steps and goes straight
                // to asking for location access.
                requestPermission(258, getString(R.string.str_need_location_per));
                break;
        }
    }

    @Override
    protected void doLocation(boolean isHas) {
        // With access, one location fix is started and its result arrives in onLocationChanged.
        // Without access, only the ALL chain closes the list here.
        if (isHas) {
            LocationUtils.getInstance().startLocation(this, this);
        } else if (isLoadMore) {
            handleLoadFinish();
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        refresh();
    }

    @Override
    public void onItemClick(int postion) {
        // The position is used directly as an index into users, so it must match the order of the
        // adapter's rows.
        UserCenterActivity.StartUserCenterActivity(this, users.get(postion).userId,users.get(postion).imUsername);
    }

    private void getFriendFromContact(String[] mobiles) {
        params.clear();
        // A null array is replaced by an empty one, so the request body always includes a phones
        // key.
        if (mobiles == null) {
            mobiles = new String[0];
        }
        params.put("phones", mobiles);
        // On success the users are tagged as contacts and appended. In the ALL type the chain goes
        // on; other types close the list. On error only the refresh indicator stops, and the chain
        // does not continue.
        postWithoutProgress("https://production.motorjourney.cn/v1/user/contacts", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG,"getFriendFromContact() Success result = " + result);
                result = parseResult(result);
                JSONObject obj = JSON.parseObject(result);
                List<RecommendFriendEntity> contactUsers = JSON.parseArray(obj.getString("users"), RecommendFriendEntity.class);
                if (contactUsers != null){
                    for (RecommendFriendEntity user: contactUsers
                         ) {
                        user.from = getString(R.string.str_list_contact);
                    }
                    users.addAll(contactUsers);
                }
                if (isLoadMore) {
                    // The next step runs 100 ms later through the handler and not inside this
                    // callback.
                    HandlerUtils.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            getExcellentUser();
                        }
                    },100);
                } else {
                    handleLoadFinish();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,"getFriendFromContact() Error result = " + result);
                result = parseResult(result);
            }
        });
    }

    /**
     * Fetches one page of recommended users using the page and size fields from the base class. In
     * the ALL type a success moves on to the location request, and other types close the list.
     */
    private void getExcellentUser() {
        params.clear();
        params.put("page", page);
        params.put("size", size);
        getWithoutProgress("https://production.motorjourney.cn/v1/user/recommend/users",params,new HttpCallbackListener(){
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG,"getExcellentUser() Success result = " + result);

                result = parseResult(result);
                JSONObject obj = JSON.parseObject(result);
                List<RecommendFriendEntity> recommendUsers = JSON.parseArray(obj.getString("users"),RecommendFriendEntity.class);
                if (recommendUsers != null) {
                    for (RecommendFriendEntity user: recommendUsers
                            ) {
                        user.from = getString(R.string.str_list_excellent_user);
                    }
                    users.addAll(recommendUsers);
                }

                if (isLoadMore) {
                    // The next step in the ALL chain is asking for location access, whose result
                    // is handled by doLocation.
                    HandlerUtils.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            requestPermission(258, getString(R.string.str_need_location_per));
                        }
                    }, 100);
                } else {
                    handleLoadFinish();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,"getExcellentUser() Error result = " + result);
                result = parseResult(result);
            }
        });
    }


    private void getFriendFromNearby() {
        // Without a stored location the method returns without a request, so the list is neither
        // redrawn nor closed by this method.
        if (MotorApplication.getInstance().getCurrentLocation() == null)
            return;
        params.clear();
        params.put("lat",MotorApplication.getInstance().getCurrentLocation().getLatitude());
        params.put("lng",MotorApplication.getInstance().getCurrentLocation().getLongitude());
        // The range of 100 is sent as a fixed value alongside the current page and size.
        params.put("range",100);
        params.put("size",size);
        params.put("page",page);
        getWithoutProgress("https://production.motorjourney.cn/v1/user/nearby/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG,"getFriendFromNearby() Success result = " + result);

                result = parseResult(result);
                JSONObject obj = JSON.parseObject(result);
                List<RecommendFriendEntity> nearbyUsers = JSON.parseArray(obj.getString("users"),RecommendFriendEntity.class);
                if (nearbyUsers != null) {
                    for (RecommendFriendEntity user: nearbyUsers
                            ) {
                        user.from = getString(R.string.str_list_nearby);
                    }
                    users.addAll(nearbyUsers);
                }
                // The nearby query is the last step for every type, so a success always closes the
                // list.
                handleLoadFinish();
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,"getFriendFromNearby() Error result = " + result);
                // On error the list is still redrawn, so rows added by earlier steps become
                // visible.
                adapter.notifyDataSetChanged();
                result = parseResult(result);
            }
        });
    }

    /**
     * Stops the refresh indicator, redraws all rows, marks the list as having no more items and
     * turns off both pull-to-refresh and load-more, so the list is shown once per load.
     */
    private void handleLoadFinish() {
        fragment_circle_common_recyview.refreshComplete();
        fragment_circle_common_recyview.setPullRefreshEnabled(false);
        adapter.notifyDataSetChanged();
        fragment_circle_common_recyview.setNoMore(true);
        fragment_circle_common_recyview.setLoadingMoreEnabled(false);
    }

    @Override
    public void onFollowClick(int type, int position) {
        RecommendFriendEntity user = users.get(type);
        // A stored status of 1 or 4 leads to a follow request, and any other value leads to an
        // unfollow request.
        handleFollow(user.isFollowed == 1 || user.isFollowed == 4, type,user.userId);
    }

    /**
     * The row is captured before the request so the callback updates that row. Both error paths
     * only stop the indicator and leave the status unchanged.
     */
    private void handleFollow(boolean isFollow, final int position, String fanId) {
        final RecommendFriendEntity target = users.get(position);
        if (isFollow) {

            follow(fanId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Success result = " + result);
                    parseResult(result);
                    // The user is taken when the request is sent, so the response updates that
                    // same user.
                    // The new status comes from UIUtils based on the old value, and only this row
                    // is changed before the list is redrawn.
                    target.isFollowed = UIUtils.setFollow(target.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " Error result = " + result);
                }
            });
        } else {
            unFollow(fanId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG, TAG + " result = " + result);
                    // Mirrors the follow path: UIUtils computes the new status from the old one,
                    // then the list is redrawn.
                    target.isFollowed = UIUtils.setUnFollow(target.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                }
            });
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The first fix is stored and location updates are stopped, so each location request leads
        // to only one nearby query. A failed fix is not stored and only shows what was loaded.
        LocationUtils.getInstance().stopLocation();
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            handleLoadFinish();
            return;
        }
        // getFriendFromNearby reads the location back from the application object and takes no
        // parameter, so the location must be stored before that call.
        MotorApplication.getInstance().setCurrentLocation(aMapLocation);
        getFriendFromNearby();
    }
}
