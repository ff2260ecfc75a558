package com.alsarex.businesscenter.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Weeks run Monday to Sunday; dates are "yyyy-MM-dd".
 */
public class WeekCalendar {
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Monday of the current week (time of day cleared). */
    public static Date getCurrentWeekMonday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTime();
    }

    /** Each week whose Monday falls in the year, in order: {monday, sunday}. */
    public static List<String[]> getWeeksOfYear(int year) {
        List<String[]> weeks = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (c.get(Calendar.YEAR) == year) {
            String monday = formatDate(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 6);
            weeks.add(new String[]{monday, formatDate(c.getTime())});
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return weeks;
    }
}
