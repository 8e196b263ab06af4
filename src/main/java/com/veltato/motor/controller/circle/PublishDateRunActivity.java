/*
 * Collects the details of a cycling outing in a form, keeps them in a single CyclingEntity, and
 * sends that entity to the server as either a new entry or an update. Text watchers copy typed
 * values into the entity as they change, while the date-time picker and the city and map screens
 * fill in the times, city and start location. So the entity, not the views, is what gets checked
 * and sent. On submit, isComplete validates the entity. If a photo was chosen, ImageUploadManager
 * uploads it first and onUploadSuccess stores its URL before sending; otherwise commitDateRun or
 * updateDateRun runs at once, chosen by the isEdit flag from the launching intent.
 */
package com.veltato.motor.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.component.MotorTitleView;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.area.SelectCityActivity;
import com.veltato.motor.controller.model.CyclingEntity;
import com.veltato.motor.controller.model.ErrorEntity;
import com.veltato.motor.controller.model.ImagePathVO;
import com.veltato.motor.controller.model.MotorLatLng;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.datepicker.DateTimePicker;
import com.veltato.motor.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the UploadSuccessListener so the upload manager can hand back the image URL,
 * or a failure, before the form is sent.
 */
public class PublishDateRunActivity extends BaseButterKnifeActivity implements UploadSuccessListener {
    @BindView(R.id.activity_publish_date_commit)
    Button activity_publish_date_commit;
    @BindView(R.id.activity_publish_date_count)
    EditText activity_publish_date_count;
    @BindView(R.id.activity_publish_date_end_time)
    TextView activity_publish_date_end_time;
    @BindView(R.id.activity_publish_date_run_describe)
    EditText activity_publish_date_run_describe;
    @BindView(R.id.activity_publish_date_run_detail_image)
    ImageView activity_publish_date_run_detail_image;
    @BindView(R.id.activity_publish_date_run_end)
    EditText activity_publish_date_run_end;
    @BindView(R.id.activity_publish_date_run_start)
    EditText activity_publish_date_run_start;
    @BindView(R.id.activity_publish_date_run_theme)
    EditText activity_publish_date_run_theme;
    @BindView(R.id.activity_publish_date_run_title)
    MotorTitleView activity_publish_date_run_title;
    @BindView(R.id.activity_publish_date_select_city)
    TextView activity_publish_date_select_city;
    @BindView(R.id.activity_publish_date_start_address)
    TextView activity_publish_date_start_address;
    @BindView(R.id.activity_publish_date_start_time)
    TextView activity_publish_date_start_time;
    @BindView(R.id.activity_publish_date_verification)
    EaseSwitchButton activity_publish_date_verification;
    /**
     * Read from the "date_run_is_edit" intent extra and false when that extra is absent. It
     * decides both the prefill in init and whether submission uses updateDateRun or commitDateRun.
     */
    boolean isEdit;
    /**
     * Time in milliseconds of the last submit that actually started a request or upload. Zero
     * until then, so the first valid tap always passes the 500 ms check.
     */
    private long lastClick;
    /**
     * Single source of truth for the form. Every watcher, picker and result handler writes into
     * it, and both send methods read only from it.
     */
    private CyclingEntity mCyclingEntity;
    /**
     * Holds at most one entry, because addImagePath clears the list before adding. A non-empty
     * list is what routes a submit through the upload step.
     */
    private List<ImagePathVO> images = new ArrayList<>();
    // 1 = take a photo, 2 = pick from the album
    private int permissionRoad;
    private PhotoUtils photoUtils;
    @BindString(R.string.str_select_album)
    String str_select_album;
    @BindString(R.string.str_take_photo)
    String str_take_photo;
    /**
     * Year, month, day, hour and minute strings from the last start-time pick, kept so the
     * end-time picker can open at that moment. It stays null until a start time is picked on this
     * screen, including in edit mode, where the end picker then opens at the current time.
     */
    private String[] startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish_date_run;
    }

    private void init() {
        this.photoUtils = new PhotoUtils(this);
        this.imageUploadManager = new ImageUploadManager(this);
        this.activity_publish_date_run_title.setOnTitleClickListener(this);
        // In create mode this extra may be absent, which is why the entity is replaced with a
        // fresh one just below when isEdit is false.
        this.mCyclingEntity = (CyclingEntity) getIntent().getSerializableExtra("date_run_entity");
        this.isEdit = getIntent().getBooleanExtra("date_run_is_edit", false);
        if (!this.isEdit) {
            this.mCyclingEntity = new CyclingEntity();
        } else {
            // Runs before any text watcher is attached, so the setText calls in setEditData do not
            // go back through the watchers. The entity already holds those values.
            setEditData();
        }
        this.activity_publish_date_verification.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {

            @Override
            public void onChange(boolean isValidate) {
                // Stored as 1 or 0 rather than a boolean; setEditData turns the switch on only
                // when the value is exactly 1.
                PublishDateRunActivity.this.mCyclingEntity.isValidate = isValidate ? 1 : 0;
            }
        });
        this.activity_publish_date_run_theme.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                UIUtils.setEditViewHint(PublishDateRunActivity.this.activity_publish_date_run_theme, 15);
                // Each keystroke overwrites the entity field, so the title sent is always the
                // current text of the field.
                PublishDateRunActivity.this.mCyclingEntity.title = editable.toString();
            }
        });
        this.activity_publish_date_run_start.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                PublishDateRunActivity.this.mCyclingEntity.startArea = editable.toString();
            }
        });
        this.activity_publish_date_run_end.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                PublishDateRunActivity.this.mCyclingEntity.endArea = editable.toString();
            }
        });
        this.activity_publish_date_run_describe.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                UIUtils.setEditViewHint(PublishDateRunActivity.this.activity_publish_date_run_describe, 50);
                PublishDateRunActivity.this.mCyclingEntity.context = editable.toString();
            }
        });
        this.activity_publish_date_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field leaves userCount unchanged. For example, typing 5 and then
                // clearing the field keeps 5 in the entity.
                if (!TextUtils.isEmpty(editable.toString())) {
                    // Integer.valueOf auto-unboxes into the entity's count field.
                    PublishDateRunActivity.this.mCyclingEntity.userCount = Integer.valueOf(editable.toString());
                    // Example: typing "150" gives 150, which is above 99, so a toast is shown and
                    // both the field and the entity are set to 99. The setText call re-enters this
                    // watcher with "99", which passes the check and stops there.
                    if (PublishDateRunActivity.this.mCyclingEntity.userCount > 99) {
                        ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_count_limit_des);
                        PublishDateRunActivity.this.activity_publish_date_count.setText("99");
                        PublishDateRunActivity.this.mCyclingEntity.userCount = 99;
                    }
                }
            }
        });
    }

    /**
     * Copies the passed entity into the views and switches the commit button label to the edit
     * wording. The photo list is left empty, so an untouched photo keeps its existing imgUrl when
     * sent.
     */
    private void setEditData() {
        this.activity_publish_date_run_title.setTextCenter(this.mCyclingEntity.title);
        this.activity_publish_date_commit.setText(R.string.str_activity_mobile_bind_enter);
        this.activity_publish_date_count.setText(String.valueOf(this.mCyclingEntity.applyCount));
        this.activity_publish_date_run_theme.setText(this.mCyclingEntity.title);
        this.activity_publish_date_run_start.setText(this.mCyclingEntity.startArea);
        this.activity_publish_date_run_end.setText(this.mCyclingEntity.endArea);
        this.activity_publish_date_run_describe.setText(this.mCyclingEntity.context);
        this.activity_publish_date_start_time.setText(this.mCyclingEntity.assembleTime);
        this.activity_publish_date_end_time.setText(this.mCyclingEntity.endTime);
        this.activity_publish_date_start_address.setText(this.mCyclingEntity.assembleArea);
        this.activity_publish_date_select_city.setText(this.mCyclingEntity.publicArea);
        this.activity_publish_date_count.setText(String.valueOf(this.mCyclingEntity.userCount));
        this.activity_publish_date_select_city.setText(this.mCyclingEntity.publicArea);
        // Loads the stored remote image only when a URL exists, leaving the placeholder otherwise.
        if (!TextUtils.isEmpty(this.mCyclingEntity.imgUrl)) {
            ImageLoader.getInstance().displayImage(this.mCyclingEntity.imgUrl, this.activity_publish_date_run_detail_image);
        }
        if (this.mCyclingEntity.isValidate == 1) {
            this.activity_publish_date_verification.openSwitch();
        } else {
            this.activity_publish_date_verification.closeSwitch();
        }
    }

    @OnClick({2131296537, 2131296563, 2131296539, 2131296559, 2131296560, 2131296548})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_publish_date_commit:
                // Taken before the login check so the same timestamp is compared against lastClick
                // and then stored.
                long currentTime = System.currentTimeMillis();
                if (MotorApplication.getInstance().isLogin()) {
                    // ignore repeated taps within 500 ms
                    if (isComplete() && currentTime - this.lastClick > 500) {
                        // Disabled until a failure path re-enables it: a server error, an error
                        // field in the response, or onUploadError.
                        this.activity_publish_date_commit.setEnabled(false);
                        // With a photo, sending is deferred to onUploadSuccess once the upload
                        // finishes; without one, the request goes out immediately.
                        if (this.images.size() > 0) {
                            this.imageUploadManager.initUploadImages(this.images, this);
                        } else if (!this.isEdit) {
                            commitDateRun();
                        } else {
                            updateDateRun();
                        }
                        // Only updated when a submission actually starts, so a form rejected by
                        // isComplete does not start the 500 ms window.
                        this.lastClick = currentTime;
                        return;
                    }
                    return;
                }
                // A user who is not logged in is sent to LoginActivity, and nothing on the form is
                // validated or sent.
                startActivity(new Intent(this, LoginActivity.class));
                return;
            case R.id.activity_publish_date_end_time:
                // The end time can only be picked after a start time exists in the entity, whether
                // set by the picker or prefilled in edit mode.
                if (!TextUtils.isEmpty(this.mCyclingEntity.assembleTime)) {
                    showYearMonthDayTimePicker(this.activity_publish_date_end_time, false);
                    return;
                } else {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                    return;
                }
            case R.id.activity_publish_date_run_detail_image:
                // Item order fixes the positions below: 0 is the camera option and 1 is the album
                // option.
                this.listDialog.create(new String[]{this.str_take_photo, this.str_select_album}, new ListDialog.OnDialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(String title, int position) {
                        switch (position) {
                            case 0:
                                // Recorded before the permission request so doSDCard later knows
                                // whether to take or pick a photo.
                                PublishDateRunActivity.this.permissionRoad = 1;
                                PublishDateRunActivity.this.requestPermission(322, PublishDateRunActivity.this.getString(R.string.str_open_camera_per));
                                return;
                            case 1:
                                PublishDateRunActivity.this.permissionRoad = 2;
                                PublishDateRunActivity.this.requestPermission(306, PublishDateRunActivity.this.getString(R.string.str_need_access_sd_card));
                                return;
                            default:
                                return;
                        }
                    }
                }).show();
                return;
            case R.id.activity_publish_date_select_city:
                // The matching case in onActivityResult reads the "city_name" and "city_number"
                // extras back from this screen.
                startActivityForResult(new Intent(this, SelectCityActivity.class), 8193);
                return;
            case R.id.activity_publish_date_start_address:
                // Location permission comes first; doLocation opens the map screen only once it is
                // granted.
                requestPermission(258, getString(R.string.str_need_location_per));
                return;
            case R.id.activity_publish_date_start_time:
                showYearMonthDayTimePicker(this.activity_publish_date_start_time, true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void doCamera(boolean isPermission) {
        // On grant, this chains a second request using the storage message, so the photo action
        // itself only starts in doSDCard.
        if (isPermission) {
            requestPermission(306, getString(R.string.str_need_access_sd_card));
        }
    }

    @Override
    protected void doLocation(boolean isPermission) {
        if (isPermission) {
            Intent intent = new Intent(this, EaseMapActivity.class);
            intent.putExtra("state", 1);
            // The request code 8194 is matched in onActivityResult, where latitude, longitude,
            // address and aoiname are read back.
            startActivityForResult(intent, 8194);
        }
    }

    @Override
    protected void doSDCard(boolean isPermission) {
        if (isPermission) {
            // Any value other than 1, including the default 0, falls through to picking from the
            // album.
            if (this.permissionRoad == 1) {
                this.photoUtils.takePhoto();
            } else {
                this.photoUtils.pickPhoto();
            }
        }
    }

    public void showYearMonthDayTimePicker(final TextView view, final boolean isStartTime) {
        DateTimePicker picker = new DateTimePicker(this, 3);
        Calendar calendar = Calendar.getInstance();
        // Calendar field 2 is the 0-based month, hence the +1. The selectable range runs from
        // today to the same day ten years later, using fields 1 (year) and 5 (day of month).
        picker.setDateRangeStart(calendar.get(1), calendar.get(2) + 1, calendar.get(5));
        picker.setDateRangeEnd(calendar.get(1) + 10, calendar.get(2) + 1, calendar.get(5));
        // Allows any time of day, from 00:00 to 23:59.
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        // the end time picker starts at the chosen start time, if one was picked here
        if (isStartTime || this.startTime == null) {
            // Fields 11 and 12 are the hour of day and the minute, so a start pick, or an end pick
            // with no stored start, opens at the current moment.
            picker.setSelectedItem(calendar.get(1), calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12));
        } else {
            // Parses back the strings stored by an earlier start pick, so the end picker opens
            // exactly at the chosen start.
            picker.setSelectedItem(Integer.parseInt(this.startTime[0]), Integer.parseInt(this.startTime[1]), Integer.parseInt(this.startTime[2]), Integer.parseInt(this.startTime[3]), Integer.parseInt(this.startTime[4]));
        }
        picker.setTopLineColor(getResources().getColor(R.color.mainThemeColor));
        picker.setLabelTextColor(getResources().getColor(R.color.mainThemeColor));
        picker.setDividerColor(getResources().getColor(R.color.mainThemeColor));
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Builds "year-month-day hour:minute" from the strings exactly as the picker
                // returns them. This same string is what the entity sends as assembleTime or
                // endTime.
                String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                view.setText(time);
                if (isStartTime) {
                    // Saved as separate parts as well as the joined string, because the end picker
                    // needs the numbers and not the text.
                    PublishDateRunActivity.this.startTime = new String[]{year, month, day, hour, minute};
                    PublishDateRunActivity.this.mCyclingEntity.assembleTime = time;
                    return;
                }
                // An end pick updates only endTime and leaves startTime as it was.
                PublishDateRunActivity.this.mCyclingEntity.endTime = time;
            }
        });
        picker.show();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with its own toast. Only the
     * three text fields also get focus. The description, the photo and the verification flag are
     * never required.
     */
    private boolean isComplete() {
        if (TextUtils.isEmpty(this.mCyclingEntity.title)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_theme_warning);
            this.activity_publish_date_run_theme.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.startArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_warning);
            this.activity_publish_date_run_start.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.endArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_end_warning);
            this.activity_publish_date_run_end.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.assembleTime)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_time_warning);
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.endTime)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_end_time_warning);
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.assembleArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_address_warning);
            return false;
        } else if (TextUtils.isEmpty(this.mCyclingEntity.publicArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_publish_city_warning);
            return false;
        } else if (this.mCyclingEntity.userCount > 99 || this.mCyclingEntity.userCount < 2) {
            ToastUtils.showShortToast(this, R.string.str_cycling_count_warning);
            return false;
        } else {
            return true;
        }
    }

    private void commitDateRun() {
        // The inherited params map is shared by both send methods, so it is cleared first. Without
        // this, a cyclingId left from an earlier update request could be sent along with a new
        // entry.
        this.params.clear();
        this.loadingDialog.show();
        // The MotorLatLng object is put into the map as it is; it is set only by the map screen
        // result and is otherwise whatever the entity already held.
        this.params.put("assemblePoint", this.mCyclingEntity.assemblePoint);
        this.params.put("startArea", this.mCyclingEntity.startArea);
        this.params.put("endArea", this.mCyclingEntity.endArea);
        this.params.put("assembleArea", this.mCyclingEntity.assembleArea);
        this.params.put("publicArea", this.mCyclingEntity.publicArea);
        // The single regionId taken from the city screen is sent under the key "regionIds".
        this.params.put("regionIds", this.mCyclingEntity.regionId);
        this.params.put("title", this.mCyclingEntity.title);
        this.params.put("context", this.mCyclingEntity.context);
        this.params.put("userCount", this.mCyclingEntity.userCount);
        this.params.put("isValidate", this.mCyclingEntity.isValidate);
        this.params.put("endTime", this.mCyclingEntity.endTime);
        this.params.put("assembleTime", this.mCyclingEntity.assembleTime);
        this.params.put("imgUrl", this.mCyclingEntity.imgUrl);
        // The loading dialog is shown by this method itself, and each callback path dismisses it.
        postWithoutProgress("https://api.example/v1/cycling", this.params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object obj) {
                Log.e(PublishDateRunActivity.this.TAG, "Success result = " + result);
                PublishDateRunActivity.this.dismissLoadingDialog();
                // A success callback alone does not mean the entry was accepted; the body is
                // parsed and only an empty error field counts as success.
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_success);
                    // Posts a NEW_TEAM MessageEvent on the default EventBus, then returns
                    // RESULT_OK (-1) to the caller and closes the screen.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                    PublishDateRunActivity.this.setResult(-1);
                    PublishDateRunActivity.this.finish();
                    return;
                }
                // The server's message is shown and the button re-enabled, so the user can correct
                // the form and retry.
                ToastUtils.showShortToast(PublishDateRunActivity.this, errorEntity.message);
                PublishDateRunActivity.this.activity_publish_date_commit.setEnabled(true);
            }

            @Override
            public void onServerError(String result, int errorCode) {
                Log.e(PublishDateRunActivity.this.TAG, "Error result = " + result);
                // parseResult from the base activity handles the error body; the button is
                // re-enabled for a retry.
                PublishDateRunActivity.this.parseResult(result);
                PublishDateRunActivity.this.activity_publish_date_commit.setEnabled(true);
                PublishDateRunActivity.this.dismissLoadingDialog();
            }
        });
    }

    /**
     * Sends the same fields as commitDateRun plus cyclingId from the passed entity, through
     * putWithoutProgress instead of postWithoutProgress.
     */
    private void updateDateRun() {
        this.params.clear();
        this.loadingDialog.show();
        this.params.put("cyclingId", this.mCyclingEntity.cyclingId);
        this.params.put("assemblePoint", this.mCyclingEntity.assemblePoint);
        this.params.put("startArea", this.mCyclingEntity.startArea);
        this.params.put("endArea", this.mCyclingEntity.endArea);
        this.params.put("assembleArea", this.mCyclingEntity.assembleArea);
        this.params.put("publicArea", this.mCyclingEntity.publicArea);
        this.params.put("regionIds", this.mCyclingEntity.regionId);
        this.params.put("title", this.mCyclingEntity.title);
        this.params.put("context", this.mCyclingEntity.context);
        this.params.put("userCount", this.mCyclingEntity.userCount);
        this.params.put("isValidate", this.mCyclingEntity.isValidate);
        this.params.put("endTime", this.mCyclingEntity.endTime);
        this.params.put("assembleTime", this.mCyclingEntity.assembleTime);
        this.params.put("imgUrl", this.mCyclingEntity.imgUrl);
        putWithoutProgress("https://api.example/v1/cycling", this.params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object obj) {
                Log.e(PublishDateRunActivity.this.TAG, "Success result = " + result);
                PublishDateRunActivity.this.dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    PublishDateRunActivity.this.activity_publish_date_commit.setEnabled(true);
                    ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_update_success);
                    // Returns the edited entity in the "cycling" extra with RESULT_OK, so the
                    // caller can show the new values.
                    Intent intent = new Intent();
                    intent.putExtra("cycling", PublishDateRunActivity.this.mCyclingEntity);
                    PublishDateRunActivity.this.setResult(-1, intent);
                    PublishDateRunActivity.this.finish();
                    return;
                }
                ToastUtils.showShortToast(PublishDateRunActivity.this, errorEntity.message);
                PublishDateRunActivity.this.activity_publish_date_commit.setEnabled(true);
            }

            @Override
            public void onServerError(String result, int errorCode) {
                Log.e(PublishDateRunActivity.this.TAG, "Error result = " + result);
                PublishDateRunActivity.this.parseResult(result);
                PublishDateRunActivity.this.activity_publish_date_commit.setEnabled(true);
                PublishDateRunActivity.this.dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored completely, so the entity and the views keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            // 17: photo taken with the camera, 34: photo picked from the album
            if (requestCode != PhotoUtils.REQUEST_TAKE_PHOTO) {
                if (requestCode != PhotoUtils.REQUEST_PICK_PHOTO) {
                    switch (requestCode) {
                        case 8193:
                            // A null Intent leaves the city unchanged.
                            if (data != null) {
                                String name = data.getStringExtra("city_name");
                                this.activity_publish_date_select_city.setText(name);
                                this.mCyclingEntity.publicArea = name;
                                // The city number becomes regionId, which is sent under
                                // "regionIds".
                                this.mCyclingEntity.regionId = data.getStringExtra("city_number");
                                this.activity_publish_date_select_city.setText(name);
                                return;
                            }
                            return;
                        case 8194:
                            if (data != null) {
                                // A missing coordinate defaults to 0.0 rather than failing.
                                double latitude = data.getDoubleExtra("latitude", 0.0);
                                double longitude = data.getDoubleExtra("longitude", 0.0);
                                String address = data.getStringExtra("address");
                                String aoiname = data.getStringExtra("aoiname");
                                // The full address is what gets validated and sent, while the view
                                // shows only the aoiname string.
                                this.mCyclingEntity.assembleArea = address;
                                this.mCyclingEntity.assemblePoint = new MotorLatLng(latitude, longitude);
                                this.activity_publish_date_start_address.setText(aoiname);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                } else if (data != null) {
                    String path = this.photoUtils.getImgPath(requestCode, data);
                    addImagePath(path);
                    ImageLoader.getInstance().displayImage("file://" + path, this.activity_publish_date_run_detail_image);
                }
            } else {
                String path2 = this.photoUtils.getImgPath(requestCode, data);
                // For a camera result, the path is added to the upload list only when it is
                // non-empty.
                if (!TextUtils.isEmpty(path2)) {
                    addImagePath(path2);
                }
                ImageLoader.getInstance().displayImage("file://" + path2, this.activity_publish_date_run_detail_image);
            }
        }
    }

    /**
     * Clearing first keeps a single photo, so a later pick replaces the earlier one. The entry
     * gets the current time as its created time and setUrl(false).
     */
    private void addImagePath(String path) {
        this.images.clear();
        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(path);
        imagePathVO.setUrl(false);
        this.images.add(imagePathVO);
    }

    @Override
    public void onUploadSuccess(List<ImagePathVO> list) {
        // Uses only the first uploaded item, which matches the single-entry images list. It then
        // takes the same create-or-update branch as a submit without a photo.
        this.mCyclingEntity.imgUrl = list.get(0).getImageUrl();
        if (!this.isEdit) {
            commitDateRun();
        } else {
            updateDateRun();
        }
    }

    @Override
    public void onUploadError(String message) {
        // Only the button is restored here; mCyclingEntity.imgUrl keeps its previous value and
        // nothing is sent.
        ToastUtils.showShortToast(this, R.string.uload_failed);
        this.activity_publish_date_commit.setEnabled(true);
    }
}
