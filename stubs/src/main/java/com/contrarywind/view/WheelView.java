// Stands in for the wheel view of Android-PickerView (com.contrarywind.view.WheelView), which no
// reachable registry serves: the picker layouts name it for each wheel; here a wheel is the
// platform NumberPicker, which the picker views drive.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
