package com.garlafen.durian.main.activity.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * Q/A 创建报名表
 */
data class QaOrderResp(
        @SerializedName("discountAmount")
        val discountAmount: String,
        @SerializedName("id")
        val id: Int,
        @SerializedName("orderAmount")
        val orderAmount: String,
        @SerializedName("orderNo")
        val orderNo: String,
        @SerializedName("productId")
        val productId: Int,
        @SerializedName("productType")
        val productType: Int,
        @SerializedName("realOrderAmount")
        val realOrderAmount: String,
        @SerializedName("status")
        val status: Int
)
