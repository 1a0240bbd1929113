/*
 * Gson response that maps the JSON fields "key" and "url" to strings.
 */
package com.garlafen.durian.util.img

import com.google.gson.annotations.SerializedName

data class AccessImgResp(
    @SerializedName("key")
    val key: String,
    @SerializedName("url")
    val url: String
)
