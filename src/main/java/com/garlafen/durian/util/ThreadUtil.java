/*
 * Enum singleton that holds a Handler on the main Looper; init must run before getHandler returns
 * non-null.
 */
package com.garlafen.durian.util;

import android.os.Handler;
import android.os.Looper;

public enum ThreadUtil {
    instance;

    private Handler handler;

    public void init() {
        handler = new Handler(Looper.getMainLooper());
    }

    public Handler getHandler() {
        return handler;
    }
}
