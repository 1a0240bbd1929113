/*
 * Gson model holding an order's id, order number and cash amount, the amount kept as a string.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class DrawCashOrder(
    @SerializedName("cashAmount")
    val cashAmount: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("orderNo")
    val orderNo: String
)
