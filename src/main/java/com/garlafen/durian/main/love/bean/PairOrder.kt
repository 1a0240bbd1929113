/*
 * Gson-mapped payment order: all three amounts and the order number are strings, while id, product
 * id, product type and status are integers.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is val, so an updated order needs copy().
 */
data class PairOrder(@SerializedName("discountAmount") val discountAmount: String,  // 优惠金额
                     @SerializedName("id") val id: Int,
                     @SerializedName("orderAmount") val orderAmount: String, // 订单金额
                     @SerializedName("orderNo") val orderNo: String,
                     @SerializedName("productId") val productId: Int,
                     @SerializedName("productType") val productType: Int,
                     @SerializedName("realOrderAmount") val realOrderAmount: String, // 实际订单金额
                     @SerializedName("status") val status: Int)
