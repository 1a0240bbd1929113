/*
 * Carries a city entry in the picker-data shape, but labels each picker row with its code, not its
 * name.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class Car(
    @SerializedName("city")
    val city: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("Pcode")
    val pcode: String
) :IPickerViewData {
    /**
     * Rows show code, so entries sharing a code look identical.
     */
    override fun getPickerViewText(): String {
        return code
    }
}
