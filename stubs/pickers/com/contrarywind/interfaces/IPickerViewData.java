// Stands in for Android-PickerView (com.contrarywind): a small replacement with only what the app calls.
package com.contrarywind.interfaces;

/** An item that gives the option picker the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
