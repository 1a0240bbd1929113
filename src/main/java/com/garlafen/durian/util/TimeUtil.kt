package com.garlafen.durian.util

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {

    /**
     * Turns a server time "yyyy-MM-dd HH:mm:ss" into "刚刚", "N分钟前", "N小时前", "N天前" within a
     * week, else the date. A time it cannot read is shown as it is.
     */
    fun calcTime(time: String): String {
        val date = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
        } catch (e: Exception) {
            null
        } ?: return time
        val minutes = (System.currentTimeMillis() - date.time) / 60000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 60 * 24 -> "${minutes / 60}小时前"
            minutes < 60 * 24 * 7 -> "${minutes / 60 / 24}天前"
            else -> time.substring(0, 10)
        }
    }
}
