/*
 * A short user profile Gson builds from the annotated keys, where expired maps to a JSON boolean
 * and vipType stays a raw int code.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class SimpleInfo(
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("expired")
    val expired: Boolean,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("vipType")
    val vipType: Int
)
