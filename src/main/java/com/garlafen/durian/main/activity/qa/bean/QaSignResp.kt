package com.garlafen.durian.main.activity.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * 报名信息
 */
data class QaSignResp(
        @SerializedName("actId")
        val actId: Int,
        @SerializedName("actSignId")
        val actSignId: Int,
        @SerializedName("fee")
        val fee: String,
        @SerializedName("payMode")
        val payMode: Int,
        @SerializedName("payState")
        val payState: Int,
        @SerializedName("userId")
        val userId: Int
)
