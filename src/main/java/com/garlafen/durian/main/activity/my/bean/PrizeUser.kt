/*
 * Describes one prize winner as read by Gson, pairing name and contact number with prize level,
 * fee and count of answers.
 */
package com.garlafen.durian.main.activity.my.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each field by its annotated JSON key, so renaming a Kotlin property is safe but
 * changing an annotation string is not.
 */
data class PrizeUser(
        @SerializedName("userId") val userId: Int,
        @SerializedName("nickName") val nickName: String,
        @SerializedName("name") val name: String,
        @SerializedName("contactNumber") val contactNumber: String,
        @SerializedName("level") val level: Int,
        @SerializedName("fee") val fee: String,
        @SerializedName("answerNumber") val answerNumber: Int
)
