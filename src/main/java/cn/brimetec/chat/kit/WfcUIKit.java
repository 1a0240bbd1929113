package cn.brimetec.chat.kit;

import android.app.Application;

import cn.brimetec.chat.kit.voip.conference.ConferenceActivity;
import cn.wildfirechat.remote.ChatManager;

/**
 * The chat kit's entry: starts the chat SDK and the conference engine, and holds the app's server hooks.
 */
public class WfcUIKit {
    private static final WfcUIKit INSTANCE = new WfcUIKit();
    private AppServiceProvider appServiceProvider;

    public static WfcUIKit getWfcUIKit() {
        return INSTANCE;
    }

    public void init(Application application) {
        ChatManager.init(application);
        ConferenceActivity.init(application);
    }

    public void setAppServiceProvider(AppServiceProvider appServiceProvider) {
        this.appServiceProvider = appServiceProvider;
    }
}
