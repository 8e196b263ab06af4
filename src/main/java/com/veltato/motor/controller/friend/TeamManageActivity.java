/*
 * Team management screen for the team passed in the "team" intent extra. Transfer of ownership and
 * appointment of a vice both open the member list and share one result code, 0x2006. The
 * isTurnOwer flag, set at the click, decides which server request the chosen member triggers.
 * Editing goes through CreateTeamActivity under 0x200A and reloads the team from the local
 * database, and muting opens the group invite screen in banned mode. A successful change sets
 * isNeedRefresh, which onLeftClick hands back to the caller as refreshDataFromDB.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.MemberListActivity;
import com.veltato.motor.im.conference.ConferenceInviteJoinEMActivity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.CircleImageView;

public class TeamManageActivity extends BaseButterKnifeActivity {
    @BindView(R.id.activity_team_manage_title) MotorTitleView activity_team_manage_title;
    @BindView(R.id.activity_team_manage_vice_photo) CircleImageView activity_team_manage_vice_photo;
    /**
     * Set by the turn and vice buttons before the member picker opens, and read when its result
     * arrives.
     */
    boolean isTurnOwer;
    TeamEntity mTeamEntity;
    /**
     * Set after a successful transfer or appointment, or copied from the editor's result; returned
     * to the caller when leaving through the title's left button.
     */
    boolean isNeedRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity_team_manage_title.setOnTitleClickListener(this);
        TeamEntity teamEntity = (TeamEntity) getIntent().getSerializableExtra("team");
        mTeamEntity = teamEntity;
        // The vice photo is shown only when the team has at least two users and the second one's
        // type is VICE; a null team or any other second user hides the view.
        if (mTeamEntity != null&&mTeamEntity.userList.size()>1&&mTeamEntity.userList.get(1).type.equals("VICE"))
            activity_team_manage_vice_photo.setImageWithURL(this, mTeamEntity.userList.get(1).headimgUrl);
        else
            activity_team_manage_vice_photo.setVisibility(View.GONE);
    }

    @Override
    public void onLeftClick(View view) {
        Intent intent = new Intent();
        // The result code is always RESULT_OK; the caller reads the flag to decide whether to
        // reload.
        intent.putExtra("refreshDataFromDB", isNeedRefresh);
        setResult(RESULT_OK, intent);
        super.onLeftClick(view);
    }

    @OnClick({R.id.activity_team_manage_turn, R.id.activity_team_manage_vice, R.id.activity_team_manage_edit, R.id.activity_team_manage_banned})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_team_manage_turn:
                isTurnOwer = true;
                // Each member action needs a second member; with userCount 1 or less a toast is
                // shown and nothing opens.
                if (mTeamEntity.userCount <= 1) {
                    ToastUtils.showShortToast(this,"没有可转让的车友");
                    return;
                }
                MemberListActivity.StartMemberListActivity(this, 0, mTeamEntity, true);
                break;
            case R.id.activity_team_manage_vice:
                isTurnOwer = false;
                if (mTeamEntity.userCount <= 1) {
                    ToastUtils.showShortToast(this,"没有可以任命的车友");
                    return;
                }
                MemberListActivity.StartMemberListActivity(this, 0, mTeamEntity, true);
                break;
            case R.id.activity_team_manage_edit:
                Intent intent1 = new Intent(TeamManageActivity.this, CreateTeamActivity.class);
                intent1.putExtra("team", mTeamEntity);
                // 0x200A is the code onActivityResult uses to recognise the editor's result.
                startActivityForResult(intent1, 0x200A);
                break;
            case R.id.activity_team_manage_banned:
                if (mTeamEntity.userCount <= 1) {
                    ToastUtils.showShortToast(this,"没有可禁言的车友");
                    return;
                }
                // Muting is handled in the conference invite screen, opened with the team's IM
                // group id and isBanned true; no result is expected back.
                Intent intent = new Intent(TeamManageActivity.this, ConferenceInviteJoinEMActivity.class);
                intent.putExtra("imGroupId", mTeamEntity.imGroupId);
                intent.putExtra("isBanned", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The same picked user leads to a transfer or a vice appointment depending on
            // isTurnOwer; in both cases the owner's own id is refused with a toast.
            if (requestCode == 0x2006) {
                UserEntity userEntity = (UserEntity) data.getSerializableExtra("user");
                if (isTurnOwer) {
                    if (userEntity.userId.equals(mTeamEntity.ownerId)) {
                        ToastUtils.showShortToast(TeamManageActivity.this, "不能转让给自己");
                    } else
                        turnOwner(userEntity.userId);
                } else {
                    if (userEntity.userId.equals(mTeamEntity.ownerId)) {
                        ToastUtils.showShortToast(TeamManageActivity.this, "不能任命自己");
                    } else
                        pointVice(userEntity);
                }
            } else if (requestCode == 0x200A && data != null) {
                // After editing, the team is re-read from the local database by imGroupId (kept as it
                // is when no row is stored), and the editor's refresh flag is taken over.
                TeamEntity stored = MotorDBManager.getInstance().getSingleTeam(mTeamEntity.imGroupId);
                if (stored != null) mTeamEntity = stored;
                isNeedRefresh = data.getBooleanExtra("refreshDataFromDB", false);
            }
        }
    }

    /**
     * Clears the shared params map first, so only teamId and userId go to the ownership transfer
     * request.
     */
    private void turnOwner(String userId) {
        params.clear();
        params.put("teamId", mTeamEntity.teamId);
        params.put("userId", userId);
        // Dismissed in both callbacks. isNeedRefresh becomes true only with an empty error and
        // data.status "success"; otherwise the server message is toasted.
        loadingDialog.show();
        putWithoutProgress(GlobalConstants.TEAM_MODEL + "/turn/owner", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object msg) {
                LogUtil.e(TAG, "turnOwner() Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success"))
                    isNeedRefresh = true;
                else
                    ToastUtils.showShortToast(TeamManageActivity.this, errorEntity.message);
            }

            @Override
            public void onServerError(String result, int statusCode) {
                LogUtil.e(TAG, "turnOwner() Success result = " + result);
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Appoints the user as vice with no loading dialog; on success the vice photo shows that
     * user's avatar and isNeedRefresh is set, otherwise the server message is toasted, and an
     * error response is only logged.
     */
    private void pointVice(final UserEntity userEntity) {
        params.clear();
        params.put("teamId", mTeamEntity.teamId);
        params.put("userId", userEntity.userId);
        putWithoutProgress(GlobalConstants.TEAM_MODEL + "/appointvice", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object msg) {
                LogUtil.e(TAG, "Success result = " + result);
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success")) {
                    isNeedRefresh = true;
                    activity_team_manage_vice_photo.setImageWithURL(TeamManageActivity.this, userEntity.headimgUrl);
                } else
                    ToastUtils.showShortToast(TeamManageActivity.this,errorEntity.message);
            }

            @Override
            public void onServerError(String result, int statusCode) {
                LogUtil.e(TAG, "Error result = " + result);
            }
        });
    }

    @Override
    protected int pushLayoutId() {
        // Layout resource this screen supplies to its base activity.
        return R.layout.activity_team_manage;
    }
}
