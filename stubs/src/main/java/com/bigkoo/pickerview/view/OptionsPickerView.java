// Stands in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view), which no
// reachable registry serves: two linked wheels (the layout's NumberPickers options1 and options2;
// options3 stays hidden) whose second list follows the first wheel's choice; each change is told
// to the OnOptionsSelectChangeListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.alsarex.businesscenter.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker options1;
    private final NumberPicker options2;
    private List<T> items1;
    private List<List<T>> items2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        options1 = wheel(R.id.options1);
        options2 = wheel(R.id.options2);
        wheel(R.id.options3).setVisibility(View.GONE);
        options1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(options2, items2 == null ? null : items2.get(newVal), 1,
                        mPickerOptions.restoreItem ? 0 : options2.getValue());
                changed();
            }
        });
        options2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changed();
            }
        });
    }

    public void setPicker(List<T> optionsItems, List<List<T>> options2Items) {
        items1 = optionsItems;
        items2 = options2Items;
        fill(options1, items1, 0, mPickerOptions.option1);
        fill(options2, items2 == null ? null : items2.get(options1.getValue()), 1, mPickerOptions.option2);
    }

    private void fill(NumberPicker picker, List<T> items, int labelIndex, int selected) {
        int n = items == null ? 0 : items.size();
        String[] shown = new String[Math.max(n, 1)];
        shown[0] = "";
        for (int i = 0; i < n; i++) {
            // Each item gets the label appended whatever centerLabel says; the library appends it
            // to every item only when centred labels are off, and otherwise draws it once beside
            // the middle item.
            shown[i] = label(String.valueOf(items.get(i)), mPickerOptions.labels[labelIndex]);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
    }

    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(options1.getValue(), options2.getValue(), 0);
        }
    }
}
