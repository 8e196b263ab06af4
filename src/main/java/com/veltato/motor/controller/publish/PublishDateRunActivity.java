/*
 * Screen for creating or editing a group ride posting. Every form edit, time pick, city choice,
 * map point and cover image is written straight into one CyclingEntity. Intent extras choose the
 * mode: without "date_run_is_edit" a fresh entity is built, otherwise the passed entity fills the
 * form. On commit, isComplete validates the entity. Then either the single picked image is
 * uploaded first and onUploadSuccess continues, or the posting goes straight out by POST (new) or
 * PUT (edit). Picker screens report back through onActivityResult by request code, and the commit
 * button stays disabled during a request until a failure re-enables it.
 */
package com.veltato.motor.controller.publish;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.controller.area.SelectCityActivity;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.model.entity.CyclingEntity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.UIUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.datepicker.DateTimePicker;
import com.veltato.motor.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：发布约跑
 */
public class PublishDateRunActivity extends BaseButterKnifeActivity implements UploadSuccessListener {

    @BindView(R.id.activity_publish_date_run_title)
    MotorTitleView activity_publish_date_run_title;
    @BindView(R.id.activity_publish_date_verification)
    EaseSwitchButton activity_publish_date_verification;
    @BindView(R.id.activity_publish_date_run_describe)
    EditText activity_publish_date_run_describe;
    @BindView(R.id.activity_publish_date_run_theme)
    EditText activity_publish_date_run_theme;
    @BindView(R.id.activity_publish_date_run_start)
    EditText activity_publish_date_run_start;
    @BindView(R.id.activity_publish_date_run_end)
    EditText activity_publish_date_run_end;
    @BindView(R.id.activity_publish_date_select_city)
    TextView activity_publish_date_select_city;
    @BindView(R.id.activity_publish_date_start_time)
    TextView activity_publish_date_start_time;
    @BindView(R.id.activity_publish_date_start_address)
    TextView activity_publish_date_start_address;
    @BindView(R.id.activity_publish_date_count)
    EditText activity_publish_date_count;
    @BindView(R.id.activity_publish_date_end_time)
    TextView activity_publish_date_end_time;
    @BindView(R.id.activity_publish_date_run_detail_image)
    ImageView activity_publish_date_run_detail_image;
    @BindView(R.id.activity_publish_date_commit)
    Button activity_publish_date_commit;


    @BindString(R.string.str_select_album)
    String str_select_album;
    @BindString(R.string.str_take_photo)
    String str_take_photo;

    /**
     * Created in init; takePhoto and pickPhoto start the capture or pick, and getImgPath turns the
     * returned result into a file path in onActivityResult.
     */
    private PhotoUtils photoUtils;
    /**
     * Year, month, day, hour and minute strings from the last start-time pick. The end-time picker
     * opens on this moment when all five are present, otherwise on the current time. It stays null
     * in edit mode until a new start time is picked.
     */
    private String[] startTime;
    /**
     * Image source chosen in the dialog, 1 for camera and 2 for album. doSDCard reads it after the
     * storage request to decide between taking and picking a photo.
     */
    private int permissionRoad;
    /**
     * Form model shared by every listener; each edit writes into it and commitDateRun or
     * updateDateRun send its fields as they stand.
     */
    private CyclingEntity mCyclingEntity;
    /**
     * True when the caller passed "date_run_is_edit". It selects the PUT in updateDateRun over the
     * POST in commitDateRun, both on a direct commit and after an image upload.
     */
    boolean isEdit;
    /**
     * Holds at most one image, because addImagePath clears it before adding; a non-empty list
     * makes commit upload first.
     */
    private List<ImagePathVO> images = new ArrayList<>();
    /**
     * Time in milliseconds of the last accepted commit tap, used to drop taps that follow within
     * 500 ms.
     */
    private long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        photoUtils = new PhotoUtils(this);
        // The upload manager gets this activity as its UploadSuccessListener, so a commit with an
        // image continues in onUploadSuccess or onUploadError.
        imageUploadManager = new ImageUploadManager(this);
        activity_publish_date_run_title.setOnTitleClickListener(this);
        // Commit starts disabled for a new posting and is enabled by the theme watcher once a
        // title is typed; edit mode enables it right away below.
        activity_publish_date_commit.setEnabled(false);

        // The entity extra is read in both modes but only kept in edit mode; a new posting
        // replaces it with an empty entity.
        mCyclingEntity = (CyclingEntity) getIntent().getSerializableExtra("date_run_entity");
        isEdit = getIntent().getBooleanExtra("date_run_is_edit", false);

        if (!isEdit) {
            mCyclingEntity = new CyclingEntity();
            // New postings default to isValidate 1 and the switch is opened to match; the switch
            // listener below keeps the two in step afterwards.
            mCyclingEntity.isValidate = 1;
            activity_publish_date_verification.openSwitch();
        } else {
            activity_publish_date_commit.setEnabled(true);
            // setEditData runs before the text watchers are attached, so filling the fields does
            // not pass through them; the entity already holds these values.
            setEditData();
        }

        activity_publish_date_verification.setOnSwitchButtonChangeListener(new EaseSwitchButton.OnSwitchButtonChangeListener() {
            @Override
            public void onChange(boolean isSwitchOpen) {
                // Stored as 1 or 0 because that integer is what is sent as "isValidate".
                mCyclingEntity.isValidate = isSwitchOpen ? 1 : 0;
            }
        });
        activity_publish_date_run_theme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setEditViewHint is called with 15 here and with 50 for the description. Copying
                // the text on every change keeps the entity matching the field.
                UIUtils.setEditViewHint(activity_publish_date_run_theme, 15);
                mCyclingEntity.title = s.toString();

                // This only ever enables the button: clearing the title later leaves it enabled,
                // and isComplete then rejects the empty title on commit.
                if (!TextUtils.isEmpty(mCyclingEntity.title)) {
                    activity_publish_date_commit.setEnabled(true);
                }
            }
        });

        activity_publish_date_run_start.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Start and end areas are mirrored as typed, with no length handling.
                mCyclingEntity.startArea = s.toString();
            }
        });

        activity_publish_date_run_end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCyclingEntity.endArea = s.toString();
            }
        });

        activity_publish_date_run_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIUtils.setEditViewHint(activity_publish_date_run_describe, 50);
                mCyclingEntity.context = s.toString();
            }
        });
        activity_publish_date_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves userCount at its previous value, so deleting the count does
                // not reset it; isComplete checks the stored number.
                if (!TextUtils.isEmpty(s.toString())) {
                    mCyclingEntity.userCount = Integer.valueOf(s.toString());

                    // Caps the count at 99. Typing "120" stores 120 and shows the toast;
                    // setText("99") then fires this watcher again, which stores 99 and stops
                    // because 99 is not above 99.
                    if (mCyclingEntity.userCount > 99) {
                        ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_count_limit_des);
                        activity_publish_date_count.setText("99");
                        mCyclingEntity.userCount = 99;
                    }
                }

            }
        });
    }

    /**
     * Copies an existing posting into the form and puts its title in the header.
     */
    private void setEditData() {
        activity_publish_date_run_title.setTextCenter(mCyclingEntity.title);
        activity_publish_date_commit.setText(R.string.str_activity_mobile_bind_enter);
        // Overwritten below by userCount, which is the value left in the field.
        activity_publish_date_count.setText(String.valueOf(mCyclingEntity.applyCount));
        activity_publish_date_run_theme.setText(mCyclingEntity.title);
        activity_publish_date_run_start.setText(mCyclingEntity.startArea);
        activity_publish_date_run_end.setText(mCyclingEntity.endArea);
        activity_publish_date_run_describe.setText(mCyclingEntity.context);
        // Time fields only get their text here; startTime stays null, so the end picker opens on
        // the current time until a new start is picked.
        activity_publish_date_start_time.setText(mCyclingEntity.assembleTime);
        activity_publish_date_end_time.setText(mCyclingEntity.endTime);
        activity_publish_date_start_address.setText(mCyclingEntity.assembleArea);
        activity_publish_date_select_city.setText(mCyclingEntity.publicArea);

        activity_publish_date_count.setText(String.valueOf(mCyclingEntity.userCount));
        activity_publish_date_select_city.setText(mCyclingEntity.publicArea);

        if (!TextUtils.isEmpty(mCyclingEntity.imgUrl)) {
            // Loads the stored remote cover at full size. images stays empty, so a commit without
            // a new picture sends imgUrl unchanged.
            Glide.with(this).load(mCyclingEntity.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(activity_publish_date_run_detail_image);
        }

        // The switch mirrors isValidate; any value other than 1 shows it closed.
        if (mCyclingEntity.isValidate == 1) {
            activity_publish_date_verification.openSwitch();
        } else {
            activity_publish_date_verification.closeSwitch();
        }
    }


    /**
     * One handler for all clickable form rows and the commit button, dispatched by view id.
     */
    @OnClick({R.id.activity_publish_date_start_time, R.id.activity_publish_date_run_detail_image, R.id.activity_publish_date_start_address, R.id.activity_publish_date_end_time, R.id.activity_publish_date_select_city, R.id.activity_publish_date_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_publish_date_start_time:
                // true marks the start picker, so its pick also fills startTime and assembleTime.
                showYearMonthDayTimePicker(activity_publish_date_start_time, true);
                break;
            case R.id.activity_publish_date_run_detail_image:
                // Position 0 is the photo option and 1 the album, matching the array order.
                // permissionRoad records the choice before the request so doSDCard can act on it
                // later.
                listDialog.create("", new String[]{str_take_photo, str_select_album}, new ListDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(String itemName, int position) {
                        switch (position) {
                            case 0:
                                permissionRoad = 1;
                                // The camera route first requests code 322; doCamera then
                                // continues with the same 306 request the album route makes.
                                requestPermission(322, getString(R.string.str_open_camera_per));
                                break;
                            case 1:
                                permissionRoad = 2;
                                requestPermission(306, getString(R.string.str_need_access_sd_card));
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.activity_publish_date_start_address:
                // The map screen opens from doLocation once this request reports true.
                requestPermission(258, getString(R.string.str_need_location_per));
                break;
            case R.id.activity_publish_date_end_time:
                // An end time needs a start time first. This is checked through assembleTime,
                // which also covers edit mode, where startTime is unset.
                if (!TextUtils.isEmpty(mCyclingEntity.assembleTime)) {
                    showYearMonthDayTimePicker(activity_publish_date_end_time, false);
                } else {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                }
                break;
            case R.id.activity_publish_date_select_city:
                Intent cityIntent = new Intent(this, SelectCityActivity.class);
                // 8193 is the request code onActivityResult matches to read city_name and
                // city_number.
                startActivityForResult(cityIntent, 8193);
                break;
            case R.id.activity_publish_date_commit:
                long currentTime = System.currentTimeMillis();

                // Logged-out users are sent to login, and nothing is validated or sent.
                if (MotorApplication.getInstance().isLogin()) {
                    // Validation runs before the time check, so an incomplete form shows its
                    // warning on every tap. A complete form is accepted only if more than 500 ms
                    // passed since the last accepted tap: with lastClick 1000, a tap at 1400 is
                    // dropped and one at 1600 passes.
                    if (isComplete() && (currentTime - lastClick) > 500) {
                        // Disabled for the whole request; each failure callback below, and
                        // onUploadError, enable it again.
                        activity_publish_date_commit.setEnabled(false);
                        if (images.size() > 0) {
                            // With a picked image the upload runs first and the create or update
                            // happens in onUploadSuccess, so imgUrl is filled before it is sent.
                            imageUploadManager.initUploadImages(images, this);
                        } else {
                            if (!isEdit) {
                                commitDateRun();
                            } else {
                                updateDateRun();
                            }
                        }
                        lastClick = currentTime;
                    }
                }else{
                    startActivity(new Intent(this, LoginActivity.class));
                }


                break;
        }
    }

    @Override
    protected void doCamera(boolean openCamera) {
        // A false result does nothing, leaving the photo choice unfinished with no message.
        if (openCamera) {
            requestPermission(306, getString(R.string.str_need_access_sd_card));
        }
    }

    @Override
    protected void doLocation(boolean openLocation) {
        if (openLocation) {
            // The map screen gets "state" 1; its result comes back under 8194 with coordinates and
            // an address.
            Intent intent_location = new Intent(this, EaseMapActivity.class);
            intent_location.putExtra("state", 1);
            startActivityForResult(intent_location, 8194);
        }
    }

    @Override
    protected void doSDCard(boolean openSDCard) {
        if (openSDCard) {
            // permissionRoad 1 means camera; any other value, including its starting 0, goes to
            // the album.
            if (permissionRoad == 1) {
                //拍照
                photoUtils.takePhoto();
            } else {
                //相册
                photoUtils.pickPhoto();
            }
        }
    }


    /**
     * Shows a picker bounded from today to the same day ten years ahead, with hours 00:00 to
     * 23:59. The pick is written into the given view and into the entity.
     */
    public void showYearMonthDayTimePicker(final TextView view, final boolean isStartTime) {
        DateTimePicker picker = new DateTimePicker(this, 3);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to give the 1-based month the picker takes;
        // the selected item uses the same shift.
        picker.setDateRangeStart(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        picker.setDateRangeEnd(calendar.get(Calendar.YEAR) + 10, calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // 00 is octal zero in Java, equal to 0.
        picker.setTimeRangeStart(00, 00);
        picker.setTimeRangeEnd(23, 59);

        if (isStartTime) {
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            // Only a full five-part startTime is used; each part is parsed back to an int from the
            // strings the picker returned.
            if (startTime != null && startTime.length == 5) {
                picker.setSelectedItem(Integer.parseInt(startTime[0]), Integer.parseInt(startTime[1]),
                        Integer.parseInt(startTime[2]), Integer.parseInt(startTime[3]),
                        Integer.parseInt(startTime[4]));
            } else {
                picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            }
        }
        picker.setTopLineColor(getResources().getColor(R.color.mainThemeColor));
        picker.setLabelTextColor(getResources().getColor(R.color.mainThemeColor));
        picker.setDividerColor(getResources().getColor(R.color.mainThemeColor));

        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

            @Override
            public void onDateTimePicked(String year, String month, String day, String hour,
                                         String minute) {
                // Built as year-month-day hour:minute from the picker's strings without
                // reformatting; this exact text is sent as assembleTime or endTime.
                String selectText = new StringBuilder().append(year).append("-").append(month)
                        .append("-").append(day).append(" ").append(hour).append(":")
                        .append(minute).toString();
                view.setText(selectText);
                if (isStartTime) {
                    // Saved so a later end-time pick opens on the chosen start.
                    startTime = new String[]{year, month, day, hour, minute};
                    mCyclingEntity.assembleTime = selectText;
                } else {
                    mCyclingEntity.endTime = selectText;
                }
            }
        });
        picker.show();
    }

    /**
     * 非空判断
     */
    private boolean isComplete() {
        // Checks run in a fixed order and stop at the first failure, so one toast shows per tap.
        // The three text fields also get focus, while picked values only show a message.
        if (TextUtils.isEmpty(mCyclingEntity.title)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_theme_warning);
            activity_publish_date_run_theme.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.startArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_warning);
            activity_publish_date_run_start.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.endArea)) {
            activity_publish_date_run_end.requestFocus();
            ToastUtils.showShortToast(this, R.string.str_cycling_end_warning);
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.assembleTime)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_time_warning);
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.endTime)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_end_time_warning);
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.assembleArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_start_address_warning);
            return false;
        } else if (TextUtils.isEmpty(mCyclingEntity.publicArea)) {
            ToastUtils.showShortToast(this, R.string.str_cycling_publish_city_warning);
            return false;
        } else if (mCyclingEntity.userCount > 99 || mCyclingEntity.userCount < 2) {
            ToastUtils.showShortToast(this, R.string.str_cycling_count_warning);
            return false;
        }
        return true;
    }

    private void commitDateRun() {
        // params is a shared map, cleared so keys from an earlier request do not carry over.
        params.clear();
        loadingDialog.show();
        // assemblePoint is sent as the MotorLatLng object set from the map result.
        params.put("assemblePoint", mCyclingEntity.assemblePoint);
        params.put("startArea", mCyclingEntity.startArea);
        params.put("endArea", mCyclingEntity.endArea);
        params.put("assembleArea", mCyclingEntity.assembleArea);
        params.put("publicArea", mCyclingEntity.publicArea);
        // The city code from the city picker is sent under the key "regionIds".
        params.put("regionIds", mCyclingEntity.regionId);
        params.put("title", mCyclingEntity.title);
        params.put("context", mCyclingEntity.context);
        params.put("userCount", mCyclingEntity.userCount);
        params.put("isValidate", mCyclingEntity.isValidate);
        params.put("endTime", mCyclingEntity.endTime);
        params.put("assembleTime", mCyclingEntity.assembleTime);
        params.put("imgUrl", mCyclingEntity.imgUrl);
        // POSTs to CYCLING_MODEL to create; updateDateRun sends the same fields plus cyclingId
        // with PUT to the same constant.
        postWithoutProgress(GlobalConstants.CYCLING_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onServerError(String result, int resultCode) {
                Log.e(TAG, "Error result = " + result);
                // On a server error the button is enabled again, so the same form can be resent.
                parseResult(result);
                activity_publish_date_commit.setEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestSuccess(String result, Object object) {
                Log.e(TAG, "Success result = " + result);
                dismissLoadingDialog();
                // The body is parsed as ErrorEntity; an empty error field counts as success,
                // otherwise its message is shown and commit is re-enabled.
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);

                if (TextUtils.isEmpty(errorEntity.error)) {
                    ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_success);
                    // Posts a NEW_TEAM event on the default EventBus, then finishes with RESULT_OK
                    // and no data.
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.NEW_TEAM, ""));
                    PublishDateRunActivity.this.setResult(RESULT_OK);
                    PublishDateRunActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(PublishDateRunActivity.this, errorEntity.message);
                    activity_publish_date_commit.setEnabled(true);
                }

            }
        });
    }

    private void updateDateRun() {
        params.clear();
        loadingDialog.show();
        // cyclingId identifies the posting being changed; the rest matches commitDateRun's
        // parameters.
        params.put("cyclingId", mCyclingEntity.cyclingId);
        params.put("assemblePoint", mCyclingEntity.assemblePoint);
        params.put("startArea", mCyclingEntity.startArea);
        params.put("endArea", mCyclingEntity.endArea);
        params.put("assembleArea", mCyclingEntity.assembleArea);
        params.put("publicArea", mCyclingEntity.publicArea);
        params.put("regionIds", mCyclingEntity.regionId);
        params.put("title", mCyclingEntity.title);
        params.put("context", mCyclingEntity.context);
        params.put("userCount", mCyclingEntity.userCount);
        params.put("isValidate", mCyclingEntity.isValidate);
        params.put("endTime", mCyclingEntity.endTime);
        params.put("assembleTime", mCyclingEntity.assembleTime);
        params.put("imgUrl", mCyclingEntity.imgUrl);
        putWithoutProgress(GlobalConstants.CYCLING_MODEL, params, new HttpCallbackListener() {
            @Override
            public void onServerError(String result, int resultCode) {
                Log.e(TAG, "Error result = " + result);
                parseResult(result);
                activity_publish_date_commit.setEnabled(true);
                dismissLoadingDialog();
            }

            @Override
            public void onRequestSuccess(String result, Object object) {
                Log.e(TAG, "Success result = " + result);
                dismissLoadingDialog();
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);

                if (TextUtils.isEmpty(errorEntity.error)) {
                    activity_publish_date_commit.setEnabled(true);
                    ToastUtils.showShortToast(PublishDateRunActivity.this, R.string.str_cycling_update_success);
                    Intent intent = new Intent();
                    // The edited entity goes back to the caller under "cycling" together with
                    // RESULT_OK.
                    intent.putExtra("cycling",mCyclingEntity);
                    PublishDateRunActivity.this.setResult(RESULT_OK,intent);
                    PublishDateRunActivity.this.finish();
                } else {
                    ToastUtils.showShortToast(PublishDateRunActivity.this, errorEntity.message);
                    activity_publish_date_commit.setEnabled(true);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            String imagePath;
            switch (requestCode) {
                case PhotoUtils.REQUEST_TAKE_PHOTO:
                    // Only a non-empty path is queued for upload, while the preview load below is
                    // attempted either way.
                    imagePath = photoUtils.getImgPath(requestCode, data);
                    if (!TextUtils.isEmpty(imagePath)) {
                        addImagePath(imagePath);
                    }
                    Glide.with(this).load("file://" + imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(activity_publish_date_run_detail_image);
                    break;
                case PhotoUtils.REQUEST_PICK_PHOTO:
                    // Album results need a returned intent; the path is then queued without an
                    // emptiness check.
                    if (data != null) {
                        imagePath = photoUtils.getImgPath(requestCode, data);
                        addImagePath(imagePath);
                        Glide.with(this).load("file://" + imagePath).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).into(activity_publish_date_run_detail_image);
                    }
                    break;
                case 8193:
                    //选择城市
                    if (data != null) {
                        String submitName = data.getStringExtra("city_name");
                        activity_publish_date_select_city.setText(submitName);
                        mCyclingEntity.publicArea = submitName;
                        // city_number becomes regionId, later sent as "regionIds".
                        mCyclingEntity.regionId = data.getStringExtra("city_number");
                        activity_publish_date_select_city.setText(submitName);
                    }
                    break;
                case 8194:
                    if (data != null) {
                        // Missing coordinates default to 0.0.
                        double latitude = data.getDoubleExtra("latitude", 0);
                        double longitude = data.getDoubleExtra("longitude", 0);
                        String address = data.getStringExtra("address");
                        String aoiName = data.getStringExtra("aoiname");
                        // The full address is stored and sent, while the row shows the shorter
                        // aoiname.
                        mCyclingEntity.assembleArea = address;
                        mCyclingEntity.assemblePoint = new MotorLatLng(latitude, longitude);
                        activity_publish_date_start_address.setText(aoiName);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces any earlier pick, so only the latest picture is uploaded; it is stamped with the
     * current time and flagged with setUrl(false).
     */
    private void addImagePath(String path) {
        images.clear();
        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(path);
        imagePathVO.setUrl(false);
        images.add(imagePathVO);
    }

    @Override
    public void onUploadSuccess(List<ImagePathVO> images) {
        // Only the first image's URL is used, matching the one-image list; the same isEdit check
        // as in onClick then picks create or update.
        mCyclingEntity.imgUrl = images.get(0).getImageUrl();
        if (!isEdit) {
            commitDateRun();
        } else {
            updateDateRun();
        }

    }

    @Override
    public void onUploadError(String message) {
        // Only re-enables commit; the picked image stays in images, so the next tap retries the
        // upload.
        ToastUtils.showShortToast(this, R.string.uload_failed);
        activity_publish_date_commit.setEnabled(true);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish_date_run;
    }
}
