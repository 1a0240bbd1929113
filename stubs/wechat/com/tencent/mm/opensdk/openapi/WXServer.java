// Stand-in for WeChat's own server, behind the WeChat app stand-in (WXApp): it issues login codes
// for a WeChat account and lets the app's backend exchange each code once for that account's id;
// it takes payments and keeps the images shared to Moments.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class WXServer {
    /** The answer to every payment: unpaid (ERR_USER_CANCEL). Only tests set it to ERR_OK. */
    public static volatile int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<WXMediaMessage> moments = new ArrayList<>();

    private WXServer() {
    }

    static synchronized String issueCode(String account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, account);
        return code;
    }

    /** The account id a login code was issued for; each code answers once, then null. */
    public static synchronized String exchangeCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    static synchronized int pay(String prepayId) {
        int result = payErrCode;
        if (result == BaseResp.ErrCode.ERR_OK) paid.add(prepayId);
        return result;
    }

    /** Whether a payment for this prepay id went through. */
    public static synchronized boolean isPaid(String prepayId) {
        return paid.contains(prepayId);
    }

    static synchronized void post(WXMediaMessage message) {
        moments.add(message);
    }

    /** What was shared to Moments so far, oldest first. */
    public static synchronized List<WXMediaMessage> moments() {
        return new ArrayList<>(moments);
    }
}
