/*
 * Models a quiz result response read by Gson: a publish flag, notice background and end time,
 * answer records, and prize data.
 */
package com.garlafen.durian.main.activity.my.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Only userAnswerRecords is decoded into typed objects here, while prizeUsers and currentUserPrize
 * stay raw JsonElement trees that callers must convert themselves.
 */
data class QaResultResp(
        @SerializedName("isPublish") val isPublish: Boolean,
        @SerializedName("noticeBgUrl") val noticeBgUrl: String,
        @SerializedName("noticeEndTime") val noticeEndTime: String,
        @SerializedName("prizeUsers") val prizeUsers: JsonElement,
        @SerializedName("userAnswerRecords") val userAnswerRecords: List<UserAnswerRecord>,
        @SerializedName("currentUserPrize") val currentUserPrize: JsonElement
)
