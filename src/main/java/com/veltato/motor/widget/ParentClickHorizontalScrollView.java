/*
 * Takes every touch gesture away from its children by always intercepting. It then tells taps from
 * drags by whether the finger moved past the system touch slop on either axis. Drags go through
 * the normal scroll handling, while a tap still passes its up event to that handling and then
 * clicks this view.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that takes all touches from its children: a drag scrolls, and a tap
 * (no move beyond the touch slop) is a click on this view itself.
 */
public class ParentClickHorizontalScrollView extends HorizontalScrollView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public ParentClickHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentClickHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass still sees each event so its own drag tracking stays in step; its answer
        // is ignored.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // The up still goes to the superclass so its gesture state ends before the
                    // click fires.
                    super.onTouchEvent(ev);
                    performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
