package com.veltato.motor.widget.datepicker;

import android.app.Activity;

/**
 * Year / month / day plus hour / minute (24-hour) picker in a bottom dialog. Values are returned
 * as strings, all but the year with two digits.
 */
public class DateTimePicker extends WheelDateDialog {

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private OnYearMonthDayTimePickListener mPickListener;

    /** @param timeMode the time wheels' mode; the wheels always run 0-23 hours */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity, true);
    }

    public void setDateRangeStart(int year, int month, int day) {
        setStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        setEnd(year, month, day);
    }

    public void setTimeRangeStart(int hour, int minute) {
        setTimeStart(hour, minute);
    }

    public void setTimeRangeEnd(int hour, int minute) {
        setTimeEnd(hour, minute);
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        setSelected(YEAR, year);
        setSelected(MONTH, month);
        setSelected(DAY, day);
        setSelected(HOUR, hour);
        setSelected(MINUTE, minute);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        mPickListener = listener;
    }

    @Override
    void onSubmit() {
        if (mPickListener != null) {
            mPickListener.onDateTimePicked(selectedText(YEAR), selectedText(MONTH), selectedText(DAY),
                    selectedText(HOUR), selectedText(MINUTE));
        }
    }
}
