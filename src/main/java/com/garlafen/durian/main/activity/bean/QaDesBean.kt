/*
 * Holds a question-and-answer activity read by Gson from JSON, each property bound to its
 * SerializedName key; notice times stay unparsed strings.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * Fee and the three prizes are BigDecimal, so decimal amounts from JSON keep exact values without
 * floating-point rounding.
 */
data class QaDesBean(
    @SerializedName("actId")
    val actId: Int,
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("extId")
    val extId: Int,
    @SerializedName("fee")
    val fee: BigDecimal,
    @SerializedName("firstPrize")
    val firstPrize: BigDecimal,
    @SerializedName("name")
    val name: String,
    @SerializedName("noticeEndTime")
    val noticeEndTime: String,
    @SerializedName("noticeStartTime")
    val noticeStartTime: String,
    @SerializedName("ruleContent")
    val ruleContent: String,
    @SerializedName("secondPrize")
    val secondPrize: BigDecimal,
    @SerializedName("thirdPrize")
    val thirdPrize: BigDecimal,
    @SerializedName("expire")
    val expire: Boolean,
    @SerializedName("hasSign")
    val hasSign: Boolean
)
