/*
 * Lets the user create a new team or edit an existing one, depending on whether a serializable
 * "team" extra arrives in the intent. The name and description are edited in EditInfoActivity and
 * come back through onActivityResult. The head image is taken or picked, cropped, then uploaded
 * through ImageUploadManager, whose success callback stores the returned URL in teamEntity. On
 * submit, initParams copies the form into teamEntity and the shared params map, then createTeam
 * sends it with postWithoutProgress or updateTeam with putWithoutProgress. If there is no image
 * URL yet but a cropped image is pending, initParams starts the upload instead, and
 * onUploadSuccess re-enters createTeam through the isUploadCreate flag.
 */
package com.veltato.motor.controller.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.EditInfoActivity;
import com.veltato.motor.controller.picture.CropImageActivity;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.image.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements UploadSuccessListener so the image upload reports its outcome back to this screen.
 */
public class CreateTeamActivity extends BaseButterKnifeActivity implements UploadSuccessListener {
    @BindView(R.id.activity_create_team_image)
    CircleImageView activity_create_team_image;
    @BindView(R.id.activity_create_team_title)
    MotorTitleView activity_create_team_title;
    @BindView(R.id.activity_create_team_name)
    TextView activity_create_team_name;
    @BindView(R.id.activity_create_team_profile)
    TextView activity_create_team_profile;
    @BindView(R.id.activity_create_team_verification)
    EaseSwitchButton activity_create_team_verification;
    @BindView(R.id.activity_create_team_is_public)
    EaseSwitchButton activity_create_team_is_public;
    @BindView(R.id.activity_create_team_enter)
    Button activity_create_team_enter;
    @BindString(R.string.str_take_photo)
    String str_take_photo;
    @BindString(R.string.str_select_album)
    String str_select_album;
    /**
     * Cached or freshly located position. In create mode it stays null until the first good fix
     * arrives, and onDestroy uses that to decide whether location updates are still running.
     */
    private AMapLocation mAMapLocation;
    /**
     * Request body rebuilt by initParams on every submit; it is cleared first so fields from an
     * earlier attempt are not sent again.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * True when no team extra was passed. It picks createTeam over updateTeam and controls the
     * location handling.
     */
    private boolean isCreateTeam;
    PhotoUtils photoUtils;
    /**
     * Cropped image waiting for upload; it is set after cropping and cleared once an upload
     * succeeds.
     */
    ImagePathVO uploadVO;
    /**
     * Photo route chosen in the dialog: 1 for album, 2 for camera. It is read by doSDCard and
     * doCamera when the permission results arrive.
     */
    private int permissionRoad;
    /**
     * Set when a submit had to start the image upload first, so that onUploadSuccess continues
     * with createTeam; cleared on either upload outcome.
     */
    private boolean isUploadCreate;
    /**
     * Team being built or edited; it is filled from the intent, the location, the editors and the
     * upload, and is then copied into params.
     */
    private TeamEntity teamEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mAMapLocation = MotorApplication.getInstance().getCurrentLocation();
        // A missing extra means create mode; otherwise the form is prefilled for editing.
        teamEntity = (TeamEntity) getIntent().getSerializableExtra("team");
        if (teamEntity == null) {
            isCreateTeam = true;
            teamEntity = new TeamEntity();
            if (mAMapLocation != null) {
                teamEntity.coordinate = new MotorLatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                teamEntity.address = mAMapLocation.getCity();
            }
            // No cached location yet, so request one. The first good fix fills in the coordinate
            // and city, then location updates stop; a failed fix has no position and is skipped.
            if (mAMapLocation == null) {
                LocationUtils.getInstance().startLocation(this, new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (aMapLocation.getErrorCode() != 0) return;
                        mAMapLocation = aMapLocation;
                        teamEntity.coordinate = new MotorLatLng(mAMapLocation.getLatitude(), mAMapLocation.getLongitude());
                        teamEntity.address = mAMapLocation.getCity();
                        LocationUtils.getInstance().stopLocation();
                    }
                });
            }
        } else {
            isCreateTeam = false;
            // Edit mode keeps the stored headimgUrl, so initParams sees a URL and does not require
            // a new upload.
            activity_create_team_image.setImageWithURL(this, teamEntity.headimgUrl);
            activity_create_team_name.setText(teamEntity.teamName);
            activity_create_team_profile.setText(teamEntity.remark);
            // Stored flags are ints where 1 means on; any other value shows the switch off.
            if (teamEntity.isValidate == 1) {
                activity_create_team_verification.openSwitch();
            } else {
                activity_create_team_verification.closeSwitch();
            }
            if (teamEntity.isPublic == 1) {
                activity_create_team_is_public.openSwitch();
            } else {
                activity_create_team_is_public.closeSwitch();
            }
            // An existing team already has a name, so the submit button is enabled at once here,
            // unlike in create mode.
            activity_create_team_enter.setText(R.string.save);
            activity_create_team_enter.setEnabled(true);
            activity_create_team_title.setTextCenter(R.string.str_team_update);
        }
        photoUtils = new PhotoUtils(this);
        imageUploadManager = new ImageUploadManager(this);
        activity_create_team_title.setOnTitleClickListener(this);
        activity_create_team_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is shown before branching; createTeam and updateTeam dismiss
                // it on validation failure, on server error or when they finish.
                loadingDialog.show();
                if (isCreateTeam) {
                    createTeam();
                } else {
                    updateTeam();
                }
            }
        });
        activity_create_team_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the camera and 1 the album. Each records permissionRoad and asks
                // for a permission whose result arrives in doCamera or doSDCard.
                listDialog.create("", new String[]{str_take_photo, str_select_album}, new ListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(String item, int position) {
                        switch (position) {
                            case 0:
                                permissionRoad = 2;
                                // Camera route: doCamera then asks for the storage permission
                                // (306), so taking a photo needs both permissions.
                                requestPermission(322, getString(R.string.str_open_camera_per));
                                break;
                            case 1:
                                permissionRoad = 1;
                                requestPermission(306, getString(R.string.str_need_access_sd_card));
                                break;
                        }
                    }
                }).show();
            }
        });
        activity_create_team_verification.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isSwitch) {

            }
        });
        activity_create_team_is_public.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isSwitch) {

            }
        });
        // The name is edited in EditInfoActivity with request code 256; the result code tells
        // onActivityResult which field came back.
        activity_create_team_name.setOnClickListener(v -> {
            Intent intent = new Intent(CreateTeamActivity.this, EditInfoActivity.class);
            intent.putExtra("type", "teamName");
            intent.putExtra("value", activity_create_team_name.getText().toString());
            startActivityForResult(intent, 256);
        });
        activity_create_team_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only enables the button; clearing the name does not disable it, and initParams
                // rejects an empty name instead.
                if (!TextUtils.isEmpty(editable.toString())) {
                    activity_create_team_enter.setEnabled(true);
                }
            }
        });
        activity_create_team_profile.setOnClickListener(v -> {
            Intent intent = new Intent(CreateTeamActivity.this, EditInfoActivity.class);
            intent.putExtra("type", "teamDesc");
            intent.putExtra("value", activity_create_team_profile.getText().toString());
            startActivityForResult(intent, 256);
        });
        activity_create_team_profile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    @Override
    protected void doSDCard(boolean isGranted) {
        // Runs after the storage request. permissionRoad 1 picks from the album; any other value
        // (the camera route) takes a photo.
        if (isGranted) {
            if (permissionRoad == 1) {
                photoUtils.pickPhoto();
            } else {
                photoUtils.takePhoto();
            }
        }
    }

    @Override
    protected void doCamera(boolean isGranted) {
        // Only the camera route continues here; the photo itself is taken in doSDCard once storage
        // access is granted too.
        if (isGranted && permissionRoad == 2) {
            //拍照按钮的点击操作
            requestPermission(306, getString(R.string.str_need_access_sd_card));
        }
    }

    /**
     * Checks the form and fills params, returning false when the submit must stop. The image check
     * runs first: with no URL but a pending cropped image, it starts the upload and returns false,
     * and the upload's success handler calls createTeam again.
     */
    private boolean initParams() {
        params.clear();
        if (TextUtils.isEmpty(teamEntity.headimgUrl)) {
            if (uploadVO == null) {
                ToastUtils.showShortToast(this, R.string.str_create_team_image_toast);
            } else {
                isUploadCreate = true;
                uploadImages();
            }
            return false;
        }
        // The name is trimmed before the checks. For example, "  ab " becomes "ab", length 2, and
        // passes; "a" or a 16-character name is rejected.
        teamEntity.teamName = activity_create_team_name.getText().toString().trim();
        if (TextUtils.isEmpty(teamEntity.teamName)) {
            ToastUtils.showShortToast(this, R.string.str_create_team_input_toast);
            return false;
        }
        if (teamEntity.teamName.length() < 2 || teamEntity.teamName.length() > 15) {
            ToastUtils.showShortToast(this, R.string.str_team_name_hint);
            return false;
        }
        teamEntity.remark = activity_create_team_profile.getText().toString();
        teamEntity.isValidate = activity_create_team_verification.isSwitchOpen() ? 1 : 0;
        teamEntity.isPublic = activity_create_team_is_public.isSwitchOpen() ? 1 : 0;
        // Only updates carry teamId; a new team gets its id from the create response.
        if (!isCreateTeam) {
            params.put("teamId", teamEntity.teamId);
        }
        params.put("headimgUrl", teamEntity.headimgUrl);
        params.put("teamName", teamEntity.teamName);
        params.put("remark", teamEntity.remark);
        // Switch flags are sent as the strings "1" or "0". In create mode, coordinate and address
        // are assigned only from a location fix.
        params.put("isValidate", String.valueOf(teamEntity.isValidate));
        params.put("isPublic", String.valueOf(teamEntity.isPublic));
        params.put("coordinate", teamEntity.coordinate);
        params.put("address", teamEntity.address);
        LogUtil.e("JSON", JSON.toJSON(params).toString());
        return true;
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null location here means the one-shot request started in create mode is still pending.
        if (isCreateTeam && mAMapLocation == null) {
            LocationUtils.getInstance().stopLocation();
        }
    }

    /**
     * 创建车友会
     */
    private void createTeam() {
        // A validation failure, including the case where an upload was started instead, closes the
        // loading dialog and leaves the button enabled for another try.
        if (!initParams()) {
            dismissLoadingDialog();
            return;
        }
        // Disabled during the request to block double submits; it is re-enabled only on server
        // error, since success closes the screen.
        activity_create_team_enter.setEnabled(false);
        postWithoutProgress(GlobalConstants.TEAM_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                // The new team's id is read from the parsed payload and used to fetch the full
                // team record.
                JSONObject jsonObject = JSON.parseObject(parseResult(result));
                teamEntity.teamId = jsonObject.getString("teamId");
                getTeamDetail();
            }

            @Override
            public void onServerError(String error, int type) {
                // On error the screen stays open, parseResult handles the message, and the button
                // is re-enabled.
                dismissLoadingDialog();
                parseResult(error);
                activity_create_team_enter.setEnabled(true);
            }
        });
    }

    /**
     * 修改车友会信息
     */
    private void updateTeam() {
        if (!initParams()) {
            dismissLoadingDialog();
            return;
        }
        activity_create_team_enter.setEnabled(false);
        loadingDialog.show();
        putWithoutProgress(GlobalConstants.TEAM_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object obj) {
                LogUtil.e(TAG, "updateTeam() Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                // Success needs both an empty error and a data status of "success". Any other
                // response keeps the screen open and enables the button again.
                if (TextUtils.isEmpty(errorEntity.error) && errorEntity.data.status.equals("success")) {
                    // The local database and the event subscribers are updated before finishing,
                    // and the caller is told through refreshDataFromDB to reload from the
                    // database.
                    MotorDBManager.getInstance().updateTeam(teamEntity);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_TEAM, ""));
                    setResult(RESULT_OK, new Intent().putExtra("refreshDataFromDB", true));
                    finish();
                } else {
                    activity_create_team_enter.setEnabled(true);
                }
            }

            @Override
            public void onServerError(String error, int type) {
                LogUtil.e(TAG, "updateTeam() Success result = " + error);
                dismissLoadingDialog();
                parseResult(error);
                activity_create_team_enter.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the full created team, saves it in the local database and closes the screen after a
     * one-second delay. On error it closes at once without saving.
     */
    private void getTeamDetail() {
        getTeamDetail(teamEntity.teamId, "", true, new BaseActivity.OnHandleResultListener() {
            @Override
            public void onHandleSuccessResult(String data) {
                TeamEntity team = JSON.parseObject(parseResult(data, false), TeamEntity.class);
                MotorDBManager.getInstance().saveTeam(team);
                HandlerUtils.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        finish();
                    }
                }, 1000L);
            }

            @Override
            public void onHandleErrorResult(String result) {
                dismissLoadingDialog();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo results flow from take or pick, through crop (request 4369), to upload; only
        // RESULT_OK results are handled in this switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtils.REQUEST_TAKE_PHOTO:
                    CropImageActivity.StartCropImageActivity(this, photoUtils.getImgPath(requestCode, data), 4369);
                    break;
                case PhotoUtils.REQUEST_PICK_PHOTO:
                    if (data != null) {
                        CropImageActivity.StartCropImageActivity(this, photoUtils.getImgPath(requestCode, data), 4369);
                    }
                    break;
                case 4369:
                    if (data != null) {
                        String imagePath = data.getStringExtra(CropImageActivity.IMAGE_PATH);
                        // Starts the upload as soon as cropping returns and shows the local file
                        // as the preview. A submit only has to wait for the upload if the URL has
                        // not arrived by then.
                        uploadVO = new ImagePathVO(imagePath, false);
                        uploadImages();
                        Drawable drawable = Drawable.createFromPath(imagePath);
                        activity_create_team_image.setImageDrawable(drawable);
                    }
                    break;
            }
        }

        // Editor results are checked outside the RESULT_OK switch because EditInfoActivity answers
        // with its own result codes: 8205 carries a name and 8204 a description.
        switch (requestCode) {
            case 256:
                if (data == null) {
                    break;
                }
                String info = data.getStringExtra("info");
                switch (resultCode) {
                    case 8205:
                        activity_create_team_name.setText(info);
                        teamEntity.teamName = info;
                        break;
                    case 8204:
                        activity_create_team_profile.setText(info);
                        teamEntity.remark = info;
                        break;
                }
                break;
        }
    }


    /**
     * 开始上传图片
     */
    private void uploadImages() {
        // With no pending image there is nothing to upload, so the image-required toast is shown.
        if (uploadVO != null) {
            imageUploadManager.initUploadImage(uploadVO, this);
            imageUploadManager.showProgressBarDialog(this, "请稍后..");
        } else {
            ToastUtils.showShortToast(CreateTeamActivity.this, R.string.str_create_team_image_toast);
        }
    }

    @Override
    public void onUploadSuccess(List<ImagePathVO> imageVO) {
        //上传图片成功，获取上传的图片路径
        if (imageVO != null && imageVO.size() > 0) {
            uploadVO = null;
            String imagePath = imageVO.get(0).getImageUrl();
            teamEntity.headimgUrl = imagePath;
            imageUploadManager.dismissProgressBarDialog();
            // Resumes a submit that was waiting for this upload. The flag is cleared before
            // createTeam, so a later upload does not trigger a second creation.
            if (isUploadCreate) {
                isUploadCreate = false;
                createTeam();
            }
            LogUtil.e("PersonInfo", "上传成功：" + imagePath);
        }
    }

    @Override
    public void onUploadError(String error) {
        // A failed upload drops any waiting submit; the user has to press the button again.
        isUploadCreate = false;
        imageUploadManager.dismissProgressBarDialog();
        LogUtil.e("PersonInfo", "上传失败：" + error);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_push_bottom_out);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_create_team;
    }
}
