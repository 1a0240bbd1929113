/*
 * Holds one banner record that Gson fills from JSON, with each SerializedName key naming the
 * source field; nothing runs beyond the generated data-class members.
 */
package com.garlafen.durian.bean

import com.google.gson.annotations.SerializedName

/**
 * routeLink and urlLink are typed Any, so Gson stores whatever JSON shape arrives and callers must
 * cast it; times stay unparsed strings.
 */
data class BannerBean(

    @SerializedName("bannerDesc")
    val bannerDesc: String,
    @SerializedName("bannerType")
    val bannerType: Int,
    @SerializedName("bannerTypeDesc")
    val bannerTypeDesc: String,
    @SerializedName("bgUrl")
    val bgUrl: String,
    @SerializedName("endTime")
    val endTime: String,
    @SerializedName("forcedClose")
    val forcedClose: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("linkType")
    val linkType: Int,
    @SerializedName("linkTypeDesc")
    val linkTypeDesc: String,
    @SerializedName("productIdLink")
    val productIdLink: Int,
    @SerializedName("routeLink")
    val routeLink: Any,
    @SerializedName("startTime")
    val startTime: String,
    @SerializedName("urlLink")
    val urlLink: Any
)
