/*
 * Starts a WeChat authorization request and turns the reply into listener calls. startLogin checks
 * that WeChat is installed, registers the inner receiver for the WX_LOGIN_CAST action, then sends
 * a SendAuth request. The receiver unregisters itself on the first broadcast it gets and routes a
 * WX_LOGIN_CODE extra through getUserInfo to onWxCode, or a WX_LOGIN_ERROR extra to onWxError. The
 * receiver is registered only inside startLogin, so replies are heard only after that call.
 */
package com.garlafen.durian.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

import com.garlafen.durian.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxLogin(val context: Context) {
    private val TAG = "WxLogin"
    /**
     * Created with signature checking on (third argument) and registered with the app id in init,
     * before any request can be sent.
     */
    private var wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, WxHelper.APP_ID, true)
    val cast = WxLoginCast()
    var loginListener: LoginListener? = null

    interface LoginListener {
        fun wxLoginTip(tip: String)
        fun onWxCode(code: String)
        fun onWxSuccess(wxUserInfo: WxUserInfo)
        fun onWxError(errMsg: String)
    }

    init {
        wxApi.registerApp(WxHelper.APP_ID)
    }

    companion object {
        val WX_LOGIN_CAST = "wxLogin"
        val WX_LOGIN_CODE = "wxLoginCode"
        val WX_LOGIN_ERROR = "wxLoginError"
    }

    fun startLogin() {
        if (!wxApi.isWXAppInstalled) {
            ToastUtil.instance.showToast("没有安装微信")
            return
        }
        loginListener?.wxLoginTip("正在跳转微信登录")
        // From Android 13 the receiver is registered as not exported, so only this app can deliver
        // the action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cast, IntentFilter(WX_LOGIN_CAST), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(cast, IntentFilter(WX_LOGIN_CAST))
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "duration"
        wxApi.sendReq(req)
    }


     /**
      * Fetches nothing itself: it hands the authorization code to onWxCode and leaves the token
      * and profile exchange to the listener.
      */
     fun getUserInfo(userToken: String) {
         Log.d(TAG, "getUserInfo() called with: userToken = [$userToken]")
         loginListener?.onWxCode(userToken)
    }


    inner class WxLoginCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i(TAG, "onReceive: ")
            // Unregistered before the intent is inspected, so one broadcast ends listening even if
            // it is null or carries neither extra.
            this@WxLogin.context.unregisterReceiver(cast)
            if (intent == null) {
                Log.w(TAG, "onReceive: intent Error")
                return
            }
            if (intent.hasExtra(WX_LOGIN_CODE)) {
                // A null code extra is passed on as an empty string.
                getUserInfo(intent.getStringExtra(WX_LOGIN_CODE) ?: "")
            } else if (intent.hasExtra(WX_LOGIN_ERROR)) {
                val errMsg = intent.getStringExtra(WX_LOGIN_ERROR) ?: ""
                loginListener?.onWxError(errMsg)
            }
        }
    }
}
