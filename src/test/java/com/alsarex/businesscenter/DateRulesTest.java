package com.alsarex.businesscenter;

import com.alsarex.businesscenter.fragment.AccountCheck.CalendarDate;
import com.alsarex.businesscenter.fragment.AccountCheck.DateUtils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The date rules under the statement range: DateUtils' conversions and CalendarDate's day arithmetic. */
public class DateRulesTest {

    @Test
    public void conversionsRoundTripAndFailQuietly() {
        // The range sheet turns "yyyy-MM-dd" into Dates for the calendar and the picked Dates back.
        Date d = DateUtils.parseDate("2018-02-28", DateUtils.FORMAT_DATE);
        assertEquals("2018-02-28", DateUtils.formatMillis(d.getTime(), DateUtils.FORMAT_DATE));
        assertEquals("2018-02-28", CalendarDate.parseDate(DateUtils.formatMillis(d.getTime(), DateUtils.FORMAT_DATE)).yyyy_MM_dd);
        assertEquals("2018年02月28日", DateUtils.convertPattern("2018-02-28", DateUtils.FORMAT_DATE, DateUtils.FORMAT_DATE_CN));
        assertEquals("1995-03-12", DateUtils.toDateString("1995-03-12 14:50:00"));
        assertEquals("14:50", DateUtils.toTimeString("1995-03-12 14:50:00"));
        assertNull(DateUtils.parseDate("28.02.2018", DateUtils.FORMAT_DATE));
        assertEquals("", DateUtils.convertPattern("x", DateUtils.FORMAT_DATE, DateUtils.FORMAT_DATE_CN));
        assertEquals(0, DateUtils.parseMillis("x", DateUtils.FORMAT_DATE));
    }

    @Test
    public void calendarDateRollsPastMonthAndYearEnds() {
        CalendarDate date = CalendarDate.parseDate("2020-02-28");
        assertEquals(2020, date.getYear());
        assertEquals(2, date.getMonth());
        assertEquals(28, date.getDay());
        date.setDay(30);
        assertEquals("2020-03-01", date.yyyy_MM_dd);
        date = new CalendarDate(2017, 12, 31);
        date.setDay(32);
        assertEquals(2018, date.getYear());
        assertEquals(1, date.getMonth());
        assertEquals(1, date.getDay());
        assertEquals("2018-01-01", date.yyyy_MM_dd);
    }

    @Test
    public void relativeDaysAndWeekdaysCrossMonthEnds() {
        CalendarDate lastOfFeb = new CalendarDate(2018, 2, 28);
        assertEquals("今天", DateUtils.describeRelativeDay(new CalendarDate(2018, 2, 28), lastOfFeb));
        assertEquals("明天", DateUtils.describeRelativeDay(new CalendarDate(2018, 3, 1), lastOfFeb));
        assertEquals("后天", DateUtils.describeRelativeDay(new CalendarDate(2018, 3, 2), lastOfFeb));
        assertEquals("", DateUtils.describeRelativeDay(new CalendarDate(2018, 3, 3), lastOfFeb));
        assertEquals(28, lastOfFeb.getDay());
        assertEquals("周四", DateUtils.getWeekday(new CalendarDate(2018, 3, 1)));
        assertEquals("周二", DateUtils.getWeekday(2018, 0, 5));
    }
}
