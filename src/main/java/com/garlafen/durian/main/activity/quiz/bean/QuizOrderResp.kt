/*
 * Order record deserialized by Gson for a quiz purchase; the three amount fields stay strings as
 * received, and the JSON key orderNo fills the property orderId.
 */
package com.garlafen.durian.main.activity.quiz.bean

import com.google.gson.annotations.SerializedName

data class QuizOrderResp(
    @SerializedName("discountAmount")
    val discountAmount: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("orderAmount")
    val orderAmount: String,
    @SerializedName("orderNo")
    val orderId: String,
    @SerializedName("productId")
    val productId: Int,
    @SerializedName("productType")
    val productType: Int,
    @SerializedName("realOrderAmount")
    val realOrderAmount: String,
    @SerializedName("status")
    val status: Int
)
