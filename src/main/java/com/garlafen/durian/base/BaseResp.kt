/*
 * Wraps a server reply's code, msg and obj, treats code "0000" as success, and can toast the
 * message on failure.
 */
package com.garlafen.durian.base

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.garlafen.durian.App
import com.garlafen.durian.util.ToastUtil

data class BaseResp<T>(
    @field:SerializedName("code") val code: String,
    @get:JvmName("getMsgProp") @field:SerializedName("msg") val msg: String,
    @get:JvmName("getObjProp") @field:SerializedName("obj") val obj: T
) {

    @get:JvmName("isSuccessProp")
    val isSuccess: Boolean
        get() = TextUtils.equals("0000", code)

    fun isSuccess() = isSuccess

    fun getObj() = obj

    fun getMsg() = msg

    fun showError() {
        if (!isSuccess) {
            ToastUtil.instance.showToast(msg)
        }
        // This check is separate from success, so a "403" reply both toasts its msg and calls
        // reLogin.
        if (TextUtils.equals(code, "403")) {
            App.instance.reLogin()
        }
    }
}
