/*
 * Gson-mapped holder for one entry's background image URL, profile text and title.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

data class Flow(
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("profile")
    val profile: String,
    @SerializedName("title")
    val title: String
)
