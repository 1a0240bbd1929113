/*
 * Holds a code, message and token, read by Gson from the JSON keys code, msg and token.
 */
package com.garlafen.durian.login.bean.fast

import com.google.gson.annotations.SerializedName

data class CarrierResult(
    @SerializedName("code")
    val code: String,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("token")
    val token: String
)
