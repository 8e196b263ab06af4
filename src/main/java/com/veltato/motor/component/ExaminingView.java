/*
 * Shows a vehicle examination status through one of three inflated child views: a waiting text, a
 * progress bar while checking, or a disabled check box whose checked flag and text report a normal
 * or abnormal result. The constructors chain to the three-argument one. It inflates the layout,
 * reads the initial state from a styled attribute and applies it. After that, callers change the
 * display only through setExaminationState.
 */
package com.veltato.motor.component;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltato.motor.R;
import com.veltato.motor.utils.LogUtil;

public class ExaminingView extends FrameLayout {

    /**等待检查*/
    public static final int EXAMINE_STATE_WAITING = 1;
    /**正在检查*/
    public static final int EXAMINE_STATE_CHECKING = 2;
    /**检测正常*/
    public static final int EXAMINE_STATE_NORMAL = 3;
    /**检测异常*/
    public static final int EXAMINE_STATE_ABNORMAL = 4;

    private CheckBox mExaminationChecked;
    private ProgressBar mExaminationChecking;
    private TextView mExaminationWaiting;

    /**
     * Initial state used when the XML gives no state attribute. It is only read, never reassigned.
     */
    private int EXAMINE_STATE = EXAMINE_STATE_WAITING;
    private Context mContext;
    /**
     * Holds the state read from attributes at construction; setExaminationState does not update
     * it.
     */
    private int state;
    public ExaminingView(@NonNull Context context) {
        this(context,null);
    }

    public ExaminingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExaminingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs,defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // lookups below search its children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_examination_state,this);
        mExaminationChecked = (CheckBox) view.findViewById(R.id.examination_checked);
        mExaminationChecking = (ProgressBar) view.findViewById(R.id.examination_checking);
        mExaminationWaiting = (TextView) view.findViewById(R.id.examination_waiting);
        //自定义属性
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.ExaminingView, defStyleAttr, 0);
        // Index 0 is a position in the ExaminingView styleable array. With no attribute set, state
        // is 1 and only the waiting text is shown.
        state = typedArray.getInt(0, EXAMINE_STATE);
        typedArray.recycle();
        LogUtil.e("ExaminingView","state = "+state);
        // Disabling the check box keeps taps from toggling it, so its checked flag is set only by
        // code.
        mExaminationChecked.setEnabled(false);
        setExaminationState(state);//默认为等待检查状态，需手动修改状态
    }

    /**
     * 设置车辆检测状态
     * @param examinationState 车辆检测状态
     */
    public void setExaminationState(int examinationState) {
        // Each case makes exactly one child visible and hides the other two. Any other value, such
        // as 5, reaches default and leaves all three as they were.
        switch (examinationState){
            case EXAMINE_STATE_WAITING:
                mExaminationChecked.setVisibility(View.GONE);
                mExaminationChecking.setVisibility(View.GONE);
                mExaminationWaiting.setVisibility(View.VISIBLE);
                break;
            case EXAMINE_STATE_CHECKING:
                mExaminationChecked.setVisibility(View.GONE);
                mExaminationChecking.setVisibility(View.VISIBLE);
                mExaminationWaiting.setVisibility(View.GONE);
                break;
            case EXAMINE_STATE_NORMAL:
                mExaminationChecked.setVisibility(View.VISIBLE);
                mExaminationChecking.setVisibility(View.GONE);
                mExaminationWaiting.setVisibility(View.GONE);
                // Normal and abnormal share the check box; only the checked flag and the string
                // resource tell them apart.
                mExaminationChecked.setChecked(true);
                mExaminationChecked.setText(R.string.str_motor_examination_normal);
                break;
            case EXAMINE_STATE_ABNORMAL:
                mExaminationChecked.setVisibility(View.VISIBLE);
                mExaminationChecking.setVisibility(View.GONE);
                mExaminationWaiting.setVisibility(View.GONE);
                mExaminationChecked.setChecked(false);
                mExaminationChecked.setText(R.string.str_motor_examination_abnormal);
                break;
            default:break;
        }
    }

}
