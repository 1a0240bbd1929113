/*
 * Holds one user's prize result, with level and fee, read from JSON by Gson through the annotated
 * key names.
 */
package com.garlafen.durian.main.activity.my.bean

import com.google.gson.annotations.SerializedName

data class MyPrizeResult(
        @SerializedName("userId") val userId: Int,
        @SerializedName("level") val level: Int,
        @SerializedName("fee") val fee: String
)
