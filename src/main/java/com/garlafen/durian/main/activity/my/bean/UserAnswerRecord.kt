/*
 * Holds one user's quiz answer record, decoded by Gson as an element of the response's
 * userAnswerRecords list.
 */
package com.garlafen.durian.main.activity.my.bean

import com.google.gson.annotations.SerializedName

/**
 * When a key is absent from the JSON, Gson leaves its reference field null and its Int field zero,
 * even though the types are non-null.
 */
data class UserAnswerRecord(
        @SerializedName("actSignId") val actSignId: Int,
        @SerializedName("answerTime") val answerTime: String,
        @SerializedName("contactNumber") val contactNumber: String,
        @SerializedName("name") val name: String,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("rightNumber") val rightNumber: Int,
        @SerializedName("userId") val userId: Int
)
