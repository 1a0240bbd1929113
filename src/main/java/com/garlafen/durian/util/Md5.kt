package com.garlafen.durian.util

import java.security.MessageDigest

object Md5 {
    /** Lower-case hex MD5 of the string's UTF-8 bytes. */
    @JvmStatic
    fun MD5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }
}
