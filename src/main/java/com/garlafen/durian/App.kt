/*
 * Holds the process-wide Application object: it publishes itself in instance, starts crash
 * reporting and utility services at launch, keeps a list of live activities through lifecycle
 * callbacks, and can send the user back to the login screen from anywhere. instance is assigned
 * before any other setup, so code that runs during onCreate can already reach App.instance.
 */
package com.garlafen.durian

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.garlafen.durian.bean.C
import com.garlafen.durian.chat.ChatHelper
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.util.StatisticUtil
import com.garlafen.durian.util.ThreadUtil
import com.garlafen.durian.util.ToastUtil
import com.tencent.bugly.crashreport.CrashReport

class App : MultiDexApplication() {
    private val TAG = "DurainApp"
    /**
     * Holds each activity from its onCreate callback to its onDestroy callback, in creation order;
     * only the callbacks in registerActivity change it.
     */
    val activitys: MutableList<Activity> = mutableListOf()

    companion object {
        // Reading this before onCreate assigns it throws, because lateinit is still uninitialised;
        // TokenHelper reaches its preferences through it.
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Log.d(TAG, "onCreate() called")
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        ThreadUtil.instance.init()
        ToastUtil.instance.init(this)
        // Runs on its own thread, so onCreate goes on without waiting for C.init to finish.
        Thread { C.init(this@App) }.start()
        registerActivity()
        StatisticUtil.openAction()
        ChatHelper.init(this)

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done in attachBaseContext, which runs before onCreate, so classes in secondary dex files
        // can be loaded by all later setup.
        MultiDex.install(this)
    }

    fun registerActivity() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                activitys.remove(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }

            override fun onActivityStopped(activity: Activity) {

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activitys.add(activity)
            }

            override fun onActivityResumed(activity: Activity) {

            }
        })
    }

    fun reLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK is needed because an Application context has no task of its own; CLEAR_TOP
        // closes activities above an existing LoginActivity instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
