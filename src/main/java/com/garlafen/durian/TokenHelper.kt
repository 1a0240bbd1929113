/*
 * Keeps the signed-in user's session in the "User" preferences file (token, user id, nickname and
 * two onboarding flags), caches the user id in memory, and keeps a per-install UUID in a separate
 * "UUID" file. setUser(LoginResult) is the entry point after a login: it writes the session,
 * stores the IM credentials in "config" and starts the IM login. clean wipes the session and
 * leaves IM. Every method goes through App.instance, so none can be called before App.onCreate.
 */
package com.garlafen.durian

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.garlafen.durian.chat.ChatHelper
import com.garlafen.durian.login.bean.LoginResult
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.UUID

object TokenHelper {
    private val TAG = "TokenHelper"
    /**
     * Set by setUser and emptied by clean; when it is empty, getUserId falls back to preferences,
     * for example after a process restart.
     */
    private var memUserId: String = ""

    val userId: String
        /**
         * JvmName keeps these property accessors from clashing on the JVM with the explicit
         * getUserId, getNeedChangePhone and setNeedPerfectUser functions; both forms return the
         * same value.
         */
        @JvmName("getUserIdProp") get() = getUserId()

    val needChangePhone: Boolean
        @JvmName("needChangePhoneProp") get() = getNeedChangePhone()

    var needPerfectUser: Boolean
        @JvmName("needPerfectUserProp") get() = getNeedPerfectUser()
        @JvmName("needPerfectUserProp") set(value) = setNeedPerfectUser(value)
    fun setNeedChangePhone(needPhone: Boolean) {
        App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("needPhone",
                needPhone).apply()
    }

    fun getNeedChangePhone() = App.instance.getSharedPreferences("User",
            Context.MODE_PRIVATE).getBoolean("needPhone", true);

    fun setNeedPerfectUser(res: Boolean) {
        App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putBoolean("needPerfect",
                res).apply()
    }

    fun getNeedPerfectUser() = App.instance.getSharedPreferences("User",
            Context.MODE_PRIVATE).getBoolean("needPerfect", true);

    fun checkPhonePerfect() {
        // Either flag being true ends the session; an empty "User" file has both defaults true, so
        // it is always cleaned.
        val result = getNeedChangePhone() || getNeedPerfectUser()
        Log.i(TAG, "checkPhonePerfect: $result")
        if (result) {
            clean()
        }
    }

    fun getToken() = App.instance.getSharedPreferences("User",
            Context.MODE_PRIVATE).getString("token", "") ?: ""

    fun getUserId(): String {
        if (memUserId.length > 0) {
            return memUserId
        }
        // Reading from preferences does not fill memUserId.
        return App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).getString("userId",
                "") ?: ""
    }

    fun getNickName() = App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).getString(
            "nickName", "") ?: ""


    /**
     * A stored id alone is not enough: for example, id "42" with IM logged out still returns true.
     */
    fun needLogin(): Boolean = TextUtils.isEmpty(getUserId()) || !ChatHelper.isLoginIm()

    fun setUser(result: LoginResult) {
        setUser(result.token, result.id, result.nickName)
        // A null or empty phone stores needPhone as true.
        setNeedChangePhone(result.phone.isNullOrEmpty())
        setNeedPerfectUser(result.needUploadPhotos)
        // IM credentials are saved and the IM login is started only when both are non-empty;
        // otherwise only a warning is logged.
        if (!TextUtils.isEmpty(result.imToken) && !TextUtils.isEmpty(result.imUserId)) {
            App.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("id", result.imUserId)
                    .putString("token", result.imToken)
                    .apply()
            // subscribeOn(io) runs startImLogin on an IO thread, so setUser returns without
            // waiting for the IM login.
            Observable.just(result)
                    .subscribeOn(Schedulers.io())
                    .doOnNext { ChatHelper.startImLogin(it.imUserId, it.imToken) }
                    .subscribe()
        } else {
            Log.w(TAG, "startImLogin: token or userid is Empty")
        }
    }


    fun setUser(token: String, id: Int, nickName: String?) {
        // The cache is updated at once, while apply writes to disk later, so getUserId returns the
        // new id straight away.
        memUserId = id.toString()
        Log.d(TAG, "setUser() called with: id = [$id],nickName = [$nickName]")
        App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
                .putString("token", token)
                .putString("userId", id.toString())
                .putString("nickName", nickName ?: "")
                .apply()
    }

    fun clean() {
        memUserId = ""
        // clear removes every key in "User", so both flags go back to their true defaults; the
        // "config" and "UUID" files are left as they are.
        App.instance.getSharedPreferences("User", Context.MODE_PRIVATE).edit().clear().apply()
        ChatHelper.exitIM()
    }

    fun getUuid(): String {
        var uuid = App.instance.getSharedPreferences("UUID", Context.MODE_PRIVATE)
                .getString("uuid", "")
        // Made once on the first call and then reused; clean does not touch it because it lives in
        // its own file.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString()
            App.instance.getSharedPreferences("UUID", Context.MODE_PRIVATE).edit()
                    .putString("uuid", uuid)
                    .apply()
        }
        return uuid ?: ""
    }

}
