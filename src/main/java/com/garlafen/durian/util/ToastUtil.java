/*
 * Shows toasts through one shared Toast object, using the application context stored by init. The
 * two-argument overloads act only when called on the main thread. The one-argument overloads post
 * to ThreadUtil's main handler, so ThreadUtil.init must have run first.
 */
package com.garlafen.durian.util;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.IntDef;

public enum ToastUtil {
    instance;

    private Context context;

    public void init(Application application) {
        context = application.getApplicationContext();
    }

    /**
     * 显示Toast长时间显示：Toast.LENGTH_LONG   短时间显示：Toast.LENGTH_SHORT
     */
    private static Toast toast = null;//new 出来的一个Toast全局对象
    @IntDef({android.widget.Toast.LENGTH_SHORT, Toast.LENGTH_LONG})//限制其duration取值范围的辅助注解
    public @interface Duration {

    }

    /**
     * Calls from other threads are dropped silently. Reusing the one Toast makes a new message
     * replace the one on screen instead of queueing behind it.
     */
    public void showToast(String msg, @Duration int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        if (toast == null) {
            toast
                    = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public void showToast(int strId, @Duration int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        if (toast == null) {
            toast
                    = Toast.makeText(context, strId, duration);
        } else {
            toast.setText(strId);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public void showToast(String msg) {
        // Callable from any thread: the post moves the call to the main thread, where the duration
        // overload then passes its Looper check.
        ThreadUtil.instance.getHandler().post(() -> ToastUtil.instance.showToast(msg, Toast.LENGTH_SHORT));
    }

    public void showToast(int strId) {
        ThreadUtil.instance.getHandler().post(() -> ToastUtil.instance.showToast(strId, Toast.LENGTH_SHORT));
    }
}
