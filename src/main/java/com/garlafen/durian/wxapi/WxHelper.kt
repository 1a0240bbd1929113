package com.garlafen.durian.wxapi

object WxHelper {
    const val APP_ID = "wx_app_id"
    const val APP_KEY = "wx_app_key"
}
