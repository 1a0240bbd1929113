/*
 * Screen for binding a new phone number: the user types an 11-character number, requests a code,
 * then submits the number and code. The requests run in PhonePresenter, which calls back through
 * PhoneView: sendCodeSuccess once per countdown tick to drive the resend button, and
 * phoneBindSuccess once the server accepts the bind. The launch extra set by starter is read only
 * when the bind response carries no parsable user.
 */
package com.garlafen.durian.main.mine.personal.data.phone

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar

import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_phone_change.*

/**
 * 更新手机号
 */
class PhoneChangeActivity : MvpActivity<PhoneView,PhonePresenter>(), PhoneView {
    companion object {
        /**
         * Launches the screen; needUploadPhotos is stored as the needUploadPhoto extra, which
         * decides whether the profile-photo screen opens after a bind that returns no user.
         */
        fun starter(context: Context, needUploadPhotos: Boolean) {
            val intent = Intent(context, PhoneChangeActivity::class.java).apply {
                putExtra("needUploadPhoto", needUploadPhotos)
            }
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): PhonePresenter = PhonePresenter()

    override fun initView(): PhoneView  = this

    override fun getContentView(): Int = R.layout.activity_phone_change

    override fun afterView() {
        setLightMode()
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        phoneLogin.setOnClickListener { login() }
        sendCode.setOnClickListener { sendCode() }
    }

    private fun sendCode() {
        // Validation runs first, so an invalid number shows a toast and no request is sent.
        if (checkPhone()) getPresenter()?.sendCode(inputPhone.text.toString().trim())
    }

    private fun checkPhone(): Boolean {
        // Only the trimmed length is checked, so any 11 characters pass, digits or not.
        return if (inputPhone.text.toString().trim().length == 11) {
            true
        } else {
            ToastUtil.instance.showToast("请输入正确的手机号码")
            false
        }
    }
    private fun checkCode(): Boolean {
        // Any code of two or more characters passes; shorter input shows a toast.
        return if (code.text.toString().trim().length >= 2) {
            true
        } else {
            ToastUtil.instance.showToast("请输入验证码")
            false
        }
    }
    private fun login() {
        // Short-circuits: if the number fails, the code isn't checked, so the user sees one toast
        // at a time.
        if (!checkPhone() || !checkCode()) return
        getPresenter()?.bind(inputPhone.text.toString().trim(), code.text.toString().trim())
    }

    override fun sendCodeSuccess(time: Long) {
        // time is the remaining seconds: 59 disables the button and shows "59s" over a second
        // line, while 0 re-enables it and restores the original label.
        sendCode.isEnabled = time <= 0
        sendCode.text = if (time<=0) "获取验证码" else "${time}s后\n重新发送"
    }

    override fun phoneBindSuccess(loginResult: LoginResult?) {
        ToastUtil.instance.showToast("绑定成功")
        loginResult?.let {
            // Statuses 0, 1 and 3 store the user and may open the photo screen; 2 only shows a
            // rejection toast and stores nothing.
            when (it.auditStatus) {
                0, 1 -> {
                    TokenHelper.setUser(it)
                    if (it.needUploadPhotos) {
                        PerfectUserNewActivity.start(this)
                    }
                }
                2 -> ToastUtil.instance.showToast("审核拒绝")
                3 -> {
                    TokenHelper.setUser(it)
                    if (it.needUploadPhotos) {
                        PerfectUserNewActivity.start(this)
                    }
                }
                else -> ToastUtil.instance.showToast("未知状态")
            }
        } ?: run {
            // Reached when loginResult is null, for example when the presenter failed to parse the
            // response; the launch extra then decides whether to open the photo screen.
            if (intent?.hasExtra("needUploadPhoto") == true && intent?.getBooleanExtra("needUploadPhoto", false) == true) {
                PerfectUserNewActivity.start(this)
            }
        }
        // Runs on every path, including a rejected or unknown status, so the screen closes after
        // any successful bind.
        finish()
    }
}
