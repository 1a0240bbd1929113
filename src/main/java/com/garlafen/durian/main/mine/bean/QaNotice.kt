/*
 * Gson fills two reply counts and a user id from the JSON keys each annotation names.
 */
package com.garlafen.durian.main.mine.bean

import com.google.gson.annotations.SerializedName

data class QaNotice(
    @SerializedName("participatedNewReplyCount")
    val participatedNewReplyCount: Int,
    @SerializedName("pushNewReplyCount")
    val pushNewReplyCount: Int,
    @SerializedName("userId")
    val userId: Int
)
