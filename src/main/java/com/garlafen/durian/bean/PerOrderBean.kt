/*
 * Holds one order record that Gson maps from JSON keys of the same names; it has no behaviour
 * beyond the data-class members.
 */
package com.garlafen.durian.bean

import com.google.gson.annotations.SerializedName

/**
 * The amounts arrive as strings, so any arithmetic on them needs parsing first.
 */
data class PerOrderBean(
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
