/*
 * Models a Gson-parsed option tree whose nodes nest children of the same type. The checked flag,
 * declared in the body, tracks multi-select state and is left out of equals and copy.
 */
package com.garlafen.durian.bean

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

data class ConstantBean(
    @SerializedName("typeDesc")
    val typeDesc: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("value")
    val value: String?,
    @SerializedName("child")
    val child: MutableList<ConstantBean>
):IPickerViewData{
    override fun getPickerViewText(): String {
        // A null or empty value falls back to typeDesc.
        return if (!value.isNullOrEmpty()){
            value
        }else{
            typeDesc
        }
    }
    //多选形式，选中的样式
    var checked:Boolean = false
}
