/*
 * Holds one list item that Gson decodes, reading each property from the JSON key named in its
 * @SerializedName.
 */
package com.garlafen.durian.main.qa.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is declared non-null, including the images and styleImages lists, unlike the
 * nullable recipient fields in Comment.
 */
data class QaListBean(
    @SerializedName("commentsNumber")
    val commentsNumber: Int,
    @SerializedName("content")
    val content: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("images")
    val images: List<String>,
    @SerializedName("styleImages")
    val styleImages: List<String>,
    @SerializedName("publishAddress")
    val publishAddress: String,
    @SerializedName("publishTime")
    val publishTime: String,
    @SerializedName("publishUserAvatarUrl")
    val publishUserAvatarUrl: String,
    @SerializedName("publishUserId")
    val publishUserId: Int,
    @SerializedName("publishUserName")
    val publishUserName: String,
    @SerializedName("publishUserNickName")
    val publishUserNickName: String
)
