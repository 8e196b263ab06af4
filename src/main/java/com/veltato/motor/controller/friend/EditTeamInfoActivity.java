/*
 * Lets the user edit one text property of a team, chosen by an integer type: the remark, the team
 * name or the team description. A caller starts it for a result through StartEditTeamInfoActivity,
 * which passes the team and the type as Intent extras. init reads them back, fills the title and
 * the input, and attaches a text watcher. Saving from the title's right button sends the whole
 * team record to the server with a PUT. On success it stores the team in the local database and
 * returns the edited text to the caller.
 */
package com.veltato.motor.controller.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.ClearEditText;
import com.veltato.motor.widget.MotorTitleView;

/**
 * 描述：编辑车队详细信息
 */
public class EditTeamInfoActivity extends BaseButterKnifeActivity {

    /**
     * Team being edited, read from the "team" extra; updateTeam writes the edited text into it and
     * then sends all of its fields.
     */
    private TeamEntity teamEntity;

    @BindView(R.id.activity_edit_team_content)
    ClearEditText activity_edit_team_content;
    @BindView(R.id.activity_edit_team_title)
    MotorTitleView activity_edit_team_title;

    /**
     * This is static and is also passed as the "type" Intent extra, which init reads back. The text
     * watcher and the save button read the value set by init, which defaults to REMARK.
     */
    private static int mType = 1;
    /**
     * The three values of mType; each one picks the title, the prefilled text and the number
     * handed to UIUtils.setEditViewHint.
     */
    public final static int TEAM_INFO_TYPE_REMARK = 1;
    public final static int TEAM_INFO_TYPE_TEAMNAME = 2;
    public final static int TEAM_INFO_TYPE_ABOUT = 3;

    /**
     * Starts the editor for a result with request code code, so the caller's onActivityResult gets
     * RESULT_OK and a "content" extra only after a successful save. It also stores type in the
     * static mType before the Intent is built.
     */
    public static void StartEditTeamInfoActivity(Activity context, int type, TeamEntity teamEntity, int code){

        mType = type;
        Intent intent = new Intent(context, EditTeamInfoActivity.class);
        intent.putExtra("team", teamEntity);
        intent.putExtra("type", type);
        context.startActivityForResult(intent,code);

    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_edit_team_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is set before super.onCreate, and init, which reads the @BindView
        // fields, runs after it.
        StyleUtils.StatusBarDarkMode(this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        teamEntity = (TeamEntity) getIntent().getSerializableExtra("team");
        // The extra wins; the current static value is only a fallback when the Intent carries no
        // "type".
        mType = getIntent().getIntExtra("type", mType);
        activity_edit_team_title.setOnTitleClickListener(this);
        switch (mType){
            // Remark mode shows only a hint and no prefilled text, while the name and description
            // modes start from the team's current values.
            case TEAM_INFO_TYPE_REMARK:
                activity_edit_team_title.setTextCenter(R.string.str_update_remark);
                activity_edit_team_content.setHint(R.string.str_update_team_remark);
                break;
            case TEAM_INFO_TYPE_TEAMNAME:
                activity_edit_team_title.setTextCenter(R.string.str_update_team_name);
                activity_edit_team_content.setText(teamEntity.teamName);
                break;
            case TEAM_INFO_TYPE_ABOUT:
                activity_edit_team_title.setTextCenter(R.string.str_update_team_about);
                activity_edit_team_content.setHint(R.string.str_team_profile_hint);
                activity_edit_team_content.setText(teamEntity.about);
                break;
        }

        activity_edit_team_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every edit the watcher passes 15 for remark and name, and 20 for the
                // description, to UIUtils.setEditViewHint; any other mType value skips the call.
                switch (mType){
                    case TEAM_INFO_TYPE_REMARK:
                        UIUtils.setEditViewHint(activity_edit_team_content, 15);
                        break;
                    case TEAM_INFO_TYPE_TEAMNAME:
                        UIUtils.setEditViewHint(activity_edit_team_content, 15);
                        break;
                    case TEAM_INFO_TYPE_ABOUT:
                        UIUtils.setEditViewHint(activity_edit_team_content, 20);
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onRight1Click(View v) {
        // Only the name and description modes save; in remark mode the right button does nothing.
        if(mType == TEAM_INFO_TYPE_ABOUT || mType == TEAM_INFO_TYPE_TEAMNAME){
            updateTeam();
        }
    }

    private void updateTeam(){
        // params is reused across requests, so it is cleared first to drop keys left by an earlier
        // call.
        params.clear();
        if(mType == TEAM_INFO_TYPE_ABOUT){
            teamEntity.about = activity_edit_team_content.getText().toString();
        }
        if(mType == TEAM_INFO_TYPE_TEAMNAME){
            teamEntity.teamName = activity_edit_team_content.getText().toString();
        }

        // The name is checked after the edit is applied, so in description mode an empty stored
        // name also blocks saving, and nothing is sent.
        if(TextUtils.isEmpty(teamEntity.teamName)){
            ToastUtils.showShortToast(this, R.string.str_create_team_input_toast);
            return;
        }

        // Every editable field is sent, not only the changed one; the two flags go as strings, for
        // example true becomes "true".
        params.put("teamId", teamEntity.teamId);
        params.put("headimgUrl", teamEntity.headimgUrl);
        params.put("teamName", teamEntity.teamName);
        params.put("about", teamEntity.about);
        params.put("isValidate", String.valueOf(teamEntity.isValidate));
        params.put("isPublic", String.valueOf(teamEntity.isPublic));
        params.put("coordinate", teamEntity.coordinate);
        params.put("address", teamEntity.address);

        LogUtil.e("JSON", JSON.toJSON(params).toString());

        loadingDialog.show();
        putWithoutProgress(GlobalConstants.TEAM_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                LogUtil.e(TAG , "updateTeam() Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                // Success needs both an empty error and a data status of "success"; any other
                // reply closes the dialog but leaves the screen open with no message.
                if(TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success")){
                    MotorDBManager.getInstance().updateTeam(teamEntity);
                    // The returned "content" is the raw input text, the same string just written
                    // into teamEntity.
                    setResult(RESULT_OK, new Intent().putExtra("content", activity_edit_team_content.getText().toString()));
                    finish();
                }
            }

            @Override
            public void onServerError(String error, int errorCode) {
                LogUtil.e(TAG , "updateTeam() Success result = " + error);
                dismissLoadingDialog();
                // A failed request is handed to parseResult and the screen stays open for another
                // try.
                parseResult(error);
            }
        });

    }

}
