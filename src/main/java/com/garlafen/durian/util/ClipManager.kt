package com.garlafen.durian.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.garlafen.durian.App

object ClipManager {
    fun copy(text: String) {
        val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("content", text))
        ToastUtil.instance.showToast("已复制到剪贴板")
    }
}
