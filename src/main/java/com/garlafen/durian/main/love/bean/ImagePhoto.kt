/*
 * Serializable image record pairing an integer id with its URL, mapped by Gson.
 */
package com.garlafen.durian.main.love.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImagePhoto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("url")
    val url: String,
) : Serializable
