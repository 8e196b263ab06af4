/*
 * Shows one list of users, picked by the "type" extra: a team's members, a user's fans or follows,
 * the likers of a post, or the riders of a ride. The static starters put the extras that setView
 * reads for that type. setView then sets the title and builds the adapter. refresh resets paging
 * and loadMore continues it. Both dispatch by type to one request method per list, whose callbacks
 * fill the shared mDatas list and notify the adapter. Row callbacks from the adapter open a user's
 * page, return the tapped user to the caller, or toggle follow state.
 */
package com.veltato.motor.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.TeamFriendsAdapter;
import com.veltato.motor.controller.account.UserCenterActivity;
import com.veltato.motor.controller.friend.AddFriendActivity;
import com.veltato.motor.listener.OnMemberListener;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *即可以显示车队成员，也可以显示关注或者粉丝的成员
 */
public class MemberListActivity extends BaseListActivity implements OnMemberListener {
    //全部车队成员
    public static final int  SHOW_ALL_TEAM_MEMBER =0;
    //我的粉丝
    public static final int SHOW_MY_FANS=1;
    //我的关注
    public static final int SHOW_MY_FOLLOWS=2;
    //互相关注
    public static final int SHOW_MY_FOLLOWS_MUTUAL=3;
    //动态点赞列表
    public static final int SHOW_MOMENT_LIKE=4;
    //约骑成员列表
    public static final int SHOW_DATE_RUN_MEMBER=5;
    /**
     * Loads the same team member list as SHOW_ALL_TEAM_MEMBER, but a user picked from it is
     * returned with an extra isExitTeam flag set to true.
     */
    public static final int SHOW_DATE_RUN_MEMBER_AND_EXIT=6;
    /**
     * Set once from the "type" extra in setView, then read by every dispatch in refresh, loadMore,
     * onResume, parseData, onRight1Click and onItemClick.
     */
    private int currentType=0;
    /**
     * Only set for the two team types, from the "team" extra; getTeamMember sends its teamId.
     */
    private TeamEntity mTeamEntity;
    /**
     * Post or ride id for the like and ride-member types, passed on to getLike or
     * getCyclingMember.
     */
    private String getId;
    private TeamFriendsAdapter adapter;
    /**
     * Rows shown by the adapter, which is built over this same list, so it is cleared and filled
     * in place and never replaced.
     */
    private List<UserEntity> mDatas=new ArrayList<>();
    /**
     * When true, tapping a row returns that user to the caller and closes the screen instead of
     * opening the user's page.
     */
    private boolean hasResult;
    /**
     * User whose fans or follows are listed; it stays null for the other types, which is why the
     * own-list check in setView tests for null first.
     */
    private UserEntity entity;
    /**
     * Delegates to the id-taking starter with an empty id string.
     */
    public static void StartMemberListActivity(Context context,int type){
          StartMemberListActivity(context,type,"");
    }
    /**
     * Starter for the fans and follows types, which read the listed user from the "entity" extra.
     */
    public static void StartMemberActivity(Context context,int type,UserEntity entity){
        Intent intent=new Intent(context,MemberListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("entity",entity);
        context.startActivity(intent);
    }
    /**
     * Starter for the like and ride-member types, which read the "id" extra.
     */
    public static void StartMemberListActivity(Context context,int type,String id){
        Intent intent=new Intent(context,MemberListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }
    /**
     * Starter for the two team types. With hasResult true it starts for a result with request code
     * 8198, and onItemClick then finishes with the tapped user instead of opening a page.
     */
    public static void StartMemberListActivity(Activity context, int type, TeamEntity team,boolean hasResult){
        Intent intent=new Intent(context,MemberListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("team",team);
        intent.putExtra("hasResult",hasResult);
        if(hasResult)
        context.startActivityForResult(intent,8198);
        else context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(this,MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView(Bundle bundle) {
        // A missing extra defaults to 0, the team member list, which then needs the "team" extra
        // to be present.
        currentType=getIntent().getIntExtra("type", 0);
        switch(currentType){
            case SHOW_ALL_TEAM_MEMBER:
            case SHOW_DATE_RUN_MEMBER_AND_EXIT:
                 // The dialog stays up until the first team request answers, since getTeamMember's
                 // callbacks are what dismiss it.
                 loadingDialog.show();
                 mTeamEntity=(TeamEntity)getIntent().getSerializableExtra("team");
                 hasResult=getIntent().getBooleanExtra("hasResult",false);
                 // The team title is set only when the team carries a user list; otherwise the
                 // default title stays.
                 if(mTeamEntity.userList!=null){
                    layout_public_title.setTextCenter(getString(R.string.str_team_friends));
                 }
                 break;
            case SHOW_MY_FANS:
                 entity=(UserEntity)getIntent().getSerializableExtra("entity");
                 // Only when the listed user is the signed-in user does the title get the
                 // add-friend icon. Another user's list gets a plain title.
                 if(entity.userId.equals(MotorApplication.getInstance().getUserInfo().userId)){
                     layout_public_title.setTextCenter(getString(R.string.str_my_fans));
                     layout_public_title.setDrawableRight1(getResources().getDrawable(R.mipmap.ic_add_friend));
                 }else
                     layout_public_title.setTextCenter("关注TA的人");

                 break;
            case SHOW_MY_FOLLOWS:
                entity=(UserEntity)getIntent().getSerializableExtra("entity");
                if(entity.userId.equals(MotorApplication.getInstance().getUserInfo().userId)){
                    layout_public_title.setTextCenter(getString(R.string.str_my_follows));
                    layout_public_title.setDrawableRight1(getResources().getDrawable(R.mipmap.ic_add_friend));
                }else
                    layout_public_title.setTextCenter("TA关注的人");
                break;
            case SHOW_MOMENT_LIKE:
                 layout_public_title.setTextCenter(getString(R.string.str_like));
                 getId=getIntent().getStringExtra("id");
                break;
            case SHOW_DATE_RUN_MEMBER:
                 layout_public_title.setTextCenter(getString(R.string.str_date_run_member));
                 getId=getIntent().getStringExtra("id");
                break;
        }
        layout_public_title.setOnTitleClickListener(this);
        // The adapter's last flag is true only when the listed user is the signed-in user, which
        // can only happen for the fans and follows types.
        if(entity!=null&&entity.userId.equals(MotorApplication.getInstance().getUserInfo().userId))
                adapter=new TeamFriendsAdapter(this,mDatas,currentType,true);
        else adapter=new TeamFriendsAdapter(this,mDatas,currentType,false);
        adapter.setOnMemberListener(this);
        fragment_circle_common_recyview.setHasFixedSize(true);
        fragment_circle_common_recyview.setLayoutManager(new LinearLayoutManager(this));
        fragment_circle_common_recyview.setAdapter(adapter);
        // The lists that onResume does not reload load once here.
        if(currentType==SHOW_MOMENT_LIKE||currentType==SHOW_DATE_RUN_MEMBER||currentType==SHOW_DATE_RUN_MEMBER_AND_EXIT)refresh();
    }

    @Override
    public void onRight1Click(View v) {
        // Only the fans and follows lists get the add-friend icon, so only they react to it,
        // opening AddFriendActivity with request code 16385.
        if(currentType==SHOW_MY_FANS||currentType==SHOW_MY_FOLLOWS)
        startActivityForResult( new Intent(this, AddFriendActivity.class),16385);
    }

    @Override
    protected void refresh() {
        // Page 1 with loading_state 1 marks the next reply as a fresh first page, so parseData and
        // getLike clear mDatas before adding to it.
        page=1;
        loading_state=1;
        switch(currentType){
            case SHOW_ALL_TEAM_MEMBER:
            case SHOW_DATE_RUN_MEMBER_AND_EXIT:
                 getTeamMember();
                 break;
            case SHOW_MY_FANS:
                 getMyFans();
                 break;
            case SHOW_MY_FOLLOWS:
                 getMyFollows();
                 break;
            case SHOW_MOMENT_LIKE:
                 getLike(getId);
                 break;
            case SHOW_DATE_RUN_MEMBER:
                 getCyclingMember(getId);
                 break;
        }

    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadMore() {
        // No request is sent while loading_state is 1. The team and ride callbacks here never
        // reset it, so after a refresh loadMore does nothing for those lists. Fans and follows
        // reset it to 0 on any reply they parse; likes reset it only on a non-empty one.
        if(loading_state!=1) {
            switch (currentType) {
                case SHOW_ALL_TEAM_MEMBER:
                case SHOW_DATE_RUN_MEMBER_AND_EXIT:
                    getTeamMember();
                    break;
                case SHOW_MY_FANS:
                    getMyFans();
                    break;
                case SHOW_MY_FOLLOWS:
                    getMyFollows();
                    break;
                case SHOW_MOMENT_LIKE:
                    getLike(getId);
                    break;
                case SHOW_DATE_RUN_MEMBER:
                    getCyclingMember(getId);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These three lists reload on every resume, including the first one after creation, which
        // gives them their initial load.
        if(currentType==SHOW_MY_FANS||currentType==SHOW_MY_FOLLOWS||currentType==SHOW_ALL_TEAM_MEMBER)refresh();
    }

    @Override
    public void onMemberClick(int position, boolean add) {

    }

    @Override
    public void onFollowClick(int position) {
        // An isFollowed value of 1 or 4 sends a follow request and any other value sends an
        // unfollow. The row's new value is only set once the request succeeds.
        UserEntity user=mDatas.get(position);
        if(user.isFollowed==1||user.isFollowed==4)
            handleFollow(true,position,user.userId);
        else handleFollow(false,position,user.userId);
    }

    @Override
    public void onItemClick(int position) {
        // In pick mode the tapped user goes back in the result under "user" and the screen closes.
        if(hasResult){
            Intent data=new Intent();
            data.putExtra("user", mDatas.get(position));
            if(currentType==SHOW_DATE_RUN_MEMBER_AND_EXIT)data.putExtra("isExitTeam",true);
            setResult(RESULT_OK,data);
            finish();
        }else {//跳转到用户中心
            UserEntity user=mDatas.get(position);
            UserCenterActivity.StartUserCenterActivity(this, user.userId, user.imUsername);
        }

    }
    /**
     * Both callbacks update the user taken from mDatas when the row was tapped.
     */
    private  void handleFollow(boolean isFollow,final int position,String userId){
        final UserEntity user=mDatas.get(position);
        if(isFollow){
            follow(userId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG,TAG+" Success result = "+result);
                    parseResult(result);
                    // The signed-in user's follow count is raised here and lowered on unfollow
                    // success. On error, neither the count nor the row changes.
                    MotorApplication.getInstance().updateFollowCount(true);
                    // UIUtils derives the row's new follow state from its old one, and
                    // notifyDataSetChanged redraws the whole list rather than one row.
                    user.isFollowed=UIUtils.setFollow(user.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG,TAG+" Error result = "+result);
                }
            });
        }else {
            unFollow(userId, new BaseActivity.OnHandleResultListener() {
                @Override
                public void onHandleSuccessResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                    LogUtil.e(TAG,TAG+" result = "+result);
                    MotorApplication.getInstance().updateFollowCount(false);
                    user.isFollowed=UIUtils.setUnFollow(user.isFollowed);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onHandleErrorResult(String result) {
                    fragment_circle_common_recyview.refreshComplete();
                }
            });
        }
    }

    /**
     *获取全部车队成员
     */
    private void getTeamMember() {
        // params is cleared first so that keys from an earlier request, such as page or feedId,
        // are not sent along with teamId.
        params.clear();
        // The team list is fetched whole, with no page or size parameters.
        params.put("teamId",mTeamEntity.teamId);
        getWithoutProgress(GlobalConstants.TEAM_MODEL+"/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {
                dismissLoadingDialog();
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,TAG+" Success result = "+result);
                List<UserEntity> datas= JSON.parseArray(parseResult(result),UserEntity.class);
                // A null or empty reply leaves the rows already shown, while a non-empty one
                // replaces them all. page is never advanced here.
                if(datas!=null&&datas.size()>0){
                    mDatas.clear();
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });

    }

    /***
     * 获取我的关注
     */
    private void getMyFollows() {
        params.clear();
        // page starts at 1 from refresh and is advanced by parseData after each non-empty reply;
        // for example, it goes from 1 to 2 after the first page arrives.
        params.put("page",page);
        params.put("size",size);
        params.put("userId",entity.userId);
        getWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/user/follows", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,TAG+" result = "+result);
                parseData(result);
                dismissLoadingDialog();
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }

    private void parseData(String result) {
        List<UserEntity> datas=null;
        JSONObject object=null;
        // Fans replies hold their array under "fans", and every other type parsed here reads
        // "follows".
        String key=(currentType==SHOW_MY_FANS)? "fans":"follows";
        // The text returned by parseResult is parsed as an object, and the user array is then read
        // from the chosen key.
        object=JSON.parseObject(parseResult(result));
        datas= JSON.parseArray(object.getString(key),UserEntity.class);
        if(datas!=null&&datas.size()>0){
            // loading_state 1 means this is the reply to refresh, so the old rows are dropped
            // before the new page is added.
            if(loading_state==1){
                loading_state=0;
                mDatas.clear();
            }
            // New rows are appended only when the current row count is a multiple of 10. After a
            // cleared refresh the count is 0, so page 1 is added. With 20 rows the next page is
            // added, but with 15 rows a further reply is not.
            if ((mDatas.size() % 10 == 0))
                mDatas.addAll(datas);
            adapter.notifyDataSetChanged();
            fragment_circle_common_recyview.setVisibility(View.VISIBLE);
            layout_public_error.setVisibility(View.GONE);
            // page moves on only after rows arrived, so an empty reply requests the same page
            // again on the next load.
            page++;
        }else{
            // An empty first page after a refresh drops the old rows. When a later reply is empty
            // but rows are already shown, the refresh just ends. With no rows at all, the list is
            // hidden and a fans or follows hint is shown.
            if(loading_state==1){
                loading_state=0;
                mDatas.clear();
                adapter.notifyDataSetChanged();
            }
            if(mDatas!=null&&mDatas.size()>0){
                fragment_circle_common_recyview.refreshComplete();
            }else {
                // The hint depends on the type: the no-fans text for fans, and the no-friend text
                // for follows.
                if(currentType==SHOW_MY_FANS){
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setErrorMessage(getString(R.string.str_no_fans_hint),R.drawable.ic_no_follow,false);
                    layout_public_error.setVisibility(View.VISIBLE);
                }else {
                    fragment_circle_common_recyview.setVisibility(View.GONE);
                    layout_public_error.setErrorMessage(getString(R.string.str_no_friend_hint),R.drawable.ic_no_follow,false);
                    layout_public_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /***
     * 获取我的粉丝
     */
    private void getMyFans() {
        params.clear();
        params.put("page",page);
        params.put("userId",entity.userId );
        params.put("size",size );
        // Same request shape as getMyFollows with only the path changed. parseData picks the
        // "fans" key because currentType is SHOW_MY_FANS.
        getWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/user/fans", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {
                dismissLoadingDialog();
                fragment_circle_common_recyview.refreshComplete();
                parseData(result);
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }

    private void getMyFriends(int page,int size){
        params.clear();
        params.put("page",page);
        params.put("size",size );
        params.put("userId",MotorApplication.getInstance().getUserInfo().userId);
        getWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/user/friends", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {

            }

            @Override
            public void onServerError(String result, int errorCode) {

            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }



    /**
     * Unlike the other requests, this one first checks the raw reply for a non-empty "error"
     * field. If one is found, it shows the "message" field as a toast and adds nothing to the
     * list.
     */
    public void getLike(String feedId){
        params.clear();
        params.put("feedId",feedId);
        params.put("page",page);
        params.put("size",size);
        getWithoutProgress(GlobalConstants.FEEDS_MODEL + "/like", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {
                dismissLoadingDialog();
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,TAG+" Success result = "+result);
                JSONObject error=JSON.parseObject(result);
                if(!TextUtils.isEmpty(error.getString("error"))){
                    ToastUtils.showShortToast(MemberListActivity.this,error.getString("message"));
                    return;
                }
                List<UserEntity> datas=JSON.parseArray(parseResult(result),UserEntity.class);
                if(datas!=null&&datas.size()>0){
                    if(loading_state==1){
                        loading_state=0;
                        mDatas.clear();
                    }
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                    page++;
                }else {
                    // An empty page marks the list as having no more rows and ends the load-more
                    // spinner. On a refresh, the old rows are kept and loading_state stays 1.
                    fragment_circle_common_recyview.setNoMore(true);
                    fragment_circle_common_recyview.loadMoreComplete();
                }
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                dismissLoadingDialog();
                LogUtil.e(TAG,TAG+" Error result = "+result);
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }

    /**
     *获取约骑成员列表
     */
    private void getCyclingMember( String cyclingId){
        params.clear();
        // Ride members are fetched whole by cyclingId. Like the team list, they replace the rows
        // only when the reply is non-empty, and page is not advanced.
        params.put("cyclingId",cyclingId);
        getWithoutProgress(GlobalConstants.CYCLING_MODEL + "/users", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object requestCode) {
                fragment_circle_common_recyview.refreshComplete();
                LogUtil.e(TAG,TAG+" Success result = "+result);
                List<UserEntity> datas=JSON.parseArray(parseResult(result),UserEntity.class);
                if(datas!=null&&datas.size()>0){
                    mDatas.clear();
                    mDatas.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
                // The loading dialog is dismissed after the rows update, and also in both failure
                // callbacks.
                dismissLoadingDialog();
            }

            @Override
            public void onServerError(String result, int errorCode) {
                fragment_circle_common_recyview.refreshComplete();
                dismissLoadingDialog();
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }



}
