/*
 * Shows a bottom-anchored calendar for picking one date, a range or several dates, and returns the
 * choice as CalendarDate values. onCreate sizes the window and reads close animations, readIntent
 * loads mode, preset dates and limits from the launching intent, and initCalendar builds the
 * picker between a fixed earliest day and three days after today with the presets selected.
 * Confirm checks the range limit, converts the picked Dates to yyyy-MM-dd CalendarDates and
 * returns them with RESULT_OK; cancel just closes. Every finish plays the theme's close
 * animations.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsarex.businesscenter.R;
import com.alsarex.businesscenter.base.BaseActivity;
import com.alsarex.businesscenter.util.ToastUtils;
import com.alsarex.businesscenter.view.calendarview.CalendarCellDecorator;
import com.alsarex.businesscenter.view.calendarview.CalendarPickerView;
import com.alsarex.businesscenter.view.calendarview.DefaultDayViewAdapter;
import com.alsarex.businesscenter.view.calendarview.SampleDecorator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历选择相关界面
 *
 */
public class SelectCalendarActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Used both for the preset dates coming in and for the picked dates going back out.
     */
    public static final String EXTRA_CALENDAR_DATE = "CalendarDate";//返回或传入的日期
    public static final String EXTRA_CUT_DAY = "CutDay";//跨越天数
    public static final String EXTRA_MODE = "Mode";//模式
    public static final String EXTRA_DISPLAY_ONLY = "DisplayOnly";//显示模式, 无法点击
    /**
     * In range mode any value other than -1 caps how many selected dates confirm accepts.
     */
    public static final String EXTRA_MULTI_SIZE = "MultiSize";//时间范围多选的最长跨度

    //选择模式
    public static final int MODE_SINGLE = 0;
    public static final int MODE_RANGE = 1;
    public static final int MODE_MULTIPLE = 2;

    public ArrayList<CalendarDate> calendarDates = new ArrayList<>();//默认选中的日期
    public int mode;//选择模式
    public int cutDay; //默认跨越31天
    public boolean displayOnly = false;  //默认启用
    public int multiSize; //范围的最长跨度

    /**
     * Read from the theme in setupWindow and applied in finish.
     */
    protected int closeEnterAnimRes;
    protected int closeExitAnimRes;

    private CalendarPickerView calendarView;
    /**
     * Set in initCalendar before buildSelectedDates runs, which reads it.
     */
    private Calendar maxDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_calendar);
        // readIntent must fill mode and calendarDates before initCalendar reads them.
        setupWindow();
        readIntent();
        initCalendar();
    }

    /**
     * 初始化弹框的样式
     */
    private void setupWindow() {
        //查找关闭动画设置
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle
        });
        // The first lookup finds the theme's window animation style; the second reads that style's
        // close enter and exit animations, with 0 when absent.
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        });
        closeEnterAnimRes = a.getResourceId(0, 0);
        closeExitAnimRes = a.getResourceId(1, 0);
        a.recycle();

        //设置窗口的大小尺寸
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and 80% of the display height, anchored to the bottom: a 2000-pixel-high
        // display gives a 1600-pixel window.
        lp.height = (int) (display.getHeight() * 0.8);
        getWindow().setAttributes(lp);
    }

    /**
     * 获取传入的数据内容
     */
    private void readIntent() {
        //获取日期的默认选择
        calendarDates = (ArrayList<CalendarDate>) getIntent().getSerializableExtra(EXTRA_CALENDAR_DATE);
        //获取模式
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_RANGE);
        //获取默认天数
        cutDay = getIntent().getIntExtra(EXTRA_CUT_DAY, 31);
        //获取显示模式
        displayOnly = getIntent().getBooleanExtra(EXTRA_DISPLAY_ONLY, false);
        //获取多时间的最长范围
        multiSize = getIntent().getIntExtra(EXTRA_MULTI_SIZE, -1);
        // Missing extras fall back to range mode, a cut day of 31, editable selection and a
        // multiSize of -1, which turns off the limit check on confirm.
        TextView sure = (TextView) findViewById(R.id.tv_sure);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        //显示模式时不需要提交功能
        if (displayOnly) {
            sure.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化日历控件
     */
    private void initCalendar() {
        //选择模式
        CalendarPickerView.SelectionMode selectMode;
        if (mode == MODE_SINGLE) {
            selectMode = CalendarPickerView.SelectionMode.SINGLE;
        } else if (mode == MODE_RANGE) {
            selectMode = CalendarPickerView.SelectionMode.RANGE;
        } else {
            // Any mode value other than single or range selects multiple dates.
            selectMode = CalendarPickerView.SelectionMode.MULTIPLE;
        }
        //初始化控件
        calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
        //设置每个格子的样式

        calendarView.setCustomDayView(new DefaultDayViewAdapter());
        //使用默认的格式
        calendarView.setDecorators(Arrays.asList(new CalendarCellDecorator[]{
                new SampleDecorator()
        }));
        //设置日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar minDate = null;
        try {
            // The parse result is discarded; minDate is read afterwards from the formatter's
            // calendar, which the parse has set to the literal date.
            format.parse("2017-11-15" );
        } catch (ParseException e) {
            e.printStackTrace();
        }
        minDate = format.getCalendar();
        //设置可以点击的最大的日子
        maxDate = Calendar.getInstance();
        // Days up to three after today can be tapped.
        maxDate.add(Calendar.DAY_OF_MONTH, 3);
        // withSelectedDates is evaluated after maxDate is set, since buildSelectedDates reads it.
        calendarView.init(minDate.getTime(), maxDate.getTime())
                .inMode(selectMode)
                .displayOnly(displayOnly)
                .withSelectedDates(buildSelectedDates());
    }

    /**
     * 根据设置获取初始日历数据
     */
    private List<Date> buildSelectedDates() {
        List<Date> dates = new ArrayList<>();
        long max = maxDate.getTimeInMillis();
        // With no preset, today is preselected in every mode.
        if (calendarDates == null || calendarDates.size() == 0) {
            //未设置默认时间
            if (mode == MODE_RANGE) {
                dates.add(new Date());
            } else {
                dates.add(new Date());
            }
        } else {
            //依据已经设置好的时间进行计算
            if (mode == MODE_RANGE) {
                // A range preset uses only its first and last dates, so a returned range reopens
                // with the same bounds; one preset date selects a single day.
                if (calendarDates.size() >= 2) {
                    dates.add(DateUtils.parseDate(calendarDates.get(0).yyyy_MM_dd, DateUtils.FORMAT_DATE));
                    dates.add(DateUtils.parseDate(calendarDates.get(calendarDates.size() - 1).yyyy_MM_dd, DateUtils.FORMAT_DATE));
                } else {
                    dates.clear();
                    dates.add(DateUtils.parseDate(calendarDates.get(0).yyyy_MM_dd, DateUtils.FORMAT_DATE));
                }
            } else {
                // Other modes preselect every preset date.
                for (int i = 0; i < calendarDates.size(); i++) {
                    dates.add(DateUtils.parseDate(calendarDates.get(i).yyyy_MM_dd, DateUtils.FORMAT_DATE));
                }
            }
        }
        return dates;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                //确定并且提交数据
                ArrayList<Date> dates = (ArrayList<Date>) calendarView.getSelectedDates();
                //判定是否合法
                if (mode == MODE_RANGE && multiSize != -1) {
                    // With the fragment's multiSize of 31, a selection of 32 or more dates is
                    // refused with a toast and the screen stays open.
                    if (dates.size() > multiSize) {
                        ToastUtils.show( "时间段最长跨度为31天");
                        return;
                    }
                }
                //解析成为数据
                ArrayList<CalendarDate> calendarDates = new ArrayList<>();
                for (int i = 0; i < dates.size(); i++) {
                    // Each Date is formatted to yyyy-MM-dd through the shared formatter and parsed
                    // back into a CalendarDate, keeping the picker's order.
                    String data =  DateUtils.formatMillis(dates.get(i).getTime(), DateUtils.FORMAT_DATE);
                    CalendarDate date = CalendarDate.parseDate(data);
                    calendarDates.add(date);
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CALENDAR_DATE, calendarDates);
                // The fragment reads this list under EXTRA_CALENDAR_DATE for request code 100.
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Cancel sets no result, so the caller gets a result code other than RESULT_OK.
            case R.id.tv_cancel:
                //取消了设置
                finish();
                break;
            default:
        }
    }

    @Override
    public void finish() {
        // Runs for both confirm and cancel, so both close with the theme's close animations.
        super.finish();
        //关闭activity
        overridePendingTransition(closeEnterAnimRes, closeExitAnimRes);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除缓存
        calendarView.destroyDrawingCache();
    }

}
