package com.alsarex.businesscenter.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A day cell. The picker's week rows (res/layout/week.xml) are made of these, so the app's
 * {@link DayViewAdapter} and {@link CalendarCellDecorator} receive them.
 */
public class CalendarCellView extends com.squareup.timessquare.CalendarCellView {
    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
