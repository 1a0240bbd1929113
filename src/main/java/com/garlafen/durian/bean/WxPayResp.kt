/*
 * Payment response parsed by Gson, carrying order, signing and prepay fields, all as strings,
 * including the timestamp.
 */
package com.garlafen.durian.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys "package" and "appPaySign" map to packageX and paySign, because package is a
 * Kotlin keyword.
 */
data class WxPayResp(
    @SerializedName("appid")
    val appid: String,
    @SerializedName("codeUrl")
    val codeUrl: String,
    @SerializedName("nonceStr")
    val nonceStr: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("package")
    val packageX: String,
    @SerializedName("appPaySign")
    val paySign: String,
    @SerializedName("prepay_id")
    val prepay_id: String,
    @SerializedName("mch_id")
    val mch_id: String,
    @SerializedName("timeStamp")
    val timeStamp: String
)
