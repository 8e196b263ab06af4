/*
 * Draws a month grid under a row of weekday names and turns taps and flings on it into selection
 * and month changes. The outer view holds the shown year and month, the single selection, the
 * range ends, the scheme map and the fold flag. The inner MonthView and YearView read these fields
 * directly to measure and draw, and call back into showMonth and onDayClick. A tap runs MonthView,
 * then dayAt, then onDayClick, which updates the selection, redraws and then calls listeners. In
 * the shown code, month changes from scrolling, flinging and the year grid all go through
 * showMonth, which checks the year bounds, relays out the grid and fires the year and month
 * listeners.
 */
package com.veltato.motor.widget.mult_calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Month calendar: a week header (日 to 六) over the days of the shown month. Days with a scheme
 * (setSchemeDate) carry a dot in the scheme colour. A tap selects a day; once a range listener is
 * set the view picks a range instead (first tap the start, second the end, at most seven days).
 * Horizontal swipes or scrollToPre / scrollToNext change the month; showYearSelectLayout opens a
 * grid of years to jump to.
 */
public class CalendarView extends LinearLayout {

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    /** Longest range (in days, both ends counted) that range selection accepts. */
    private static final int MAX_RANGE_DAYS = 7;
    /**
     * Years outside MIN_YEAR..MAX_YEAR are not shown: showMonth ignores them, taps on them go to
     * the out-of-range callbacks, and the year grid is clamped to them.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2099;
    private static final int THEME = Color.parseColor("#2A69F6");

    private OnYearChangeListener mYearListener;
    private OnMonthChangeListener mMonthListener;
    private OnCalendarSelectListener mSelectListener;
    private OnDateSelectedListener mDateSelectedListener;
    private OnCalendarRangeSelectListener mRangeListener;

    /**
     * Holds scheme days keyed by their toString(). onDraw looks up each drawn day by the same key,
     * so a scheme matches a day only when the two strings agree.
     */
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private final Calendar mToday;
    private int mShowYear;
    private int mShowMonth;
    /**
     * Holds the single-tap selection, which is null once a range listener is set. It also picks
     * the week shown when folded.
     */
    private Calendar mSelected;
    /**
     * Both range ends stay null until the first tap in range mode, and mRangeEnd stays null until
     * a valid second tap.
     */
    private Calendar mRangeStart;
    private Calendar mRangeEnd;
    /**
     * Set by CalendarLayout through setWeekOnly; when true, MonthView measures and draws a single
     * row.
     */
    private boolean mWeekOnly;

    private final MonthView mMonthView;
    private final YearView mYearView;
    private final LinearLayout mWeekBar;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // java.util.Calendar months start at 0 and this Calendar's start at 1, hence the +1;
        // MonthView subtracts it again.
        mToday = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        mShowYear = mToday.getYear();
        mShowMonth = mToday.getMonth();
        mSelected = mToday;

        mWeekBar = new LinearLayout(context);
        mWeekBar.setOrientation(HORIZONTAL);
        String[] week = {"日", "一", "二", "三", "四", "五", "六"};
        int pad = dp(8);
        for (String w : week) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.parseColor("#999999"));
            tv.setPadding(0, pad, 0, pad);
            mWeekBar.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Adds the children in order: week bar, month grid, then year grid. The year grid starts
        // hidden, and showYearSelectLayout and a YearView tap swap which views are visible.
        mMonthView = new MonthView(context);
        addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mYearView = new YearView(context);
        mYearView.setVisibility(GONE);
        addView(mYearView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 is 22.0, plus 0.5, truncated to 22.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    /**
     * Switching to range mode drops the single selection, so only range ends are drawn as circles.
     */
    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        mRangeListener = listener;
        mSelected = null;
        mMonthView.invalidate();
    }

    /**
     * Uses only the map's values; each is re-keyed by its own toString(), so the caller's keys are
     * ignored and, among days with equal strings, the last one wins.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            for (Calendar c : schemes.values()) {
                mSchemes.put(c.toString(), c);
            }
        }
        mMonthView.invalidate();
    }

    public void setSchemeDate(List<Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            for (Calendar c : schemes) {
                mSchemes.put(c.toString(), c);
            }
        }
        mMonthView.invalidate();
    }

    /** The days of the picked range, start to end; empty until both ends are picked. */
    public List<Calendar> getSelectCalendarRange() {
        // Walks one day at a time from start to end with both ends included, so a start on the 3rd
        // and an end on the 5th give three days. Each call builds a new list.
        List<Calendar> list = new ArrayList<>();
        if (mRangeStart == null || mRangeEnd == null) {
            return list;
        }
        Calendar c = mRangeStart;
        while (c.compareTo(mRangeEnd) <= 0) {
            list.add(c);
            c = c.plusDays(1);
        }
        return list;
    }

    /**
     * Wraps across the year boundary, so January 2024 goes to December 2023; a step past MIN_YEAR
     * or MAX_YEAR is dropped by showMonth.
     */
    public void scrollToPre() {
        if (mShowMonth == 1) {
            showMonth(mShowYear - 1, 12);
        } else {
            showMonth(mShowYear, mShowMonth - 1);
        }
    }

    public void scrollToNext() {
        if (mShowMonth == 12) {
            showMonth(mShowYear + 1, 1);
        } else {
            showMonth(mShowYear, mShowMonth + 1);
        }
    }

    /** Opens the year grid around the given year; picking a year shows that year's current month. */
    public void showYearSelectLayout(int year) {
        // Starting four years earlier puts the given year in the fifth cell (second row, middle
        // column), so 2024 gives 2020 to 2031, unless setFirstYear's clamp moves the window.
        mYearView.setFirstYear(year - 4);
        mWeekBar.setVisibility(GONE);
        mMonthView.setVisibility(GONE);
        mYearView.setVisibility(VISIBLE);
    }

    void setWeekOnly(boolean weekOnly) {
        mWeekOnly = weekOnly;
        // requestLayout is needed because the height changes between one row and the month's full
        // row count; invalidate alone would redraw at the old height.
        mMonthView.requestLayout();
        mMonthView.invalidate();
    }

    private void showMonth(int year, int month) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            return;
        }
        // Keeps the old year before the fields change, so the year listener fires only when the
        // year really changes; the month listener fires when either year or month differs.
        int oldYear = mShowYear;
        boolean changed = year != mShowYear || month != mShowMonth;
        mShowYear = year;
        mShowMonth = month;
        // A different month can have a different row count, so the grid is measured again.
        mMonthView.requestLayout();
        mMonthView.invalidate();
        if (year != oldYear && mYearListener != null) {
            mYearListener.onYearChange(year);
        }
        if (changed && mMonthListener != null) {
            mMonthListener.onMonthChange(year, month);
        }
    }

    private void onDayClick(Calendar day) {
        // Out-of-range taps change no state, and both kinds of listener are told about them.
        if (day.getYear() < MIN_YEAR || day.getYear() > MAX_YEAR) {
            if (mRangeListener != null) {
                mRangeListener.onCalendarSelectOutOfRange(day);
            }
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(day);
            }
            return;
        }
        if (mRangeListener != null) {
            // A tap starts a new range when none is started, when a range is already complete, or
            // when the day falls before the current start. Tapping the start day again falls
            // through and ends a one-day range.
            if (mRangeStart == null || mRangeEnd != null || day.compareTo(mRangeStart) < 0) {
                mRangeStart = day;
                mRangeEnd = null;
                mMonthView.invalidate();
                mRangeListener.onCalendarRangeSelect(day, false);
            } else if (day.toEpochDay() - mRangeStart.toEpochDay() + 1 > MAX_RANGE_DAYS) {
                mRangeListener.onSelectOutOfRange(day, false);
            } else {
                mRangeEnd = day;
                mMonthView.invalidate();
                mRangeListener.onCalendarRangeSelect(day, true);
            }
            return;
        }
        // In plain mode, state is updated and the grid invalidated before the listeners run, and
        // both listeners are told the tap was a click.
        mSelected = day;
        mMonthView.invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(day, true);
        }
        if (mDateSelectedListener != null) {
            mDateSelectedListener.onDateSelected(day, true);
        }
    }

    /** Grid of the shown month's days (or, folded, the week of the selected day). */
    private class MonthView extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private final GestureDetector mGesture;

        MonthView(Context context) {
            super(context);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
            mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    Calendar day = dayAt(e.getX(), e.getY());
                    if (day != null) {
                        onDayClick(day);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    // Only mostly horizontal flings change the month, and only when the finger
                    // moved more than 40 dp; e1 is checked because it can be null.
                    if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
                        return false;
                    }
                    // A leftward fling shows the next month and a rightward one the previous
                    // month.
                    if (e2.getX() - e1.getX() < -dp(40)) {
                        scrollToNext();
                    } else if (e2.getX() - e1.getX() > dp(40)) {
                        scrollToPre();
                    }
                    return true;
                }
            });
        }

        /**
         * Counts the blank cells before day 1, with Sunday in column 0. DAY_OF_WEEK runs from 1
         * (Sunday) to 7, so a month starting on a Wednesday gives 3.
         */
        private int offset() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            // clear() drops the current time fields so only the date set next counts.
            c.clear();
            c.set(mShowYear, mShowMonth - 1, 1);
            return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        }

        private int daysInMonth() {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(mShowYear, mShowMonth - 1, 1);
            return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        }

        private int rows() {
            // Ceiling of cells over seven: offset 3 with 31 days gives (3 + 31 + 6) / 7 = 5 rows,
            // and offset 6 with 31 days gives 6.
            return (offset() + daysInMonth() + 6) / 7;
        }

        /** Row shown when folded: the selected (or today's, or first) day's week in this month. */
        private int weekRow() {
            // Falls back from the single selection to the range start, then to today; a reference
            // day in another month gives row 0. With offset 3, day 15 sits in row (3 + 15 - 1) / 7
            // = 2.
            Calendar ref = mSelected != null ? mSelected : (mRangeStart != null ? mRangeStart : mToday);
            if (ref.getYear() == mShowYear && ref.getMonth() == mShowMonth) {
                return (offset() + ref.getDay() - 1) / 7;
            }
            return 0;
        }

        private int rowHeight() {
            return dp(46);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int rows = mWeekOnly ? 1 : rows();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * rowHeight());
        }

        private Calendar dayAt(float x, float y) {
            float cellW = getWidth() / 7f;
            int col = (int) (x / cellW);
            // When folded, touch row 0 is the month's weekRow, so the folded row maps back to its
            // real row.
            int row = (int) (y / rowHeight()) + (mWeekOnly ? weekRow() : 0);
            // Inverts onDraw's index: row 2, column 3 with offset 3 gives 14 + 3 - 3 + 1 = day 15.
            // Blank leading and trailing cells come out below 1 or above the month length and
            // return null.
            int day = row * 7 + col - offset() + 1;
            if (col < 0 || col > 6 || day < 1 || day > daysInMonth()) {
                return null;
            }
            return Calendar.of(mShowYear, mShowMonth, day);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellW = getWidth() / 7f;
            int rowH = rowHeight();
            int offset = offset();
            int days = daysInMonth();
            // Rows outside firstRow..lastRow are skipped, and the drawn rows are shifted up by
            // firstRow so the folded week sits at the top.
            int firstRow = mWeekOnly ? weekRow() : 0;
            int lastRow = mWeekOnly ? firstRow : rows() - 1;
            float radius = Math.min(cellW, rowH) * 0.4f;
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (int d = 1; d <= days; d++) {
                int index = offset + d - 1;
                int row = index / 7;
                if (row < firstRow || row > lastRow) {
                    continue;
                }
                int col = index % 7;
                float cx = col * cellW + cellW / 2f;
                float cy = (row - firstRow) * rowH + rowH / 2f;
                Calendar day = Calendar.of(mShowYear, mShowMonth, d);
                // Range ends and the single selection get the filled circle; days strictly between
                // the ends get a band across the full cell width instead.
                boolean selected = day.equals(mSelected) || day.equals(mRangeStart) || day.equals(mRangeEnd);
                boolean inRange = mRangeStart != null && mRangeEnd != null
                        && day.compareTo(mRangeStart) > 0 && day.compareTo(mRangeEnd) < 0;
                if (inRange) {
                    mFillPaint.setColor(Color.parseColor("#E3ECFE"));
                    mRect.set(col * cellW, cy - radius, (col + 1) * cellW, cy + radius);
                    canvas.drawRect(mRect, mFillPaint);
                }
                if (selected) {
                    mFillPaint.setColor(THEME);
                    canvas.drawCircle(cx, cy, radius, mFillPaint);
                }
                int color;
                if (selected) {
                    color = Color.WHITE;
                } else if (day.equals(mToday)) {
                    color = THEME;
                } else {
                    color = Color.parseColor("#333333");
                }
                mTextPaint.setColor(color);
                // Subtracting half of ascent plus descent centres the digits vertically on cy.
                canvas.drawText(String.valueOf(d), cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
                Calendar scheme = mSchemes.get(day.toString());
                if (scheme != null) {
                    // The scheme dot is white on a filled circle; a scheme colour of 0 falls back
                    // to THEME.
                    mFillPaint.setColor(selected ? Color.WHITE : (scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : THEME));
                    canvas.drawCircle(cx, cy + radius * 0.7f, dp(2), mFillPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch goes through the gesture detector first; because its onDown returns
            // true, the view keeps the gesture.
            return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
        }
    }

    /** Twelve years in a 3 x 4 grid; a tap shows that year in the month view. */
    private class YearView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mFirstYear;

        YearView(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        }

        void setFirstYear(int firstYear) {
            // Clamps so the twelve years shown stay within bounds: the first year is at least
            // MIN_YEAR and at most MAX_YEAR - 11, so the last cell never passes MAX_YEAR.
            mFirstYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR - 11, firstYear));
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures four rows of 56 dp; onDraw and onTouchEvent split the measured size into 3
            // x 4 cells.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dp(56) * 4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellW = getWidth() / 3f;
            float cellH = getHeight() / 4f;
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            for (int i = 0; i < 12; i++) {
                int year = mFirstYear + i;
                // The year currently shown is drawn in THEME.
                mPaint.setColor(year == mShowYear ? THEME : Color.parseColor("#333333"));
                float cx = (i % 3) * cellW + cellW / 2f;
                float cy = (i / 3) * cellH + cellH / 2f;
                canvas.drawText(String.valueOf(year), cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Acts only when the finger lifts; returning true for every action keeps the down
            // event, so the up event arrives.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                int col = (int) (event.getX() / (getWidth() / 3f));
                int row = (int) (event.getY() / (getHeight() / 4f));
                if (col >= 0 && col < 3 && row >= 0 && row < 4) {
                    setVisibility(GONE);
                    mWeekBar.setVisibility(VISIBLE);
                    mMonthView.setVisibility(VISIBLE);
                    // The cell index is row * 3 + column, so row 1, column 2 is mFirstYear + 5.
                    // The shown month is kept and only the year changes.
                    showMonth(mFirstYear + row * 3 + col, mShowMonth);
                }
            }
            return true;
        }
    }
}
