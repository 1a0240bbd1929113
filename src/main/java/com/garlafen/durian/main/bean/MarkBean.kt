/*
 * Holds two Boolean flags that Gson reads from JSON keys with the same names.
 */
package com.garlafen.durian.main.bean

import com.google.gson.annotations.SerializedName

data class MarkBean(
    @SerializedName("meModularMark")
    val meModularMark: Boolean,
    @SerializedName("welfareModularMark")
    val welfareModularMark: Boolean
)
