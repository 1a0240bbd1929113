/*
 * Launches a WeChat payment from order fields supplied in WxPayResp and reports the outcome. When
 * WeChat is missing, startPay reports an error through the listener and stops. Otherwise it
 * registers the inner receiver for RESULT_CAST and sends a PayReq. The receiver unregisters itself
 * on the first broadcast with that action and maps the integer wxPayResult extra to wxPaySuccess
 * or wxPayError. The listener can be set as a property or through setListener; the property setter
 * has a renamed JVM name so the two setters don't clash.
 */
package com.garlafen.durian.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils

import com.garlafen.durian.bean.WxPayResp
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPay(
    val context: Context
) {
    private val msgApi = WXAPIFactory.createWXAPI(context, WxHelper.APP_ID, true)

    private val cast = WxPayCast()

    @set:JvmName("setListenerProp")
    var listener: WxPayResultListener? = null

    fun setListener(l: WxPayResultListener?) { listener = l }

    interface WxPayResultListener {
        fun wxPaySuccess()
        fun wxPayError(errorMsg: String)
    }

    companion object {
        val RESULT_CAST = "wxPayCast"
    }

    init {
        msgApi.registerApp(WxHelper.APP_ID)
    }

    public fun startPay(payParam: WxPayResp) {
        if (!msgApi.isWXAppInstalled) {
            listener?.wxPayError("支付失败，未安装微信，无法支付")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cast, IntentFilter(RESULT_CAST), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(cast, IntentFilter(RESULT_CAST))
        }
        val req = PayReq()
        // Fields are copied straight across, with some renamed: packageX fills packageValue,
        // paySign fills sign, and mch_id fills partnerId.
        req.appId = payParam.appid
        req.nonceStr = payParam.nonceStr
        req.packageValue = payParam.packageX
        req.timeStamp = payParam.timeStamp
        req.sign = payParam.paySign
        req.prepayId = payParam.prepay_id
        req.partnerId = payParam.mch_id
        msgApi.sendReq(req)
    }

    inner class WxPayCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // Broadcasts with another action are ignored and leave the receiver registered.
            if (!TextUtils.equals(intent.action, RESULT_CAST)) return
            this@WxPay.context.unregisterReceiver(cast)
            // A matching broadcast without the result extra still unregisters the receiver but
            // triggers no callback.
            if (!intent.hasExtra("wxPayResult")) return
            // The default value is never used, because the extra's presence was checked above.
            // ERR_OK means success, ERR_COMM forwards the sender's error text (empty when absent),
            // and any other code yields a fixed failure message.
            when (intent.getIntExtra("wxPayResult", -3)) {
                BaseResp.ErrCode.ERR_OK -> {
                    listener?.wxPaySuccess()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    val errorMsg = intent.getStringExtra("wxPayResultError") ?: ""
                    listener?.wxPayError(errorMsg)
                }
                else -> {
                    listener?.wxPayError("支付失败")
                }
            }
        }
    }

}
