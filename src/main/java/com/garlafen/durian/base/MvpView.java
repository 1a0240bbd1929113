package com.garlafen.durian.base;

import android.content.Context;

public interface MvpView {
    void startLoading(CharSequence str);

    void endLoading();

    /**
     * Nullable because a fragment's context is null while it is detached.
     */
    Context getAContext();
}
