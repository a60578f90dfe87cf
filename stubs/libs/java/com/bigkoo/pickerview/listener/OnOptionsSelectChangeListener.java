// Working replacement of Android-PickerView's OnOptionsSelectChangeListener for this app: called
// while the wheel moves.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {

    void onOptionsSelectChanged(int options1, int options2, int options3);
}
