/*
 * Shares a bitmap to the WeChat timeline and reports the result to a listener. shareCircle
 * registers the inner receiver for RESULT_CAST, wraps the bitmap in an image message and sends it.
 * The receiver unregisters itself on the first broadcast with that action and maps the integer
 * wxPayResult extra to wxShareSuccess or wxShareError. As in WxPay, the listener can be set as a
 * property or through setListener, and the property setter is renamed for the JVM.
 */
package com.garlafen.durian.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxShare(
    val context: Context
) {
    private val msgApi = WXAPIFactory.createWXAPI(context, WxHelper.APP_ID, true)

    private val cast = WxShareCast()

    @set:JvmName("setListenerProp")
    var listener: WxShareResultListener? = null

    fun setListener(l: WxShareResultListener?) { listener = l }

    interface WxShareResultListener {
        fun wxShareSuccess()
        fun wxShareError(errorMsg: String)
    }

    companion object {
        const val RESULT_CAST = "wxShareCast"
    }

    init {
        msgApi.registerApp(WxHelper.APP_ID)
    }

    /**
     * The receiver is registered before the request is sent, so a reply can't arrive before
     * anything is listening.
     */
    public fun shareCircle(bitmap: Bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(cast, IntentFilter(RESULT_CAST), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(cast, IntentFilter(RESULT_CAST))
        }

        val shareData = WXMediaMessage().apply {
            mediaObject = WXImageObject(bitmap)
        }
        val req = SendMessageToWX.Req().apply {
            // Example: a clock reading of 42 ms gives the transaction id shareImg42, so ids differ
            // from one millisecond to the next.
            transaction = buildTransaction("shareImg")
            message = shareData
            scene = (SendMessageToWX.Req.WXSceneTimeline)
        }
        // When sendReq returns false no reply is expected, so the receiver is removed here and the
        // error is reported directly.
        if (!msgApi.sendReq(req)) {
            context.unregisterReceiver(cast)
            listener?.wxShareError("分享失败")
        }
    }

    /**
     * Appends the current time in milliseconds to type, or returns the bare time when type is
     * null.
     */
    private fun buildTransaction(type: String? = null): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    inner class WxShareCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // Only a matching action unregisters the receiver; other broadcasts leave it
            // listening.
            if (!TextUtils.equals(intent.action, RESULT_CAST)) return
            this@WxShare.context.unregisterReceiver(cast)
            if (!intent.hasExtra("wxPayResult")) return
            // Decoding matches WxPay: ERR_OK means success, ERR_COMM forwards the error text or an
            // empty string, and every other code yields a fixed failure message.
            when (intent.getIntExtra("wxPayResult", -3)) {
                BaseResp.ErrCode.ERR_OK -> {
                    listener?.wxShareSuccess()
                }
                BaseResp.ErrCode.ERR_COMM -> {
                    val errorMsg = intent.getStringExtra("wxPayResultError") ?: ""
                    listener?.wxShareError(errorMsg)
                }
                else -> {
                    listener?.wxShareError("分享失败")
                }
            }
        }
    }

}
