// Stands in for the chat SDK's push service: it registers this device for push under the app id.
// There is no push server here; ChatManager.disconnect(true, ...) unregisters it again.
package cn.wildfirechat.push;

import android.app.Application;

public class PushService {
    private static String appId;

    public static void init(Application application, String appId) {
        PushService.appId = appId;
    }

    public static void unregister() {
        appId = null;
    }
}
