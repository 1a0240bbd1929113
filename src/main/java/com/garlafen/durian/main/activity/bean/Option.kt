/*
 * Gson-mapped selectable option: id, name, content, image URL and reward fee text.
 */
package com.garlafen.durian.main.activity.bean

import com.google.gson.annotations.SerializedName

data class Option(
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("optionName")
    val optionName: String,
    @SerializedName("rewardFee")
    val rewardFee: String,

) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var selected: Boolean = false
}
