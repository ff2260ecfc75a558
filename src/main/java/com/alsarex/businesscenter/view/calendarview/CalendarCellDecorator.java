package com.alsarex.businesscenter.view.calendarview;

import java.util.Date;

/**
 * A {@code CalendarCellDecorator} can decorate the view for a specific date.
 */
public interface CalendarCellDecorator {
    /**
     * Decorate a view instance that will be used to display {@code date}.
     *
     * @param cellView Calendar cell view to decorate.
     * @param date     the date to decorate.
     */
    void decorate(CalendarCellView cellView, Date date);
}
