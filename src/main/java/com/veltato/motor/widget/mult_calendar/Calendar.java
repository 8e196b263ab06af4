/*
 * Holds a plain year, month and day together with two scheme fields. Equality and hashing use only
 * the date. Ordering goes through toEpochDay, which gets the day count from java.util.Calendar. of
 * and plusDays build new instances that carry no scheme.
 */
package com.veltato.motor.widget.mult_calendar;

import java.io.Serializable;
import java.util.Locale;

/**
 * One day of the calendar view (month 1-12), with an optional scheme: a mark text and colour shown
 * on that day. Two days are equal when year, month and day are; toString gives the key "yyyyMMdd"
 * that setSchemeDate maps are keyed by.
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * Builds a day with no scheme: colour 0 and scheme null.
     */
    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        return c;
    }

    /** Days since the epoch, for ordering and distances. */
    long toEpochDay() {
        // Takes noon of the day in the default zone and adds the zone and DST offsets to get local
        // time in ms. floorDiv by one day's ms then gives the day number, e.g. 1970-01-02 gives 1.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return Math.floorDiv(c.getTimeInMillis() + c.get(java.util.Calendar.ZONE_OFFSET)
                + c.get(java.util.Calendar.DST_OFFSET), 86400000L);
    }

    Calendar plusDays(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        // java.util.Calendar carries over into the next month or year, so 2024-02-28 plus 2 gives
        // 2024-03-01; negative days go back.
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public int compareTo(Calendar o) {
        return Long.compare(toEpochDay(), o.toEpochDay());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return year == c.year && month == c.month && day == c.day;
    }

    @Override
    public int hashCode() {
        // Packs the date into its decimal digits, e.g. 2024-03-05 gives 20240305, so equal dates
        // hash the same.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return String.format(Locale.CHINA, "%04d%02d%02d", year, month, day);
    }
}
