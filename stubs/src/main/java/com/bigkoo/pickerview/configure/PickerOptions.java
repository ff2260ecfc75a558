// Stands in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure), which no
// reachable registry serves: the settings that the builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    /**
     * Stays 0 unless setLayoutRes is called, and is inflated as given; the library's options start
     * with its own picker layout instead.
     */
    public int layoutRes;
    public CustomListener customListener;
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public int option1;
    public int option2;
    public String titleText;
    public int textSizeContent = 18;
    public int textColorCenter;
    public int dividerColor;
    public int bgColorWheel;
    public int submitColor;
    public int cancelColor;
    public float lineSpacingMultiplier = 1.6f;
    public boolean restoreItem;
    public boolean centerLabel = true;
    public boolean dialog;
    public boolean cancelable = true;
}
