/*
 * Carries one comment that Gson decodes, with each property bound by @SerializedName to the JSON
 * key of the same name.
 */
package com.garlafen.durian.main.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * Only the four to-side properties are nullable, so code reading them must handle null; the
 * from-side properties are declared non-null.
 */
data class Comment(
    @SerializedName("commentId")
    val commentId: Int,
    @SerializedName("commentTime")
    val commentTime: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("fromUserAvatarUrl")
    val fromUserAvatarUrl: String,
    @SerializedName("fromUserId")
    val fromUserId: Int,
    @SerializedName("fromUserName")
    val fromUserName: String,
    @SerializedName("fromUserNickName")
    val fromUserNickName: String,
    @SerializedName("toUserAvatarUrl")
    val toUserAvatarUrl: String?,
    @SerializedName("toUserId")
    val toUserId: Int?,
    @SerializedName("toUserName")
    val toUserName: String?,
    @SerializedName("toUserNickName")
    val toUserNickName: String?
)
