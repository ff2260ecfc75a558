package com.alsarex.businesscenter.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The month list calendar, drawn by the times-square picker that it holds; this class takes the
 * app's own day view adapter, decorators and selection modes.
 */
public class CalendarPickerView extends FrameLayout {
    public enum SelectionMode {
        SINGLE, MULTIPLE, RANGE
    }

    private final com.squareup.timessquare.CalendarPickerView picker;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new com.squareup.timessquare.CalendarPickerView(context, attrs);
        picker.setId(NO_ID);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomDayView(final DayViewAdapter adapter) {
        picker.setCustomDayView(new com.squareup.timessquare.DayViewAdapter() {
            @Override
            public void makeCellView(com.squareup.timessquare.CalendarCellView parent) {
                adapter.makeCellView((CalendarCellView) parent);
            }
        });
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        List<com.squareup.timessquare.CalendarCellDecorator> list = new ArrayList<>();
        for (final CalendarCellDecorator decorator : decorators) {
            list.add(new com.squareup.timessquare.CalendarCellDecorator() {
                @Override
                public void decorate(com.squareup.timessquare.CalendarCellView cellView, Date date) {
                    decorator.decorate((CalendarCellView) cellView, date);
                }
            });
        }
        picker.setDecorators(list);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        return new FluentInitializer(picker.init(minDate, maxDate));
    }

    public List<Date> getSelectedDates() {
        return picker.getSelectedDates();
    }

    public class FluentInitializer {
        private final com.squareup.timessquare.CalendarPickerView.FluentInitializer init;

        FluentInitializer(com.squareup.timessquare.CalendarPickerView.FluentInitializer init) {
            this.init = init;
        }

        public FluentInitializer inMode(SelectionMode mode) {
            init.inMode(com.squareup.timessquare.CalendarPickerView.SelectionMode.valueOf(mode.name()));
            return this;
        }

        public FluentInitializer displayOnly(boolean displayOnly) {
            if (displayOnly) {
                init.displayOnly();
            }
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            init.withSelectedDates(dates);
            return this;
        }
    }
}
