/*
 * Represents one calendar day with a 1-based month and keeps its yyyy-MM-dd text in step. Every
 * constructor and setDay pass through set, which lets a lenient Calendar normalise the values, so
 * out-of-range days roll into the next or previous month.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar day (month 1-12) with its "yyyy-MM-dd" text; setDay rolls over month ends.
 */
public class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int day;
    /**
     * Rewritten by each call to set: four-digit year, two-digit month and day.
     */
    public String yyyy_MM_dd;

    /** Today. */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public CalendarDate(int year, int month, int day) {
        set(year, month, day);
    }

    /** From "yyyy-MM-dd". */
    public static CalendarDate parseDate(String yyyyMMdd) {
        // Needs three numeric parts; fewer parts or a non-number throws.
        String[] parts = yyyyMMdd.trim().split("-");
        return new CalendarDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private void set(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time so only the given year, month and day take part.
        c.clear();
        // Calendar months start at 0, hence month - 1; the lenient default turns day 32 of month 1
        // into day 1 of month 2, and day 0 into the last day of the month before.
        c.set(year, month - 1, day);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        // Locale.US keeps ASCII digits whatever the device locale.
        yyyy_MM_dd = String.format(Locale.US, "%04d-%02d-%02d", this.year, this.month, this.day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Keeps year and month and normalises; e.g. on month 4, setDay(31) gives day 1 of month 5.
     */
    public void setDay(int day) {
        set(year, month, day);
    }
}
