/*
 * Converts dates between strings, Date objects and millisecond timestamps using the pattern
 * constants, and names weekdays and near days for CalendarDate values. Most conversions share the
 * one SimpleDateFormat in sharedFormat and set its pattern just before each parse or format, so
 * each call relies on its own applyPattern. The WithPattern, toDateString and toTimeString helpers
 * parse with their own formatter and then format through formatMillis. Failed parses print the
 * stack trace and return a fallback: an empty string, null or zero, depending on the method.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化工具类
 */
public class DateUtils {

    /**
     * 时分
     */
    public static final String FORMAT_TIME_HM = "HH:mm";

    /**
     * 年月日
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * 年月日时分秒
     */
    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 年月日时分(中文) yyyy年MM月dd日 HH:mm
     */
    public static final String FORMAT_DATETIME_CN_MIN = "yyyy年MM月dd日 HH:mm";

    /**
     * 年月日时分秒(中文) yyyy年MM月dd日 HH:mm:ss
     */
    public static final String FORMAT_DATETIME_CN_SEC = "yyyy年MM月dd日 HH:mm:ss";

    /**
     * 年月日时分秒 yyyy-MM-dd'T'HH:mm:ss
     */
    public static final String FORMAT_ISO = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * ISO form with milliseconds and a numeric zone offset such as +0800.
     */
    public static final String FORMAT_ISO_MILLIS_ZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * 年月日时分 yyyy-MM-dd HH:mm
     */
    public static final String FORMAT_DATETIME_MIN = "yyyy-MM-dd HH:mm";

    /**
     * 年月 yyyy-MM
     */
    public static final String FORMAT_YEAR_MONTH = "yyyy-MM";

    /**
     * 年月日时分秒毫秒 yyyy-MM-dd HH:mm:ss.SSS
     */
    public static final String FORMAT_DATETIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 年月日(中文) yyyy年MM月dd日
     */
    public static final String FORMAT_DATE_CN = "yyyy年MM月dd日";

    /**
     * 年月(中文) yyyy年MM月
     */
    public static final String FORMAT_YEAR_MONTH_CN = "yyyy年MM月";

    /**
     * 日(中文) dd日
     */
    public static final String FORMAT_DAY_CN = "dd日";

    /**
     * 紧凑的 年月日时分秒 yyyyMMddHHmmss
     */
    public static final String FORMAT_COMPACT_DATETIME = "yyyyMMddHHmmss";
    /**
     * 紧凑的 年月日 yyyyMMdd
     */
    public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";

    /**
     * 月日 MM-dd
     */
    public static final String FORMAT_MONTH_DAY = "MM-dd";

    /**
     * 月日(中文) MM月dd日
     */
    public static final String FORMAT_MONTH_DAY_CN = "MM月dd日";

    /**
     * Month and day with hour and minute, using Chinese month and day labels.
     */
    public static final String FORMAT_MONTH_DAY_TIME_CN = "MM月dd日 HH:mm";

    //共享的格式化对象
    public static SimpleDateFormat sharedFormat = null;

    static {
        // Runs once when the class loads, leaving sharedFormat on its default pattern until a
        // method applies one.
        if (sharedFormat == null) {
            synchronized (DateUtils.class) {
                if (sharedFormat == null) {
                    sharedFormat = new SimpleDateFormat();
                }
            }
        }
    }


    /**
     * 不同格式日期转换
     *
     * @param date        日期字符串
     * @param fromPattern 当前所使用格式
     * @param toPattern   想要转换的格式
     * @return String 转换后的日期
     */
    public static String convertPattern(String date, String fromPattern, String toPattern) {

        String result = "";

        try {
            // The same formatter parses with fromPattern and then formats with toPattern; a parse
            // failure leaves result as the empty string.
            sharedFormat.applyPattern(fromPattern);
            Date d = sharedFormat.parse(date);

            sharedFormat.applyPattern(toPattern);
            result = sharedFormat.format(d);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return result;
    }


    /**
     * 将时间戳转为字符串
     */
    public static String formatMillis(long ms, String pattern) {
        // Replaces whatever pattern an earlier call left on the shared formatter.
        sharedFormat.applyPattern(pattern);
        return sharedFormat.format(new Date(ms));
    }


    /**
     * 将字符串转为日期
     */
    public static Date parseDate(String date, String pattern) {
        try {
            sharedFormat.applyPattern(pattern);
            // Returns null when the text does not match the pattern.
            return sharedFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 时区UTC转本地
     */
    public static String convertUtcToLocal(String utcDate, String inPattern, String outPattern) {
        try {
            sharedFormat.applyPattern(inPattern);
            // Parsing in UTC and then formatting in the device zone shifts the clock time by the
            // local offset: for a zone eight hours ahead, 00:00 UTC prints as 08:00.
            sharedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = sharedFormat.parse(utcDate);
            sharedFormat.applyPattern(outPattern);
            TimeZone tz = TimeZone.getDefault();//本地时间
            sharedFormat.setTimeZone(tz);
            return sharedFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Parsing had left the shared formatter on UTC, so it is put back to the default zone
            // before returning null.
            sharedFormat.setTimeZone(TimeZone.getDefault());
        }
        return null;
    }


    /**
     * 将字符串转为时间戳
     */
    public static long parseMillis(String date, String pattern) {
        // Zero is returned on failure; the broad catch covers input that throws something other
        // than ParseException.
        long millis = 0;

        try {
            sharedFormat.applyPattern(pattern);
            Date d = sharedFormat.parse(date);
            millis = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }


    /**
     * 默认的时间戳
     */
    public static long parseDefaultMillis(String dateStr) {
        // Expects the full yyyy-MM-dd HH:mm:ss form; anything else yields 0.
        return parseMillisWithPattern(dateStr, FORMAT_DATETIME);
    }

    /**
     * 按指定格式解析为时间戳
     */
    public static long parseMillisWithPattern(String dateStr, String pattern) {
        try {
            // A fresh formatter here leaves sharedFormat's pattern untouched.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = format.parse(dateStr);
            //date为标准的Date对象，接下来就可以进行相关的操作了
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取年月日格式的日期
     *
     * @param dateStr 默认是1995-03-12 14:50:00
     */
    public static String toDateString(String dateStr) {
        try {
            // Parses the full date-time and keeps only the date part through formatMillis;
            // unparseable input gives an empty string.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(dateStr);
            //date为标准的Date对象，接下来就可以进行相关的操作了
            return formatMillis(date.getTime(), FORMAT_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将自定义字符串格式转换成默认格式
     */
    public static String toDateStringWithPattern(String dateStr, String pattern) {
        try {
            // Like toDateString but with a caller-supplied input pattern; the output is always
            // yyyy-MM-dd.
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date date = formatter.parse(dateStr);
            //date为标准的Date对象，接下来就可以进行相关的操作了
            return formatMillis(date.getTime(), FORMAT_DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取需要的时间
     *
     * @param defaultDateStr 默认是1995-03-12 14:50:00
     */
    public static String toTimeString(String defaultDateStr) {
        try {
            // Keeps only hour and minute, so input ending in 14:50:00 yields 14:50.
            SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATETIME);
            Date date = formatter.parse(defaultDateStr);
            //date为标准的Date对象，接下来就可以进行相关的操作了
            return formatMillis(date.getTime(), FORMAT_TIME_HM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将自定义时间格式转换成默认时间格式
     */
    public static String toTimeStringWithPattern(String defaultDateStr, String pattern) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            Date date = formatter.parse(defaultDateStr);
            //date为标准的Date对象，接下来就可以进行相关的操作了
            return formatMillis(date.getTime(), FORMAT_TIME_HM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 根据时间获取当前的星期值
     */
    public static String getWeekday(CalendarDate date) {
        return getWeekday(date.getYear(), date.getMonth(), date.getDay());
    }

    /**
     * 根据时间获取当前的星期值
     */
    public static String getWeekday(int year, int month, int day) {
        // Indexed by Calendar.DAY_OF_WEEK minus one, since that field counts from 1 for Sunday.
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar c = Calendar.getInstance();
        // Month is 1-based here: month 3 becomes Calendar index 2, and month 0 becomes index 11
        // set in year - 1, the previous December.
        int monthIndex = month > 0 ? (month - 1) : 11;
        if (month > 0) {
            c.set(year, monthIndex, day);
        } else {
            c.set(year - 1, monthIndex, day);
        }
        //DAY_OF_WEEK从1(周日)开始
        return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
    }


    /**
     * 计算当前日期与今天的关系,今天 明天 后天
     */
    public static String describeFromToday(CalendarDate date) {
        return describeRelativeDay(date, new CalendarDate());
    }

    /**
     * 计算日期相对于指定日期是今天、明天还是后天
     */
    public static String describeRelativeDay(CalendarDate date, CalendarDate absolute) {
        String words = "";
        // A new copy is built so the day increments below leave the caller's object unchanged.
        absolute = new CalendarDate(absolute.getYear(), absolute.getMonth(), absolute.getDay());
        if (absolute.getYear() == date.getYear() && absolute.getMonth() == date.getMonth() &&
                absolute.getDay() == date.getDay()) {
            words = "今天";
        } else {
            // Tomorrow and then the day after are checked by adding one to the copy's day each
            // time.
            absolute.setDay(absolute.getDay() + 1);
            if (absolute.getYear() == date.getYear() && absolute.getMonth() == date.getMonth() &&
                    absolute.getDay() == date.getDay()) {
                words = "明天";
            } else {
                absolute.setDay(absolute.getDay() + 1);
                if (absolute.getYear() == date.getYear() && absolute.getMonth() == date.getMonth() &&
                        absolute.getDay() == date.getDay()) {
                    words = "后天";
                }
            }
        }
        // Empty when the date matches none of the three days.
        return words;
    }

}
