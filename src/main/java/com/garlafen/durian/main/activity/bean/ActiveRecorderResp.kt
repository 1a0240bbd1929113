package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

/**
 * 活动记录
 */
data class ActiveRecorderResp(
    @SerializedName("actId")
    val actId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("signTime")
    val signTime: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("userId")
    val userId: Int
)
