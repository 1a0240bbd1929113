/*
 * Has the same three Gson fields as Car, but its picker label is the city name.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class City(
    @SerializedName("city")
    val city: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("Pcode")
    val pcode: String
) :IPickerViewData {
    /**
     * Rows show city, while code and pcode stay on the chosen item for the caller.
     */
    override fun getPickerViewText(): String {
        return city
    }
}
