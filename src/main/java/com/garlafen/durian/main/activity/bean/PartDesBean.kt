/*
 * Gson-mapped detail of one activity: name, place, start time, content, image, overall, male and
 * female fees and numbers, a list of Flow entries, and the hasSign and needImproveInfo flags.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Fees are BigDecimal, so decimal amounts read from JSON stay exact rather than picking up binary
 * floating-point rounding.
 */
data class PartDesBean(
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
    @SerializedName("femaleFee")
    val femaleFee: BigDecimal,
    @SerializedName("femaleNumber")
    val femaleNumber: Int,
    @SerializedName("flows")
    val flows: List<Flow>,
    @SerializedName("maleFee")
    val maleFee: BigDecimal,
    @SerializedName("maleNumber")
    val maleNumber: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("place")
    val place: String,
    @SerializedName("startTime")
    val startTime: String,
    @SerializedName("hasSign")
    val hasSign: Boolean,
    @SerializedName("needImproveInfo")
    val needImproveInfo: Boolean

)
