/*
 * Gson-mapped province record that a picker view can list, using the province name as its option
 * text.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class Province(
    @SerializedName("province")
    val province: String
):IPickerViewData{
    override fun getPickerViewText(): String {
        return province
    }
}
