/*
 * One wallet log entry built by Gson from the keys each annotation names, so renaming a property
 * keeps its key.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

/**
 * tradeCount and balance stay strings, so sums need parsing first.
 */
data class RedLogDes(
    @SerializedName("actionType")
    val actionType: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("tradeCount")
    val tradeCount: String,
    @SerializedName("tradeState")
    val tradeState: Int,
    @SerializedName("tradeTypeDesc")
    val tradeTypeDesc: String,
    @SerializedName("tradeTime")
    val tradeTime: String,
    @SerializedName("balance")
    val balance: String,
    @SerializedName("walletId")
    val walletId: Int
)
