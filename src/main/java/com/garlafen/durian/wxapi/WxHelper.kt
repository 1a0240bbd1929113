package com.garlafen.durian.wxapi

object WxHelper {
    const val APP_ID = "wx_app_id"
    /** The app secret is not built in: the setting durian.wx.secret supplies it where needed. */
    val APP_KEY: String = System.getProperty("durian.wx.secret", "")
}
