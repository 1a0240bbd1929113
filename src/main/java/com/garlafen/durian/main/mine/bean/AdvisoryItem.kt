/*
 * Gson model of one consultation entry: the asking user's id, nickname and avatar, plus the
 * question text, its time and an integer trackStatusChanged.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class AdvisoryItem(
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("counselContent")
    val counselContent: String,
    @SerializedName("counselId")
    val counselId: Int,
    @SerializedName("trackStatusChanged")
    val trackStatusChanged: Int,
    @SerializedName("counselTime")
    val counselTime: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("userId")
    val userId: Int
)
