/*
 * Sets up and drives the IM client used by the app. init wires the chat UI kit, the push service,
 * a location message view holder and the media directories, but only in the process whose name
 * equals the package name, so any other process of the app skips that setup. Login state lives in
 * the "config" shared preferences, where a non-empty id and a non-empty token together count as
 * logged in. startImLogin drops any live connection before connecting again, and exitIM
 * disconnects and then wipes those preferences.
 */
package com.garlafen.durian.chat

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.util.Log
import cn.brimetec.chat.kit.Config
import cn.brimetec.chat.kit.WfcUIKit
import cn.brimetec.chat.kit.conversation.message.viewholder.MessageViewHolderManager
import cn.brimetec.chat.kit.third.location.viewholder.LocationMessageContentViewHolder
import cn.wildfirechat.client.ConnectionStatus
import cn.wildfirechat.push.PushService
import cn.wildfirechat.remote.ChatManager
import com.garlafen.durian.App
import com.garlafen.durian.R
import java.io.File

object ChatHelper {

    private const val TAG = "ChatHelper"

    fun init(app: Application){

        // 分进程处理 App
        val processName = getCurProcessName(app)
        // getCurProcessName returns null when no running process matches the current pid, and null
        // never equals the package name, so init then does nothing.
        if ("com.garlafen.durian" == processName) {
            val wfcUIKit = WfcUIKit.getWfcUIKit()
            wfcUIKit.init(app)
            wfcUIKit.setAppServiceProvider(AppService.Instance())
            PushService.init(app, "com.garlafen.durian")
            MessageViewHolderManager.getInstance().registerMessageViewHolder(
                    LocationMessageContentViewHolder::class.java,
                    R.layout.conversation_item_location_send,
                    R.layout.conversation_item_location_send
            )
            // Runs after the kit is initialised and takes its paths from Config.
            setupWFCDirs()
        }
    }

    /**
     * 文件目录初始化
     */
    private fun setupWFCDirs() {
        // Each of the four save directories, with any missing parent directories, is created only
        // when it is absent.
        var dir = File(Config.VIDEO_SAVE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir = File(Config.AUDIO_SAVE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir = File(Config.FILE_SAVE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir = File(Config.PHOTO_SAVE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Matches the current pid against the running app processes that the ActivityManager reports.
     */
    private fun getCurProcessName(context: Context): String? {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }


    fun isLoginIm(): Boolean {
        val spIm = App.instance.getSharedPreferences("config", Context.MODE_PRIVATE)
        val imId = spIm.getString("id", "")
        val imToken = spIm.getString("token", "")

        // TextUtils.isEmpty treats null and "" alike, so a missing key or a blank value for either
        // the id or the token means not logged in.
        return !TextUtils.isEmpty(imId) && !TextUtils.isEmpty(imToken)
    }

    fun getClientId(): String{
        val manager = ChatManager.Instance()
        return manager.clientId
    }

    fun startImLogin(imUserId: String?, imToken: String?) {
        // Both values must be non-empty; otherwise the call only logs a warning and returns
        // without touching the current connection.
        if (TextUtils.isEmpty(imToken) || TextUtils.isEmpty(imUserId)) {
            Log.w(TAG, "startImLogin: token or userid is Empty")
            return
        }

        val manager = ChatManager.Instance()
        // Only a connected status triggers a disconnect first; every other status goes straight to
        // connect.
        if (manager.connectionStatus == ConnectionStatus.ConnectionStatusConnected) {
            Log.i(TAG, "startImLogin: IM 在联状态，断开重新连接 ---- ！" )
            ChatManager.Instance().disconnect(true, false)

        }

        // 登 录
        Log.i(TAG, "startImLogin: IM 登录 ---- ！")
        ChatManager.Instance().connect(imUserId, imToken)
    }

    /**
     * 退出IM
     */
    fun exitIM() {
        val manager = ChatManager.Instance()
        if (manager.connectionStatus == ConnectionStatus.ConnectionStatusConnected) {
            Log.i(TAG, "startImLogin: IM 在联状态，断开重新连接 ---- ！" )
            ChatManager.Instance().disconnect(true, false)
        }

        // Clearing the whole "config" file removes the id and the token along with any other keys
        // in it, so isLoginIm returns false afterwards.
        App.instance.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().apply()

    }
}
