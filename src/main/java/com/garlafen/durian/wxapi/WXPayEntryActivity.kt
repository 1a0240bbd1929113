package com.garlafen.durian.wxapi

// WeChat hands payment results here; WXEntryActivity turns them into the broadcast WxPay reads.
class WXPayEntryActivity : WXEntryActivity()
