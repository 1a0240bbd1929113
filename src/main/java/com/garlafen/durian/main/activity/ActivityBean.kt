/*
 * Gson model for one activity entry, in which each SerializedName matches its property name. isHot
 * and isTop are ints, and actDesc is typed Any, so Gson fills it with whatever JSON type arrives.
 */
package com.garlafen.durian.main.activity

import com.google.gson.annotations.SerializedName

data class ActivityBean(
    @SerializedName("actDesc")
    val actDesc: Any,
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("ext")
    val ext: Map<String, String>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("isHot")
    val isHot: Int,
    @SerializedName("isTop")
    val isTop: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("sortNo")
    val sortNo: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("typeDesc")
    val typeDesc: String,
    @SerializedName("browsed")
    val browsed: Boolean
)
