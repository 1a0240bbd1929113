package com.garlafen.durian.net

import android.content.Context
import android.net.ConnectivityManager
import com.garlafen.durian.App

object ConnectHelper {

    /**
     * True while the device has a connected network.
     */
    fun isConnect(): Boolean {
        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
