package com.garlafen.durian.chat

import cn.brimetec.chat.kit.AppServiceProvider

/**
 * The app's side of the chat kit's server hooks.
 */
object AppService : AppServiceProvider {
    @JvmStatic
    fun Instance(): AppService = this
}
