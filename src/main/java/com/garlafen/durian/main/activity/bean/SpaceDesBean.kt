/*
 * Holds one activity's detail as Gson reads it, with each field bound by @SerializedName to the
 * JSON key of the same name and walls holding a list of Flow entries.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class SpaceDesBean(
        @SerializedName("actId")
        val actId: Int,
        @SerializedName("bgUrl")
        val bgUrl: String,
        @SerializedName("content")
        val content: String,
        @SerializedName("extContent")
        val extContent: String,
        @SerializedName("extId")
        val extId: Int,
        @SerializedName("fee")
        val fee: BigDecimal,
        @SerializedName("name")
        val name: String,
        @SerializedName("participants")
        val participants: Int,
        @SerializedName("place")
        val place: String,
        @SerializedName("startTime")
        val startTime: String,
        @SerializedName("hasSign")        // 是否报名
        val hasSign: Boolean,
        @SerializedName("walls")
        val walls: List<Flow>
)
