package com.veltato.motor.widget.datepicker;

import android.app.Activity;

/**
 * Year / month / day picker in a bottom dialog. Months and days are given and returned as
 * two-digit strings ("07"), years as four digits.
 */
public class DatePicker extends WheelDateDialog {

    /** Year, month and day (the only mode the app uses). */
    public static final int YEAR_MONTH_DAY = 0;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private OnYearMonthDayPickListener mPickListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity, false);
    }

    public void setRangeStart(int year, int month, int day) {
        setStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setEnd(year, month, day);
    }

    public void setSelectedItem(int year, int month, int day) {
        setSelected(YEAR, year);
        setSelected(MONTH, month);
        setSelected(DAY, day);
    }

    public String getSelectedYear() {
        return selectedText(YEAR);
    }

    public String getSelectedMonth() {
        return selectedText(MONTH);
    }

    public String getSelectedDay() {
        return selectedText(DAY);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mPickListener = listener;
    }

    public void setOnWheelListener(final OnWheelListener listener) {
        setFieldListener(listener == null ? null : (field, index, value) -> {
            if (field == YEAR) {
                listener.onYearWheeled(index, value);
            } else if (field == MONTH) {
                listener.onMonthWheeled(index, value);
            } else if (field == DAY) {
                listener.onDayWheeled(index, value);
            }
        });
    }

    @Override
    void onSubmit() {
        if (mPickListener != null) {
            mPickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }
}
