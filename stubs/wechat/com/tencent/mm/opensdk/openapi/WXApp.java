// Stand-in for the WeChat app, reached through the WeChat open SDK stand-in: it answers each
// request at once as the app would and hands the answer to the calling app's entry activity
// (<package>.wxapi.WXEntryActivity, or WXPayEntryActivity for payments) in the Intent's extras.
// Login answers a fresh code for this device's WeChat account (an id made once and kept in the
// SharedPreferences file "wechat_stand_in"); payment answers WXServer.payErrCode (unpaid unless a
// test sets it); a share to Moments is kept by WXServer and answers OK.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

final class WXApp implements IWXAPI {
    private static final String TYPE = "wx_stand_in.type";
    private static final String ERR_CODE = "wx_stand_in.errCode";
    private static final String ERR_STR = "wx_stand_in.errStr";
    private static final String CODE = "wx_stand_in.code";
    private static final String STATE = "wx_stand_in.state";

    private final Context context;

    WXApp(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent().putExtra(TYPE, req.getType());
        String entry = "WXEntryActivity";
        if (req instanceof SendAuth.Req) {
            answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK)
                    .putExtra(CODE, WXServer.issueCode(account()))
                    .putExtra(STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            WXServer.post(((SendMessageToWX.Req) req).message);
            answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
        } else if (req instanceof PayReq) {
            int result = WXServer.pay(((PayReq) req).prepayId);
            answer.putExtra(ERR_CODE, result);
            if (result != BaseResp.ErrCode.ERR_OK) answer.putExtra(ERR_STR, "未支付");
            entry = "WXPayEntryActivity";
        } else {
            return false;
        }
        String pkg = context.getPackageName();
        answer.setClassName(pkg, pkg + ".wxapi." + entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(TYPE)) return false;
        BaseResp resp;
        switch (intent.getIntExtra(TYPE, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                auth.state = intent.getStringExtra(STATE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(ERR_STR);
        handler.onResp(resp);
        return true;
    }

    /** This device's WeChat account: made on first use, then kept. */
    private String account() {
        SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("account", null);
        if (id == null) {
            id = "wx_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("account", id).apply();
        }
        return id;
    }
}
