// Stands in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), which no
// reachable registry serves: year/month/day/hour/minute/second wheels (the layout's NumberPickers
// year, month, day, hour, min, second; setType chooses the shown ones) kept inside the range
// given by setRangDate; returnData() hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.alsarex.businesscenter.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : calendar(1900, 0, 1);
        end = options.endDate != null ? options.endDate : calendar(2100, 11, 31);
        // Text size and centre colour reach these wheels only from API 29 on; the library's drawn
        // wheels use them on every API level.
        year = wheel(R.id.year);
        month = wheel(R.id.month);
        day = wheel(R.id.day);
        hour = wheel(R.id.hour);
        minute = wheel(R.id.min);
        second = wheel(R.id.second);
        NumberPicker[] wheels = {year, month, day, hour, minute, second};
        int[] max = {0, 0, 0, 23, 59, 59};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            final String label = options.labels[i];
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // The label is appended to every value whatever centerLabel says, while the
                    // library does so only with centred labels off.
                    return label(value < 10 ? "0" + value : String.valueOf(value), label);
                }
            });
            if (i >= 3) {
                wheels[i].setMinValue(0);
                wheels[i].setMaxValue(max[i]);
            }
        }
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        if (date.before(start)) {
            date = start;
        } else if (date.after(end)) {
            date = end;
        }
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setValue(date.get(Calendar.YEAR));
        updateRanges();
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        hour.setValue(date.get(Calendar.HOUR_OF_DAY));
        minute.setValue(date.get(Calendar.MINUTE));
        second.setValue(date.get(Calendar.SECOND));
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
    }

    private static Calendar calendar(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        return c;
    }

    /** Months of the chosen year and days of the chosen month that lie inside the range. */
    private void updateRanges() {
        int y = year.getValue();
        boolean firstYear = y == start.get(Calendar.YEAR);
        boolean lastYear = y == end.get(Calendar.YEAR);
        setRange(month, firstYear ? start.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue();
        boolean firstMonth = firstYear && m == start.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && m == end.get(Calendar.MONTH) + 1;
        int days = calendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(day, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? Math.min(days, end.get(Calendar.DAY_OF_MONTH)) : days);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(Math.max(min, Math.min(value, max)));
    }

    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                    hour.getValue(), minute.getValue(), second.getValue());
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), null);
        }
    }
}
