package com.garlafen.durian.util

import android.util.Log

object StatisticUtil {
    /**
     * Records that the app was opened.
     */
    fun openAction() {
        Log.i("StatisticUtil", "openAction: app opened at ${System.currentTimeMillis()}")
    }
}
