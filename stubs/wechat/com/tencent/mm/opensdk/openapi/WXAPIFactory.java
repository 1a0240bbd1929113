// Stand-in for the WeChat open SDK: hands out the handle on the WeChat app stand-in (WXApp).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApp(context);
    }
}
