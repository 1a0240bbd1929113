/*
 * Gson model of a wealth-info response: four accounts, each kept as a string-to-string map, plus
 * the numeric user id, with JSON keys equal to the property names.
 */
package com.garlafen.durian.main.mine

import com.google.gson.annotations.SerializedName

data class WealthBean(
    @SerializedName("ticketAccount")
    val ticketAccount: Map<String, String>,
    @SerializedName("helpAccount")
    val helpAccount: Map<String, String>,
    @SerializedName("redPackageAccount")
    val redPackageAccount: Map<String, String>,
    @SerializedName("freeCouponAccount")
    val freeCouponAccount: Map<String, String>,
    @SerializedName("userId")
    val userId: Int
)
