package cn.brimetec.chat.kit;

/**
 * The kit's hooks into the app's own server, implemented by the app.
 */
public interface AppServiceProvider {
}
