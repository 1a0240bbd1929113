package com.garlafen.durian.util

import android.content.Context

object FileUtil {
    /**
     * The whole text of an asset file, read as UTF-8.
     */
    fun readAsset(context: Context, name: String): String =
        context.assets.open(name).use { String(it.readBytes(), Charsets.UTF_8) }
}
