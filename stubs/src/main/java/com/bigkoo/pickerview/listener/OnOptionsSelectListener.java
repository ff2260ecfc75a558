// Stands in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener), which no reachable
// registry serves: told the picked option indexes when the options picker returns its data.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
