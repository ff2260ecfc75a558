package com.alsarex.businesscenter.view.calendarview;

/**
 * A {@code DayViewAdapter} can be used to provide more customization to the day views presented
 * in a {@link CalendarPickerView}.
 */
public interface DayViewAdapter {
  /** Called once for each cell in the calendar, as it is first created. */
  void makeCellView(CalendarCellView parent);
}
