package com.garlafen.durian.base

import android.content.Context

interface MvpView {
    fun startLoading(str: CharSequence)
    fun endLoading()
    /**
     * Nullable because a fragment's context is null while it is detached.
     */
    fun getAContext(): Context?
}
