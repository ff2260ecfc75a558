package com.alsarex.businesscenter.view.calendarview;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.alsarex.businesscenter.R;

/**
 * A {@link DayViewAdapter} which creates a default
 * {@link CalendarCellView} for the {@link CalendarPickerView}.
 */
public class DefaultDayViewAdapter implements DayViewAdapter {

  @Override
  public void makeCellView(CalendarCellView parent) {
    TextView dayOfMonthTextView = new TextView(
        new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
    // Lets the text view take on the cell's drawable state, such as selected or enabled, for its
    // styling.
    dayOfMonthTextView.setDuplicateParentStateEnabled(true);
    parent.addView(dayOfMonthTextView);
    // Registered with the cell so it can be reached through the cell.
    parent.setDayOfMonthTextView(dayOfMonthTextView);
  }
}
