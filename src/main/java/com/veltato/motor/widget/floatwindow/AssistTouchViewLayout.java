/*
 * Turns raw touches on the ball into a drag, a tap or a long press. ACTION_DOWN records where the
 * finger and the window start and arms a long-press timer. A move past the touch slop becomes a
 * drag: it moves the window by the finger's offset and cancels the timer. ACTION_UP snaps a drag
 * to a side or reports a tap. AssistFloatWindowManager calls attach to supply the window's
 * LayoutParams and WindowManager before adding the view; without them taps still work, but the
 * ball cannot move.
 */
package com.veltato.motor.widget.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The floating call ball shown while a call runs in the background: "通话中" and the call time.
 * It can be dragged anywhere and snaps to the nearer screen side when let go; a tap or a long
 * press is reported to the OnTouchClickListener.
 */
public class AssistTouchViewLayout extends LinearLayout {

    public interface OnTouchClickListener {
        void onClick(View v);

        void onLongClick(View v);
    }

    private final TextView mTimeView;
    private final int mTouchSlop;
    private OnTouchClickListener mListener;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Finger position at ACTION_DOWN in screen coordinates. Raw values are needed because the view
     * itself moves during a drag, which would shift any coordinates relative to the view.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * Window position at ACTION_DOWN. Each move sets the window to this position plus the finger's
     * total offset, rather than adding up the offset of each step.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Set once a move passes the slop and kept until the next ACTION_DOWN.
     */
    private boolean mMoved;
    /**
     * Set when the long press fires, so the ACTION_UP that follows does not also report a click.
     */
    private boolean mLongPressed;
    /**
     * Reports a long press only when no drag has started by the time the system long-press timeout
     * runs out.
     */
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (!mMoved) {
                mLongPressed = true;
                if (mListener != null) {
                    mListener.onLongClick(AssistTouchViewLayout.this);
                }
            }
        }
    };

    public AssistTouchViewLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#E62A69F6"));
        setBackground(bg);
        TextView label = new TextView(context);
        label.setText("通话中");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(label);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTimeView.setText("00:00");
        addView(mTimeView);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void attach(WindowManager windowManager, WindowManager.LayoutParams params, OnTouchClickListener listener) {
        mWindowManager = windowManager;
        mParams = params;
        mListener = listener;
    }

    void setTimeText(String text) {
        mTimeView.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = mParams == null ? 0 : mParams.x;
                mStartY = mParams == null ? 0 : mParams.y;
                mMoved = false;
                mLongPressed = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Movement within the slop, such as a slightly shaking finger, still counts as a
                // tap.
                if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoved = true;
                    removeCallbacks(mLongPress);
                }
                if (mMoved && mParams != null) {
                    mParams.x = (int) (mStartX + dx);
                    mParams.y = (int) (mStartY + dy);
                    updateWindow();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (mMoved) {
                    snapToSide();
                } else if (!mLongPressed && mListener != null) {
                    mListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void snapToSide() {
        if (mParams == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Decides by the ball's centre: on a 1080 px screen with a 192 px ball at x = 600, the
        // centre 696 is past 540, so x becomes 888.
        mParams.x = mParams.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
        updateWindow();
    }

    private void updateWindow() {
        // updateViewLayout is called only while the view is in a window, because the window
        // manager throws for views it does not hold.
        if (mWindowManager != null && isAttachedToWindow()) {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }
}
