/*
 * Shows the splash screen and gates entry on a one-time agreement dialog and two runtime
 * permissions. Agreement is kept as a boolean in the "Permission" preferences, so later launches
 * skip the dialog and go straight to onRight. onRight checks the storage and phone state
 * permissions and requests them when missing; once they are granted, toNext opens the main screen
 * after a delay.
 */
package com.garlafen.durian.login

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseActivity
import com.garlafen.durian.base.TipDialog2
import com.garlafen.durian.main.MainActivity

/**
 * 欢迎页
 */
class SplashActivity : BaseActivity(), TipDialog2.NextListener {
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)


    override fun beforeView() {

    }

    override fun getContentView(): Int {
        return R.layout.activity_splash
    }

    override fun afterView() {
        // When this activity is not the root of its task, it closes at once instead of running the
        // flow again.
        if (!isTaskRoot) {
            finish()
            return
        }
        findViewById<Toolbar>(R.id.toolbar).visibility = View.INVISIBLE

        checkUserPermission()
    }

    fun checkUserPermission() {
        val sp = getSharedPreferences("Permission", Context.MODE_PRIVATE)
        val result = sp.getBoolean("Permission", false)
        if (!result) {
            val dialog = TipDialog2(this)
            dialog.setNextListener(this)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val title = "服务协议和隐私政策"
            val tip = resources.getString(R.string.promiss_dialog)
            dialog.showTip(title, tip, "暂不使用","同意")
        } else {
            onRight()
        }

    }

    override fun  onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any single denial closes the screen with a toast; an empty result array passes the loop
        // and proceeds to toNext.
        for (r in grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "需要相关权限才能正常使用", Toast.LENGTH_LONG).show()
                finish()
                return
            }
        }
        toNext()
    }

    private fun toNext() {
        Log.d("Splash", "ToNext")
        // The main screen opens after a 2000 ms delay, unless the splash was left meanwhile, and the
        // splash then finishes.
        Handler().postDelayed({
            if (!isFinishing) MainActivity.starter(this@SplashActivity)
            finish()
        }, 2000)
    }

    /**
     * Declining saves nothing, so the dialog shows again on the next launch.
     */
    override fun onLeft() {
        finish()
    }

    override fun onRight() {
        val sp = getSharedPreferences("Permission", Context.MODE_PRIVATE)
        // Saved before the permission check, so denying permissions later does not bring the
        // agreement dialog back.
        sp.edit().putBoolean("Permission", true).apply()

        if (checkPermission(permissions)) {
            toNext()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 100)
            }
        }
    }
}
