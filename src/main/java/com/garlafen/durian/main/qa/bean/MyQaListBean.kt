/*
 * Holds one list entry that Gson fills from JSON keys matching each property name.
 */
package com.garlafen.durian.main.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * hasNewComment is the only nullable var, so it alone can be reassigned after parsing.
 */
data class MyQaListBean(
    @SerializedName("publishContent")
    val publishContent: String,
    @SerializedName("topicId")
    val topicId: Int,
    @SerializedName("publishTime")
    val publishTime: String,
    @SerializedName("avatarUrl")
    val avatarUrl: String,
    @SerializedName("userId")
    val userId: Int,
    @SerializedName("hasNewComment")
    var hasNewComment: Int?,
    @SerializedName("nickName")
    val nickName: String
)
