/*
 * Robolectric tests of two date pickers built on the times-square CalendarPickerView:
 * CalendarActivity with its tip text, and the range sheet SelectCalendarActivity used by the 对账
 * tab. Dates are given as day offsets from today, which day and ymd turn into a Date or a
 * yyyy-MM-dd string. tapDay scrolls to the month, lays the list out at a fixed size so its rows
 * exist as child views, then finds and clicks the cell whose tag carries the date. AccountTabTest
 * reuses these package-visible helpers.
 */
package com.alsarex.businesscenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarex.businesscenter.activity.CalendarActivity;
import com.alsarex.businesscenter.fragment.AccountCheck.CalendarDate;
import com.alsarex.businesscenter.fragment.AccountCheck.SelectCalendarActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screen (CalendarActivity) and the range sheet of the 对账 tab (SelectCalendarActivity). */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    static Date day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across months and years, so an offset of -3 on the second day of a
        // month lands in the previous month. The time of day stays the current one.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.getTime();
    }

    static String ymd(int fromToday) {
        // A new SimpleDateFormat is made on each call, using the default locale and time zone, so
        // no formatter instance is shared.
        return new SimpleDateFormat("yyyy-MM-dd").format(day(fromToday));
    }

    /** The times-square month list inside a screen's calendar view. */
    static CalendarPickerView monthList(View v) {
        if (v instanceof CalendarPickerView) {
            return (CalendarPickerView) v;
        }
        // Depth-first search. The instanceof check in the loop condition ends the loop at once for
        // a leaf view, which then returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CalendarPickerView found = monthList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list to the day's month and taps that day's cell, as a finger would. */
    static void tapDay(CalendarPickerView list, int fromToday) throws Exception {
        Date date = day(fromToday);
        // scrollToDate returns false when the date is outside the picker's range, so the test
        // fails here rather than at the cell search.
        assertTrue(list.scrollToDate(date));
        shadowOf(getMainLooper()).idle();
        // The picker's row views can only be searched after a measure and layout. The fixed 700 by
        // 1200 layout creates the rows around the scrolled-to month.
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 700, 1200);
        View cell = findCell(list, ymd(fromToday));
        assertNotNull("no cell for " + ymd(fromToday), cell);
        cell.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View findCell(View v, String ymd) throws Exception {
        // isCurrentMonth skips the cells of neighbouring months that pad a month grid, so a date
        // shown twice matches only in its own month. getDate is looked up and made accessible by
        // reflection on the tag's run-time class.
        if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth() && v.getTag() != null) {
            Method getDate = v.getTag().getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A cell with another date returns null, so the loop in the caller goes on to its
            // siblings.
            return ymd.equals(new SimpleDateFormat("yyyy-MM-dd").format((Date) getDate.invoke(v.getTag()))) ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findCell(((ViewGroup) v).getChildAt(i), ymd);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void calendarScreenTipShowsTheDayThenTheRangeAndItsDayCount() throws Exception {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.calendar_tip);
        CalendarPickerView list = (CalendarPickerView) activity.findViewById(R.id.calendarView);

        tapDay(list, 1);
        assertEquals(ymd(1), tip.getText().toString());
        tapDay(list, 3);
        // Two taps make a range, and the tip counts both ends: days +1 to +3 make 3 days.
        assertEquals(ymd(1) + " - " + ymd(3) + " -- > 3 天", tip.getText().toString());
        // A third tap starts a new single-day selection. Here that day is in a later month, since
        // 40 days ahead always passes the end of the current month.
        tapDay(list, 40);
        assertEquals(ymd(40), tip.getText().toString());
        tapDay(list, 43);
        // Days +40 to +43 make 4 days.
        assertEquals(ymd(40) + " - " + ymd(43) + " -- > 4 天", tip.getText().toString());
    }

    private static SelectCalendarActivity openSheet(CalendarDate... preset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCalendarActivity.class)
                .putExtra(SelectCalendarActivity.EXTRA_CALENDAR_DATE, new ArrayList<>(Arrays.asList(preset)))
                .putExtra(SelectCalendarActivity.EXTRA_MULTI_SIZE, 31)
                .putExtra(SelectCalendarActivity.EXTRA_MODE, SelectCalendarActivity.MODE_RANGE);
        return Robolectric.buildActivity(SelectCalendarActivity.class, intent).setup().get();
    }

    @Test
    public void rangeSheetRefusesMoreThan31DaysAndReturnsTheChosenDays() throws Exception {
        SelectCalendarActivity sheet = openSheet();
        CalendarPickerView list = monthList(sheet.findViewById(R.id.calendar_view));
        // Even with no preset days, the sheet opens with one date selected.
        assertEquals(1, list.getSelectedDates().size());

        // Days -31 to 0 span 32 days, one more than the limit of 31. OK must therefore show the
        // limit toast and keep the sheet open.
        tapDay(list, -31);
        tapDay(list, 0);
        sheet.findViewById(R.id.tv_sure).performClick();
        assertEquals("时间段最长跨度为31天", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isFinishing());

        // Days -30 to 0 are exactly 31 days and are accepted. The result lists every day of the
        // range in order, not just its two ends.
        tapDay(list, -30);
        tapDay(list, 0);
        sheet.findViewById(R.id.tv_sure).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        List<CalendarDate> days = (List<CalendarDate>) shadowOf(sheet).getResultIntent()
                .getSerializableExtra(SelectCalendarActivity.EXTRA_CALENDAR_DATE);
        assertEquals(31, days.size());
        assertEquals(ymd(-30), days.get(0).yyyy_MM_dd);
        assertEquals(ymd(-29), days.get(1).yyyy_MM_dd);
        assertEquals(ymd(0), days.get(30).yyyy_MM_dd);
    }

    @Test
    public void rangeSheetWithoutExtrasOpensOnToday() throws Exception {
        // Started with no extras at all, the sheet opens with today selected.
        SelectCalendarActivity sheet = Robolectric.buildActivity(SelectCalendarActivity.class).setup().get();
        List<Date> shown = monthList(sheet.findViewById(R.id.calendar_view)).getSelectedDates();
        assertEquals(1, shown.size());
        assertEquals(ymd(0), new SimpleDateFormat("yyyy-MM-dd").format(shown.get(0)));
    }

    @Test
    public void rangeSheetOpensOnThePresetRangeAndCancelReturnsNothing() throws Exception {
        // The preset days -5, -3 and -1 produce a 5-day selection, running from the first preset
        // day to the last with the gaps filled in.
        SelectCalendarActivity sheet = openSheet(CalendarDate.parseDate(ymd(-5)), CalendarDate.parseDate(ymd(-3)),
                CalendarDate.parseDate(ymd(-1)));
        List<Date> shown = monthList(sheet.findViewById(R.id.calendar_view)).getSelectedDates();
        assertEquals(5, shown.size());
        assertEquals(ymd(-5), new SimpleDateFormat("yyyy-MM-dd").format(shown.get(0)));

        // Cancel finishes the sheet with RESULT_CANCELED, whatever is selected.
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }
}
