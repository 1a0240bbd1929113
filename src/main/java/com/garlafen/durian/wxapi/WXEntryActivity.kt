/*
 * Receives WeChat SDK callbacks in a short-lived activity, turns each response into a broadcast
 * limited to this app, then finishes. onCreate and onNewIntent both hand the intent to the SDK,
 * and close the activity when the SDK does not handle it. onResp picks the broadcast by response
 * type. Login responses carry either the code or an error text. Share and payment responses carry
 * the error code and text under the same extra names.
 */
package com.garlafen.durian.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

// WeChat hands login, share and (through WXPayEntryActivity) payment results here; they go on to
// WxLogin / WxShare / WxPay as broadcasts.
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Created in onCreate, which always runs before onNewIntent can use it.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WxHelper.APP_ID, false)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in line with the newest intent the SDK was given.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        when (resp) {
            is SendAuth.Resp -> {
                // setPackage limits delivery to this app's own receivers.
                val cast = Intent(WxLogin.WX_LOGIN_CAST).setPackage(packageName)
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    cast.putExtra(WxLogin.WX_LOGIN_CODE, resp.code)
                } else {
                    cast.putExtra(WxLogin.WX_LOGIN_ERROR, resp.errStr ?: "微信登录失败")
                }
                sendBroadcast(cast)
            }
            is SendMessageToWX.Resp, is PayResp -> {
                // WxShare reads the same extra names as WxPay
                val action = if (resp is PayResp) WxPay.RESULT_CAST else WxShare.RESULT_CAST
                sendBroadcast(Intent(action).setPackage(packageName)
                        .putExtra("wxPayResult", resp.errCode)
                        .putExtra("wxPayResultError", resp.errStr))
            }
        }
        // Finishes after every response, including types not matched above.
        finish()
    }
}
