/*
 * Wraps one mutable string so it can appear as a picker row.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData

data class Have(
    var have: String
) :IPickerViewData {
    override fun getPickerViewText(): String {
        return have
    }
}
