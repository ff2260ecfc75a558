// Stands in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview.listener), which no reachable
// registry serves: told the picked date when the time picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;
import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
