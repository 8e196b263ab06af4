/*
 * Folds and unfolds the first CalendarView child by taking over vertical swipes that start on it.
 * onInterceptTouchEvent records where each gesture went down. Once a move is clearly vertical, it
 * flips mExpand and tells the calendar to show one week or the whole month. Returning true then
 * hands the rest of that gesture to this layout.
 */
package com.veltato.motor.widget.mult_calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container of a CalendarView and the content below it. Swiping up over the calendar
 * folds it to the week of the selected day; swiping down opens the whole month again. isExpand
 * tells which of the two is showing.
 */
public class CalendarLayout extends LinearLayout {

    private final int mTouchSlop;
    private boolean mExpand = true;
    private float mDownX;
    private float mDownY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Distance in pixels a finger may drift before a move counts as a drag; the swipe test
        // uses twice this value.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isExpand() {
        return mExpand;
    }

    /**
     * Returns the first direct child that is a CalendarView, or null, in which case no gesture is
     * intercepted.
     */
    private CalendarView findCalendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        CalendarView calendarView = findCalendarView();
        if (calendarView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                // Only gestures that went down inside the calendar's vertical bounds count; the
                // touch point and getTop/getBottom are both in this layout's coordinates.
                boolean onCalendar = mDownY >= calendarView.getTop() && mDownY <= calendarView.getBottom();
                // The drag must pass twice the slop and be more than twice as vertical as
                // horizontal. With a slop of 24 px, dy -60 and dx 20 folds, while dy -60 and dx 40
                // does not.
                if (onCalendar && Math.abs(dy) > mTouchSlop * 2 && Math.abs(dy) > Math.abs(dx) * 2) {
                    // An upward swipe folds only while expanded and a downward one unfolds only
                    // while folded, so the state flips at most once per direction.
                    if (dy < 0 && mExpand) {
                        mExpand = false;
                        calendarView.setWeekOnly(true);
                        return true;
                    } else if (dy > 0 && !mExpand) {
                        mExpand = true;
                        calendarView.setWeekOnly(false);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims the down event so this layout stays the target of the gesture when no child takes
        // it.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
