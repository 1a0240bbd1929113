/*
 * Gson-mapped city record holding the city code, the "Pcode" value and the province; it implements
 * no picker interface.
 */
package com.garlafen.durian.bean

import com.google.gson.annotations.SerializedName

data class ProvinceCityCar(
    @SerializedName("city")
    val city: String,
    @SerializedName("code")
    val code: String,
    @SerializedName("Pcode")
    val pcode: String,
    @SerializedName("province")
    val province: String
)
