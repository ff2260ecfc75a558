// Stands in for Android-PickerView's OnOptionsSelectChangeListener (com.bigkoo.pickerview.listener), which no reachable
// registry serves: told the option indexes each time a wheel of the options picker changes.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
