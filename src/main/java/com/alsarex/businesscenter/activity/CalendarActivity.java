package com.alsarex.businesscenter.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.timessquare.CalendarPickerView;
import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity {

    @BindView(R.id.calendarView)
    CalendarPickerView calendar;

    @BindView(R.id.calendar_tip)
    TextView calendarTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);
        setupCalendar();
    }

    private void setupCalendar() {
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                LogUtils.log("onDateSelected = " + formatDate(date));

                // A completed range (every day of it is selected, so more than one date) appends this
                // end date and the day count to the start date in the tip, e.g. "<start> - <date> -- > 3 天".
                // A single selected date (a new range's start) replaces the tip with this date alone.
                int size = calendar.getSelectedDates().size();
                if (size > 1) {
                    calendarTip.setText(calendarTip.getText() + " - " + formatDate(date) + " -- > " + size + " 天");
                } else {
                    calendarTip.setText(formatDate(date));
                }


            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // Selectable dates run from today to one year ahead.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Date today = new Date();
        calendar.init(today, nextYear.getTime())
                .withSelectedDate(today);

        calendar.init(today, nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE);//设置为区间选择模式

    }

    private String formatDate(Date date) {
        // A new formatter on each call gives zero-padded year-month-day text, such as four digits,
        // then two, then two.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
