package com.alsarex.businesscenter.view.calendarview;

import android.graphics.Typeface;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Shows today's cell in bold.
 */
public class SampleDecorator implements CalendarCellDecorator {
    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        if (cellView.getDayOfMonthTextView() != null) {
            cellView.getDayOfMonthTextView().setTypeface(null,
                    DateUtils.isToday(date.getTime()) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
