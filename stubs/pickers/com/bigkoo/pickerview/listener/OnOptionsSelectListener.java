// Stands in for Android-PickerView (com.bigkoo.pickerview): a small replacement with only what the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called on confirm with the chosen index of each level (0 for levels the picker lacks). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
