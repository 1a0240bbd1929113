package com.garlafen.durian.wxapi

// Result of sns/userinfo
data class WxUserInfo(
    val openid: String,
    val nickname: String,
    val sex: Int,
    val province: String,
    val city: String,
    val country: String,
    val headimgurl: String,
    val privilege: List<String>,
    val unionid: String?
)
