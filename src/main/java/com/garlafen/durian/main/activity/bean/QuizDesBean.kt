/*
 * Holds a quiz activity read by Gson from JSON, with its answer options, the user's chosen option
 * and draw details, each property bound to its SerializedName key.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * options list.
 */
data class QuizDesBean(
    @SerializedName("actId")
    val actId: Int,
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("explainContent")
    val explainContent: String,
    @SerializedName("extId")
    val extId: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("options")
    val options: List<Option>,
    @SerializedName("topic")
    val topic: String,
    @SerializedName("hasSign")
    val hasSign: Boolean,
    @SerializedName("expire")
    val expire: Boolean,
    @SerializedName("userOption")
    val userOption: Int,
    @SerializedName("drawnState")
    val drawnState: Int,//抽奖状态
    @SerializedName("noticeStartTime")
    val noticeStartTime: String,
    @SerializedName("noticeEndTime")
    val noticeEndTime: String,
    @SerializedName("drawnOption")
    val drawnOption: String
)
