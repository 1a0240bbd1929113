package com.garlafen.durian.wxapi

// Result of sns/oauth2/access_token
data class WxToken(
    val access_token: String,
    val expires_in: Int,
    val refresh_token: String,
    val openid: String,
    val scope: String,
    val unionid: String?
)
