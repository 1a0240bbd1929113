/*
 * Phone-number login screen that checks the typed phone number, verification code and agreement
 * checkbox, then passes the trimmed text to PhonePresenter to request a code or to log in. The
 * presenter answers through the PhoneView callbacks: sendCodeSuccess drives the countdown on the
 * resend button, and phoneLoginSuccess forwards the result to the attached LoginResultListener.
 * Views are looked up through requireView() on each use, so these methods work only while the
 * fragment's view exists.
 */
package com.garlafen.durian.login.phone

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.login.LoginResultListener
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.util.ToastUtil

class PhoneLoginFragment : MvpFragment<PhoneView, PhonePresenter>(), PhoneView {

    private val TAG = "PhoneLoginFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.login_fragment_phone, container, false)
    }

    var loginResultListener: LoginResultListener? = null

    /**
     * Returns the fragment itself, so the listener can be set in the same expression that creates
     * it.
     */
    fun setLoginResultListener(listener: LoginResultListener) : PhoneLoginFragment {
        this.loginResultListener = listener
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The promise text is parsed as HTML and given LinkMovementMethod, so links inside it
        // respond to taps rather than only toggling the box.
        requireView().findViewById<CheckBox>(R.id.checkPromise).apply {
            text = Html.fromHtml(resources.getString(R.string.phone_promise))
            movementMethod = LinkMovementMethod.getInstance()
        }

        requireView().findViewById<TextView>(R.id.phoneLogin).setOnClickListener {
            login()
        }

        requireView().findViewById<TextView>(R.id.sendCode).setOnClickListener {
            sendCode()
        }
    }

    /**
     * Checks run in the order agreement, phone, code. The first failure shows its toast and stops,
     * so each tap shows at most one message.
     */
    private fun login() {
        val isChecked = requireView().findViewById<CheckBox>(R.id.checkPromise).isChecked
        if (!isChecked) {
            ToastUtil.instance.showToast("请先同意协议再继续")
            return
        }

        if (!checkPhone()) {
            return
        }
        if (!checkCode()) {
            return
        }

        presenter?.login(requireView().findViewById<EditText>(R.id.inputPhone).text.trim().toString(),
            requireView().findViewById<EditText>(R.id.code).text.trim().toString()
        )
    }

    private fun sendCode() {
        if (!checkPhone()) {
            return
        }

        presenter?.sendCode(requireView().findViewById<EditText>(R.id.inputPhone).text.trim().toString())
    }

    private fun checkPhone() : Boolean {
        // Only the length is checked: exactly 11 characters after trimming, with no check that
        // they are digits.
        if (requireView().findViewById<EditText>(R.id.inputPhone).text.trim().toString().length != 11) {
            ToastUtil.instance.showToast("请输入正确的手机号码")
            return false
        }
        return true
    }

    private fun checkCode() : Boolean {
        // Accepts any trimmed code of two or more characters.
        if (requireView().findViewById<EditText>(R.id.code).text.trim().toString().length < 2) {
            ToastUtil.instance.showToast("请输入验证码")
            return false
        }
        return true
    }

    override fun initPresenter(): PhonePresenter {
        return PhonePresenter()
    }

    override fun initView(): PhoneView {
        return this
    }

    override fun sendCodeSuccess(time: Long) {
        // A time of 0 or less ends the countdown, enables the button again and restores its label.
        // For example, a time of 59 keeps the button disabled and shows 59 seconds remaining.
        requireView().findViewById<TextView>(R.id.sendCode).isEnabled = time <= 0
        requireView().findViewById<TextView>(R.id.sendCode).text = if (time <= 0) "获取验证码" else "重新发送($time)"
    }

    override fun phoneLoginSuccess(result: LoginResult) {
        Log.d(TAG, "phoneLoginSuccess() called")
        loginResultListener?.loginResult(result)
    }
}
