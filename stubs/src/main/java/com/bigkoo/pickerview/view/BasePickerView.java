// Stands in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view), which no
// reachable registry serves: shows the picker's layout in a dialog at the bottom of the screen
// (in the middle when built with isDialog(true)); the layout comes from setLayoutRes and its
// CustomListener wires the buttons. Wheels are android.widget.NumberPicker (WheelView here).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

public class BasePickerView {

    protected final PickerOptions mPickerOptions;
    protected final View contentView;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        contentView = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.dialog ? Gravity.CENTER : Gravity.BOTTOM);
        }
        if (options.customListener != null) {
            options.customListener.customLayout(contentView);
        }
    }

    /** Applies the text settings to a wheel (NumberPicker has setters for them from API 29). */
    protected NumberPicker wheel(int id) {
        NumberPicker picker = (NumberPicker) contentView.findViewById(id);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (mPickerOptions.bgColorWheel != 0) {
            picker.setBackgroundColor(mPickerOptions.bgColorWheel);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    mPickerOptions.textSizeContent, picker.getResources().getDisplayMetrics()));
            if (mPickerOptions.textColorCenter != 0) {
                picker.setTextColor(mPickerOptions.textColorCenter);
            }
        }
        return picker;
    }

    protected static String label(String text, String label) {
        return label == null || label.isEmpty() ? text : text + label;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
