/*
 * Gson-mapped place entry with numeric ID and TopID keys, listed in a picker by its AddName text.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class ProvinceCityTown(
    @SerializedName("AddName")
    val addName: String,
    @SerializedName("ID")
    val iD: Int,
    @SerializedName("TopID")
    val topID: Int
):IPickerViewData{
    override fun getPickerViewText(): String {
        return addName
    }
}
