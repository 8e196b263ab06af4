/*
 * Runs a vehicle health check screen: it fetches the check items for the bound vehicle's IMEI,
 * builds one row per item inside exam_layout, then reveals each row's result in turn on a timer.
 * For models whose name contains x17 or X17, a connection row is added first, and a chain of
 * animated steps must finish before the item list is fetched: an ignition status query, then
 * writing and reading back a tbox setting. setAnimation's type code picks the next step when each
 * animation ends. Shared state (examlist, index, hasError, unKnown, examineProgress and
 * mMotorExaminationEntity) links the fetch to the row-by-row reveal, and the finished result is
 * stored in shared preferences. Back presses ask for confirmation until examineProgress reaches 2,
 * and the title's right button restarts the whole check.
 */
package com.veltato.motor.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DeviceExaminationErrorAdapter;
import com.veltato.motor.controller.service.OrderRepairActivity;
import com.veltato.motor.model.entity.ErrorEntity;
import com.veltato.motor.model.entity.LowSetEntity;
import com.veltato.motor.model.entity.MotorEntity;
import com.veltato.motor.model.entity.MotorExam;
import com.veltato.motor.model.entity.MotorExaminationEntity;
import com.veltato.motor.model.entity.MotorStatus;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.ScreenUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.ExaminingView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.image.WebImageView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself with HandlerUtils for message code 8207 in init; handleMessage reads the code
 * but acts on none.
 */
public class DeviceExaminationActivity extends BaseButterKnifeActivity implements HandlerUtils.OnHandleMessageCallback {
    @BindView(R.id.activity_device_examination_title)
    MotorTitleView activity_device_examination_title;
    @BindView(R.id.activity_device_examination_turn)
    ImageView activity_device_examination_turn;
    @BindView(R.id.activity_device_examination_time)
    TextView activity_device_examination_time;
    @BindView(R.id.exam_layout)
    LinearLayout exam_layout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    private ViewStub stubView;
    private MotorEntity motorEntity;
    /**
     * Maps each check item's entry key to its display name, filled while rows are built in
     * getDeviceState.
     */
    public HashMap<String, String> infoType = new HashMap<>();
    /**
     * 0-no checked
     * 1-checking
     * 2-complete
     */
    private int examineProgress;

    /**
     * Set when any examined item ends in state 1 (abnormal); on completion it shows the repair
     * entry and the finish toast.
     */
    private boolean hasError;

    /**
     * Set when any examined item ends in state 5 (no reading); together with hasError it
     * suppresses the success toast.
     */
    private boolean unKnown;

    /**
     * Inflated once from stubView on first need; a ViewStub can be inflated only once, so both
     * show and hide reuse this reference.
     */
    private View repairView;

    /**
     * Result record for the current run; while it is non-null getDeviceState returns at once, so a
     * restart must clear it first.
     */
    private MotorExaminationEntity mMotorExaminationEntity;

    private String type = "x7";

    /**
     * Scratch result code per item in getDeviceState: 1 fault reported, 0 none, 2 item has no
     * status.
     */
    int setValue = 0;

    /**
     * Check items in row order; on X17 models index 0 is a placeholder matching the connection
     * row.
     */
    List<MotorExam> examlist;

    /**
     * Last parsed online status from queryMotorOnlineStatus.
     */
    MotorStatus motorStatus;

    DisplayImageOptions options;
    //适用于X7的动画效果
    private ExaminingView headerExaminingView;
    /**
     * progressBar and tvStatus belong to the connection row and are assigned only in
     * startConnectionCheck, which must run before setAnimation uses them.
     */
    private ProgressBar progressBar;
    private TextView tvStatus;


    /**
     * Reads the vehicle passed as the "motor" extra; without it no check starts and only the
     * default cover is shown. X17 models begin with the connection steps, while others go straight
     * to fetching check items.
     */
    private void init() {
        HandlerUtils.getInstance().addOnHandleMessageCallback(8207, this);
        activity_device_examination_title.setOnTitleClickListener(this);
        stubView = (ViewStub) findViewById(R.id.repair);
        motorEntity = (MotorEntity) getIntent().getSerializableExtra("motor");

        if(motorEntity==null){
            ToastUtils.showShortToast(this,"请确认车辆是否绑定为智能车");
        }else{
            if (isX17()) {
                startConnectionCheck();
            } else {
                getDeviceState();
            }
        }
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).
                considerExifParams(true).cacheInMemory(true).build();
        // A cover image is cropped to fill the view; the bundled placeholder is fitted instead.
        if (motorEntity != null && !TextUtils.isEmpty(motorEntity.coverImg)) {
            ImageLoader.getInstance().displayImage(motorEntity.coverImg, activity_device_examination_turn, options);
            activity_device_examination_turn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            activity_device_examination_turn.setImageResource(R.drawable.ic_no_motor_default);
            activity_device_examination_turn.setScaleType(ImageView.ScaleType.FIT_CENTER);

        }
    }

    /**
     * Builds the connection row as child 0 of exam_layout and starts the step chain at 0–30% with
     * type 1. It must run while exam_layout is empty, because headerExaminingView is read back
     * from child 0.
     */
    private void startConnectionCheck() {

        View view = LayoutInflater.from(DeviceExaminationActivity.this).inflate(R.layout.item_device_exam, null);
        TextView itemDeviceTextView = (TextView) view.findViewById(R.id.item_device_textView);

        ExaminingView mExaminingView = (ExaminingView) view.findViewById(R.id.device_examiningView);
        mExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_WAITING);

        WebImageView itemImageView = (WebImageView) view.findViewById(R.id.webImageView);

        itemImageView.setImageResource(R.mipmap.icon_device_examination_status);

        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) view.findViewById(R.id.pb);
        progressBar.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        tvStatus.setText(String.format(Locale.CHINA, "检查点火状态…%d%%", 0));

        itemDeviceTextView.setText("车辆连接状态检查");

        LinearLayout linearLayout = view.findViewById(R.id.linearlayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The taller fixed height makes room for the progress bar and status line that only this
        // row shows.
        layoutParams.height = ScreenUtils.dp2px(DeviceExaminationActivity.this, 75.0F);
        linearLayout.setLayoutParams(layoutParams);
        exam_layout.addView(view);

        headerExaminingView = (ExaminingView) exam_layout.getChildAt(0).findViewById(R.id.device_examiningView);
        headerExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_CHECKING);
        setAnimation(0, 30, 1);
    }

    /**
     * Drives the connection steps by type code: 1 ignition check, 2 writing the tbox setting, 6
     * reading it back, 5 done; 3 and 4 are terminal failures that show their message at once and
     * offer a retry. A normal run goes 0→30 (1), 30→70 (2), 70→90 (6), 90→100 (5), each taking
     * 1000 ms, and the end of each animation launches the request that decides the next call.
     */
    private void setAnimation(int start, int end, int type) {

        String tip = getStatusTextView(type);
        // getStatusTextView gives the finished text for type 5, so the 90→100 animation keeps the
        // k-line wording until it ends.
        if (type == 5) {
            tip = "打开k线开关";
        }
        if (type == 3 || type == 4) {
            tvStatus.setTextColor(Color.parseColor("#E96B4A"));
            tvStatus.setText(tip);
            progressBar.setVisibility(View.INVISIBLE);
            headerExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_ABNORMAL);
            activity_device_examination_title.setTextRight1Draft(getString(R.string.str_checking_again));
            return;
        }
        if (type == 1) {
            tvStatus.setTextColor(Color.parseColor("#70768F"));
        }
        // Example: setAnimation(30, 70, 2) shows the tip with 30% rising to 70% over one second,
        // then calls setThresholdValue.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end).setDuration(1000);

        String finalTip = tip;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setProgress(((int) valueAnimator.getAnimatedValue()));
                // 这里获取一个百分比的进度
                tvStatus.setText(String.format(Locale.CHINA, "%s…%d%%", finalTip, (int) valueAnimator.getAnimatedValue()));

            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Each step's request is sent only after its animation ends, so the bar always
                // reaches the step's end value before the next result arrives.
                if (type == 1) {
                    queryMotorOnlineStatus();
                } else if (type == 2) {
                    setThresholdValue();
                } else if (type == 6) {
                    getThresholdValue();
                }

                // Type 5 turns the row green and only then fetches the check items, so on X17
                // models the item rows are appended after the connection row.
                if (type == 5) {
                    tvStatus.setTextColor(Color.parseColor("#7EC98A"));
                    tvStatus.setText(String.format(Locale.CHINA, "%s…%d%%", "已完成", 100));

                    headerExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_NORMAL);
                    progressBar.getIndeterminateDrawable().setColorFilter(0xff7ec98a, PorterDuff.Mode.SRC_IN);
                    progressBar.getProgressDrawable().setColorFilter(0xff7ec98a, PorterDuff.Mode.SRC_IN);
                    // Hides the finished bar half a second later so the full green bar is seen
                    // first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    getDeviceState();

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
        valueAnimator.start();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_device_examination;
    }

    @Override
    protected void onDestroy() {
        // Posted before teardown so subscribers to this string event are told the check screen is
        // closing.
        EventBus.getDefault().post("updateUI");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onLeftClick(View view) {
        back();
    }

    /**
     * Until examineProgress is 2 a confirmation dialog is shown, and only its right button closes
     * the screen; once the check has finished it closes directly.
     */
    private void back() {
        if (examineProgress != 2) {
            warningDialog.create("", getString(R.string.str_examining), new WarningDialog.OnSelectDialogListener() {
                @Override
                public void onRightClick() {
                    DeviceExaminationActivity.this.finish();
                }

                @Override
                public void onLeftClick() {
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }

    /**
     * Reveals the repair entry, wiring its click to open the repair order screen on first
     * inflation only.
     */
    private void showRepairView() {
        if (repairView == null) {
            repairView = stubView.inflate();
            findViewById(R.id.tv_repair).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DeviceExaminationActivity.this, OrderRepairActivity.class));
                }
            });

        }

        repairView.setVisibility(View.VISIBLE);
        // Delayed so the scroll runs after the newly visible view has been laid out and the bottom
        // includes it.
        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);

    }

    /**
     * Inflates the stub if needed so later shows reuse the same view, then removes it from layout.
     */
    private void hintRepairView() {
        if (repairView == null) {
            repairView = stubView.inflate();
        }

        repairView.setVisibility(View.GONE);
    }


    /**
     * Builds a result with every field set to 5, the same code singleExamine uses for an item with
     * no reading, then starts the reveal. startExamines returns at once when examlist is null, so
     * in that case no row is animated. Requires motorEntity to be non-null.
     */
    private void setUnknown() {

        mMotorExaminationEntity = new MotorExaminationEntity();
        mMotorExaminationEntity.imei = motorEntity.imei;
        mMotorExaminationEntity.time = System.currentTimeMillis();
        activity_device_examination_title.setTextRight1Draft("");
        // Progress 1 marks a run in progress, so back asks for confirmation.
        examineProgress = 1;

        mMotorExaminationEntity.obdFault = 5;
        mMotorExaminationEntity.absFault = 5;
        mMotorExaminationEntity.oilPressure = 5;
        mMotorExaminationEntity.frontPressure = 5;
        mMotorExaminationEntity.rearPressure = 5;
        mMotorExaminationEntity.waterTemperature = 5;


        mMotorExaminationEntity.fuel = 5;
        mMotorExaminationEntity.maintain = 5;
        mMotorExaminationEntity.totalDistance = 5;
        mMotorExaminationEntity.vehBatvol = 5;

        startExamines();
    }

    /**
     * Restarts the check by clearing rows, flags and the result record, whose null value lets
     * getDeviceState fetch again. Rows are removed first because startConnectionCheck expects to
     * add child 0.
     */
    @Override
    public void onRight1Click(View view) {
        examineProgress = 1;
        activity_device_examination_title.setTextRight1("");
        exam_layout.removeAllViews();
        hintRepairView();
        hasError = false;
        unKnown = false;
        mMotorExaminationEntity = null;

        if (isX17()) {
            startConnectionCheck();
        } else {
            getDeviceState();
        }
    }

    /**
     * 获取设备诊断
     */
    private void getDeviceState() {

        // Guards against a second fetch while a result for this run already exists.
        if (mMotorExaminationEntity != null) return;


        if (TextUtils.isEmpty(motorEntity.imei)) {
            ToastUtils.showShortToast(this, "车辆未绑定IMEI码无法体检");
            return;
        }

        // X17 models show progress in the connection row instead of the loading dialog.
        if (!isX17()) {
            loadingDialog.show();
        }



        getWithoutProgress("https://device.example/wx/wx/user/current/examine/" + motorEntity.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                parseResult(result);
                LogUtil.e(TAG, "Success result = " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // An empty error field means success; the items array sits under data.
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    examlist = JSONArray.parseArray(data.getString("items"), MotorExam.class);

                    // With no item array the run is treated as unknown and the cached exam is
                    // cleared.
                    if (examlist == null) {
                        setUnknown();
                        SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "deviceExam", "");
                        return;
                    }
                    // Built fresh here, so each recognised item row also fills a field of this
                    // record.
                    mMotorExaminationEntity = new MotorExaminationEntity();

                    for (int i = 0; i < examlist.size(); i++) {
                        MotorExam exam = examlist.get(i);

                        View view = LayoutInflater.from(DeviceExaminationActivity.this).inflate(R.layout.item_device_exam, null);
                        TextView itemDeviceTextView = (TextView) view.findViewById(R.id.item_device_textView);
                        ExaminingView mExaminingView = (ExaminingView) view.findViewById(R.id.device_examiningView);
                        mExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_WAITING);
                        WebImageView itemImageView = (WebImageView) view.findViewById(R.id.webImageView);

                        if (!TextUtils.isEmpty(exam.getName())) {
                            itemDeviceTextView.setText(exam.getName());
                            infoType.put(exam.getEntry(), exam.getName());

                        }
                        if (!TextUtils.isEmpty(exam.getIcon())) {
                            itemImageView.setImageWithURL(DeviceExaminationActivity.this, exam.getIcon());
                        }
                        // Only valueType 1 can set status. The code written is decided by the
                        // status test after this block: 1 only for a true valueType 1 value, 0 for
                        // every other item with status, and 2 for an item without status. Example:
                        // isStatus true, valueType 2, value 12 gives 0.
                        boolean status = false;
                        if (exam.isStatus()) {
                            if (exam.getValueType() == 1) {
                                status = exam.getValue() != null ? (Boolean) exam.getValue() : false;
                            } else if (exam.getValueType() == 2) {
                                if (exam.getValue() != null) {
                                    setValue = 0;
                                } else {
                                    setValue = 2;
                                }
                            }
                            if (status) {
                                setValue = 1;
                            } else {
                                setValue = 0;
                            }
                        } else {
                            setValue = 2;
                        }

                        // Entry keys not listed leave their field at its default; the same key
                        // drives the row labels in singleExamine.
                        switch (exam.getEntry()) {
                            case "obd":
                                mMotorExaminationEntity.setObdFault(setValue);
                                break;
                            case "abs":
                                mMotorExaminationEntity.setAbsFault(setValue);
                                break;
                            case "oilPStatus":
                                mMotorExaminationEntity.setOilPressure(setValue);
                                break;
                            case "pfStatus":
                                mMotorExaminationEntity.setFrontPressure(setValue);
                                break;
                            case "pbBStatus":
                                mMotorExaminationEntity.setRearPressure(setValue);
                                break;
                            case "wtStatus":
                                mMotorExaminationEntity.setWaterTemperature(setValue);
                                break;
                            case "foStatus":
                                mMotorExaminationEntity.setFuel(setValue);
                                break;
                            case "upkeepStatus":
                                mMotorExaminationEntity.setMaintain(setValue);
                                break;
                            case "powerStatus":
                                mMotorExaminationEntity.setVehBatvol(setValue);
                                break;
                        }

                        // Rows are appended in list order, so on non-X17 models child i matches
                        // examlist index i directly.
                        exam_layout.addView(view);
                    }

                    if (mMotorExaminationEntity != null) {
                        mMotorExaminationEntity.imei = motorEntity.imei;
                        mMotorExaminationEntity.time = System.currentTimeMillis();
                        //skip device connection
                        if (isX17()) {
                            // Child 0 of exam_layout is the connection row added by
                            // startConnectionCheck, so an empty placeholder goes to the front of
                            // examlist. After that, examlist index i and exam_layout child i
                            // describe the same row, which singleExamine relies on.
                            examlist.add(0, new MotorExam());
                        }

                        startExamines();
                    } else {
                        setUnknown();
                        getDeviceTime(motorEntity);
                    }
                    // Caches this run's result as JSON under deviceExam.
                    SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "deviceExam", JSONObject.toJSONString(mMotorExaminationEntity));
                } else {
                    // A reported error yields an all-unknown result, after which the server's last
                    // examination time is shown.
                    setUnknown();
                    SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "deviceExam", JSONObject.toJSONString(mMotorExaminationEntity));
                    getDeviceTime(motorEntity);
                }
            }

            @Override
            public void onServerError(String result, int statusCode) {

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A network or server failure is treated like an unknown result and cached the
                // same way.
                setUnknown();
                SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "deviceExam", JSONObject.toJSONString(mMotorExaminationEntity));
            }
        });
    }

    /**
     * 获取体检时间
     *
     * @param motorEntity
     */
    private void getDeviceTime(final MotorEntity motorEntity) {
        // Shows the last examination time from the server, read as a long under data; a reported
        // error or failure leaves the text unchanged.
        getWithoutProgress("https://device.example/wx/wx/user/current/examine/time/" + motorEntity.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {

                parseResult(result);
                LogUtil.e(TAG, "getDeviceTime = " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                if (TextUtils.isEmpty(jsonObject.getString("error"))) {
                    long time = jsonObject.getLong("data");

                    activity_device_examination_time.setText(String.format(getString(R.string.str_checking_time),
                            DateTimeUtils.formatDate(time, "yyyy/MM/dd HH:mm:ss")));
                }

            }

            @Override
            public void onServerError(String result, int statusCode) {

            }
        });
    }

    /**
     * 开始体检
     */
    private void startExamines() {
        // Skips when the run has already finished, or when no items or result record exist.
        if (examineProgress == 2 || mMotorExaminationEntity == null || examlist == null) {
            return;
        }
        examineProgress = 1;
        for (int i = 0; i < examlist.size(); i++) {
            // On X17 models row 0 is the connection row and keeps its own state; the loop resets
            // only item rows to waiting.
            if (isX17() && i == 0) {
                i++;
            }
            View childAt = exam_layout.getChildAt(i);

            ExaminingView mExaminingView = (ExaminingView) childAt.findViewById(R.id.device_examiningView);

            mExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_WAITING);
        }
        // The reveal starts at the first item row; singleExamine advances index itself.
        index = isX17() ? 1 : 0;
        singleExamine();
    }

    /**
     * Current row position shared by startExamines and the singleExamine chain; it indexes both
     * examlist and exam_layout.
     */
    int index = 0;

    /**
     * The model match checks only the two forms x17 and X17; a missing model counts as not X17.
     */
    private boolean isX17() {
        if (motorEntity != null && !TextUtils.isEmpty(motorEntity.getModel()) && (motorEntity.getModel().contains("x17") || motorEntity.getModel().contains("X17"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the server for the vehicle's online status. Codes 1 and 2 continue to the tbox setting
     * step at 30–70%; codes 3 and 4, no parsed status, or a failure end the chain with the
     * ignition message; other codes start no further step.
     */
    private void queryMotorOnlineStatus() {

        getWithoutProgress("https://device.example/wx/wx/user/current/line/" + motorEntity.imei, null, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                Log.i(TAG, "getMotorOnlineStatus: " + result);
                String data = parseResult(result);
                if (!TextUtils.isEmpty(data)) {
                    motorStatus = JSONObject.parseObject(data, MotorStatus.class);
                }
                if (motorStatus == null) {
                    setAnimation(0, 0, 3);
                    return;
                }
                switch (motorStatus.getStatus()) {
                    case 1:
                        setAnimation(30, 70, 2);
                        break;
                    case 2:
                        setAnimation(30, 70, 2);
                        break;
                    case 3:
                        setAnimation(0, 0, 3);
                        break;
                    case 4:
                        setAnimation(0, 0, 3);
                        break;
                }
            }

            @Override
            public void onServerError(String result, int statusCode) {
                setAnimation(0, 0, 3);
            }
        });
    }

    /**
     * 上传阈值设置
     */
    public void setThresholdValue() {

        params.clear();
        params.put("type", 0x600);
        params.put("value", "1");
        params.put("imei", motorEntity.imei);
        putWithoutProgress("https://device.example/wx/wx/user/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                ErrorEntity errorEntity = JSONObject.parseObject(result, ErrorEntity.class);
                if (TextUtils.isEmpty(errorEntity.error)) {
                    //设置成功开始获取设置逻辑 70 微调到90
                    setAnimation(70, 90, 6);
                } else {
                    setAnimation(0, 0, 4);
                }

            }

            @Override
            public void onServerError(String result, int statusCode) {
                setAnimation(0, 0, 4);
            }
        });
    }

    /**
     * 获取阈值设置
     */
    public void getThresholdValue() {
        params.clear();
        params.put("type", 0x600);
        params.put("imei", motorEntity.imei);

        getWithProgress("https://device.example/wx/wx/user/get/tbox/seting", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object tag) {
                LowSetEntity lowSetEntity = JSONObject.parseObject(result, LowSetEntity.class);
                if (lowSetEntity.getCode() == 0) {
                    try {
                        int setting;
                        if (TextUtils.isEmpty(lowSetEntity.getData().getSeting())) {
                            setting = Integer.parseInt(lowSetEntity.getData().getValue());
                        } else {
                            setting = Integer.parseInt(lowSetEntity.getData().getSeting());
                        }
                        if (setting == 0) {
                            setAnimation(0, 0, 4);
                        } else if (setting == 1) {
                            setAnimation(90, 100, 5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setAnimation(0, 0, 4);
                    }

                } else {
                    setAnimation(0, 0, 4);
                }
            }

            @Override
            public void onServerError(String result, int statusCode) {
                setAnimation(0, 0, 4);
            }
        });
    }

    /**
     * Text for each setAnimation type; 2 and 6 share the k-line wording, and unlisted types give
     * null.
     */
    public String getStatusTextView(int type) {
        if (type == 1) {
            return "检查点火状态";
        } else if (type == 2) {
            return "打开k线开关";
        } else if (type == 6) {
            return "打开k线开关";
        } else if (type == 3) {
            return "未点火，请点火后重新检测";
        } else if (type == 4) {
            return "无法打开k线开关，请联系客服";
        } else if (type == 5) {
            return "已完成";
        }

        return null;
    }

    /**
     * Reveals one row: it marks the row checking, and 1100 ms later decides its state from
     * examlist at the same index, then calls itself for the next index until the list ends.
     * Because each step is scheduled, a run takes about 1.1 s per item, and index must stay in
     * range for both examlist and exam_layout.
     */
    private void singleExamine() {
        final ExaminingView mExaminingView
                = ((ExaminingView) exam_layout.getChildAt(index).findViewById(R.id.device_examiningView));
        mExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_CHECKING);

        // Each row layout holds its own RecyclerView for fault nodes.
        final RecyclerView recyclerView = exam_layout.getChildAt(index).findViewById(R.id.recyclerView);

        HandlerUtils.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mExaminingView == null) return;
                    mExaminingView.setExaminationState(ExaminingView.EXAMINE_STATE_CHECKING);
                    HandlerUtils.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            MotorExam exam = examlist.get(index);
                            // State codes are 0 normal, 1 abnormal and 5 no reading. A type-2
                            // value with a reading keeps 0 and shows the value joined with its
                            // unit, so 12 and V display as 12V; type 3 always counts as abnormal.
                            int state = 0;
                            boolean status = false;
                            if (exam.isStatus()) {
                                if (exam.getValueType() == 1) {
                                    status = exam.getValue() != null ? (Boolean) exam.getValue() : false;
                                    state = status ? 1 : 0;
                                } else if (exam.getValueType() == 2) {
                                    if (exam.getValue() != null) {
                                        mExaminingView.setmNumericalValueResult(exam.getValue().toString() + exam.getUnit());
                                    } else {
                                        state = 5;
                                    }
                                } else if (exam.getValueType() == 3) {
                                    state = 1;
                                }
                                // Fault nodes get a list under the row, with a header carrying the
                                // column titles; the adapter starts empty and receives the nodes
                                // through setList.
                                if (exam.getNodes() != null && exam.getNodes().size() != 0) {
                                    View errorView = getLayoutInflater().inflate(R.layout.item_device_exam_second_error, null);
                                    TextView tv_error_name = errorView.findViewById(R.id.tv_error_name);
                                    TextView tv_error_code = errorView.findViewById(R.id.tv_error_code);
                                    tv_error_name.setText("故障描述");
                                    tv_error_code.setText("故障码");
                                    tv_error_code.setTextColor(getResources().getColor(R.color.color70768f));
                                    recyclerView.setLayoutManager(new LinearLayoutManager(DeviceExaminationActivity.this  ));
                                    recyclerView.setNestedScrollingEnabled(false);
                                    DeviceExaminationErrorAdapter errorAdapter = new DeviceExaminationErrorAdapter(R.layout.item_device_exam_second_error, null);
                                    recyclerView.setAdapter(errorAdapter);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    errorAdapter.setList(exam.getNodes());
                                    errorAdapter.addHeaderView(errorView);
                                }
                            } else {
                                state = 5;
                            }
                            HandlerUtils.getInstance().postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            }, 100);

                            if (state == 1) {
                                hasError = true;
                            }

                            if (state == 5) {
                                unKnown = true;
                            }
                            // Fuel and battery items use the empty label for their second state;
                            // other items use the abnormal label.
                            if (exam.getEntry().contains("foStatus") || exam.getEntry().contains("powerStatus")) {
                                mExaminingView.setExamineViewText(R.string.str_motor_examination_normal, R.string.str_motor_examination_empty);
                            } else {
                                mExaminingView.setExamineViewText(R.string.str_motor_examination_normal, R.string.str_motor_examination_abnormal);
                            }

                            // 0 and 1 map to the view's normal and abnormal constants; 5 is passed
                            // to the view unchanged.
                            if (state == 0 || state == 1) {
                                mExaminingView.setExaminationState(state == 0 ? ExaminingView.EXAMINE_STATE_NORMAL : ExaminingView.EXAMINE_STATE_ABNORMAL);
                            } else {
                                mExaminingView.setExaminationState(state);
                            }

                            // Stops the chain once the title view is no longer bound.
                            if (activity_device_examination_title == null) {
                                return;
                            }
                            // Example: with three items, index goes 0, 1, 2; at 2 the test fails
                            // and the run completes.
                            if (index + 1 < examlist.size()) {
                                index++;
                                singleExamine();

                                activity_device_examination_title.setTextRight1("");
                            } else {
                                // On completion, back presses close without asking, the toast
                                // shown depends on hasError and unKnown, and the result is stored
                                // with its time.
                                examineProgress = 2;
                                if (hasError) {
                                    showRepairView();
                                    ToastUtils.showShortToast(DeviceExaminationActivity.this,
                                            R.string.str_motor_examination_finish);
                                }
                                if (!hasError && !unKnown) {
                                    ToastUtils.showShortToast(DeviceExaminationActivity.this,
                                            R.string.str_motor_examination_success);
                                }
                                String date = DateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                // updateAt keeps an earlier value if the record already had one.
                                if (TextUtils.isEmpty(mMotorExaminationEntity.updateAt)) {
                                    mMotorExaminationEntity.updateAt = date;
                                }
                                SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "lastUpdateExamine", date);
                                SharedPrefsUtil.putValue(DeviceExaminationActivity.this, "lastUpdateExamineData", JSON.toJSONString(mMotorExaminationEntity));
                                activity_device_examination_title.setTextRight1Draft(getString(R.string.str_checking_again));
                                getDeviceTime(motorEntity);
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }


    /**
     * Looks up a static int field by name on class c through reflection; the argument passed to
     * getInt is ignored for a static field. Any failure, such as an unknown name or an instance
     * field, returns -1.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
