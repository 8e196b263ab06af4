/*
 * A compound status indicator for one examination item: it inflates a layout with a check box, a
 * progress spinner, a text label and a numeric result text, then shows one arrangement of them per
 * state code. The constructor reads the examine_state attribute and renders it at once, and
 * callers later move through states with setExaminationState. A non-empty numeric result set
 * through setmNumericalValueResult overrides every state, but it only reaches the screen on the
 * next setExaminationState call. Custom normal and abnormal texts from setExamineViewText are
 * likewise used only on the next render of those two states.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.veltato.motor.R;
import com.veltato.motor.utils.LogUtil;

public class ExaminingView extends FrameLayout {
    /**
     * Used as a read-only indicator: it is disabled during init, and its checked flag shows normal
     * (checked) versus abnormal (unchecked).
     */
    public CheckBox mExaminationChecked;
    // The check indicator from the layout; the unknown state swaps it for ic_unknown.
    private Drawable mCheckedButton;
    private ProgressBar mExaminationChecking;
    private TextView mExaminationWaiting;

    private Context mContext;

    /**
     * Default texts for the normal and abnormal states, replaced only through setExamineViewText.
     */
    private int                mNormalId                   = R.string.str_motor_examination_normal;
    private int                mAbnormalId                 = R.string.str_motor_examination_abnormal;

    private TextView           mTvNumericalValueResult;
    /**
     * When non-empty, this replaces the state display entirely; both null and "" fall through to
     * the state switch.
     */
    private String
                               mNumericalValueResult;
    private static final String TAG = "ExaminingView";

    /**
     * The examine_state attribute is read as a plain int and compared with these codes unchanged.
     */
    public static final int
                               EXAMINE_STATE_WAITING       = 1,
                               EXAMINE_STATE_CHECKING      = 2,
                               EXAMINE_STATE_NORMAL        = 3,
                               EXAMINE_STATE_ABNORMAL      = 4,
                               EXAMINE_STATE_UNKNOW        = 5;

    /**
     * 设置数据值检测
     */
    public void setmNumericalValueResult(String numericalValueResult) {
        // Only stores the value; the views change when setExaminationState is next called.
        this.mNumericalValueResult = numericalValueResult;
    }

    public ExaminingView(Context context) {
        this(context,null);
    }

    public ExaminingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExaminingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs, defStyleAttr);

    }

    /**
     * 自定义检测文本值检查
     */
    public void setExamineViewText(int normalId, int abnormalId) {
        // Ids of zero or below keep the current text, so setExamineViewText(0, id) changes only
        // the abnormal text.
        if (normalId > 0) {
            mNormalId = normalId;
        }
        if (abnormalId > 0) {
            mAbnormalId = abnormalId;
        }
    }


    private void initView(AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the layout under this FrameLayout and returns this, so
        // the lookups below search the inflated children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_examination_state, this);
        mExaminationChecked = view.findViewById(R.id.examination_checked);
        // Captured before any state is rendered, because the unknown state swaps the drawable and
        // normal and abnormal must put this one back.
        mCheckedButton = CompoundButtonCompat.getButtonDrawable(mExaminationChecked);
        mExaminationChecking = view.findViewById(R.id.examination_checking);
        mExaminationWaiting = view.findViewById(R.id.examination_waiting);
        mTvNumericalValueResult = view.findViewById(R.id.tv_numerical_value_result);
        TypedArray ta = mContext.obtainStyledAttributes(
                attrs,
                R.styleable.ExaminingView,
                defStyleAttr,
                0);
        // When examine_state is not set in the layout, the view starts as waiting.
        int state = ta.getInt(
                R.styleable.ExaminingView_examine_state, EXAMINE_STATE_WAITING);
        // The TypedArray is recycled only after the state has been read out of it.
        ta.recycle();
        LogUtil.e(TAG,"state = " + state);
        // Disabling the box keeps user taps from toggling the checked flag that encodes the
        // result.
        mExaminationChecked.setEnabled(false);

        // The numeric result is still null here, so the first render always goes through the state
        // switch.
        setExaminationState(state);
    }

    public void setExaminationState(int state) {

        // Override path: all three state views are hidden and only the numeric text shows.
        if (!TextUtils.isEmpty(mNumericalValueResult)) {
            mExaminationChecked.setVisibility(GONE);
            mExaminationChecking.setVisibility(GONE);
            mExaminationWaiting.setVisibility(GONE);
            mTvNumericalValueResult.setText(mNumericalValueResult);
            return;
        }

        // Clears any earlier numeric text so it does not show beside the state views.
        mTvNumericalValueResult.setText("");
        // Values outside 1 to 5 match no case and leave the state views as they were.
        switch (state) {
            case EXAMINE_STATE_WAITING:
                mExaminationChecked.setVisibility(GONE);
                mExaminationChecking.setVisibility(GONE);
                mExaminationWaiting.setVisibility(VISIBLE);
                mExaminationWaiting.setText(mContext.getString(R.string.str_motor_examination_waiting));
                mExaminationWaiting.setTextColor(Color.parseColor("#ffb0b4c4"));
                break;
            case EXAMINE_STATE_CHECKING:
                mExaminationChecked.setVisibility(GONE);
                // Checking shows the spinner and the label together, with the label switched to
                // the start text.
                mExaminationChecking.setVisibility(VISIBLE);
                mExaminationWaiting.setVisibility(VISIBLE);
                mExaminationWaiting.setText(mContext.getString(R.string.str_motor_examination_start));
                mExaminationWaiting.setTextColor(Color.parseColor("#ff2a69f6"));
                break;
            case EXAMINE_STATE_NORMAL:
                mExaminationChecked.setVisibility(VISIBLE);
                mExaminationChecking.setVisibility(GONE);
                mExaminationWaiting.setVisibility(GONE);
                // Restores the original indicator in case the previous state was unknown.
                mExaminationChecked.setButtonDrawable(mCheckedButton);
                mExaminationChecked.setChecked(true);
                mExaminationChecked.setText(mNormalId);
                mExaminationChecked.setTextColor(Color.parseColor("#ff63cb84"));
                break;
            case EXAMINE_STATE_ABNORMAL:
                mExaminationChecked.setVisibility(VISIBLE);
                mExaminationChecking.setVisibility(GONE);
                mExaminationWaiting.setVisibility(GONE);
                mExaminationChecked.setButtonDrawable(mCheckedButton);
                mExaminationChecked.setChecked(false);
                mExaminationChecked.setText(mAbnormalId);
                mExaminationChecked.setTextColor(Color.parseColor("#fffb613d"));
                break;
            case EXAMINE_STATE_UNKNOW:
                mExaminationChecked.setVisibility(VISIBLE);
                mExaminationChecking.setVisibility(GONE);
                mExaminationWaiting.setVisibility(GONE);
                // Only the drawable and text change here; the checked flag stays as the previous
                // state left it.
                mExaminationChecked.setButtonDrawable(R.drawable.ic_unknown);
                mExaminationChecked.setText("未知");
                mExaminationChecked.setTextColor(Color.parseColor("#FFA10C"));
                break;
        }

    }
}
