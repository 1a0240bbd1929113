/*
 * Gson fills each property from the JSON key in its annotation; amounts arrive as strings, and the
 * presenter reads orderNo from the created order to request payment.
 */
package com.garlafen.durian.main.activity.part.bean

import com.google.gson.annotations.SerializedName

data class CreateOrderResp(
    @SerializedName("id")
    val id: Int,
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("orderAmount")
    val orderAmount: String,
    @SerializedName("realOrderAmount")
    val realOrderAmount: String,
    @SerializedName("discountAmount")
    val discountAmount: String,
    @SerializedName("productId")
    val productId: Int,
    @SerializedName("productType")
    val productType: Int,
    @SerializedName("status")
    val status: Int
)
