/*
 * Gson fills a user id, name and contact number from the annotated JSON keys.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class TrackUser(
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("contactNumber")
    val contactNumber: String
)
