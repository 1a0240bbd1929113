/*
 * Hosts the login screen, where a phone login fragment fills a container and a WeChat button
 * starts a WeChat authorization. A WeChat authorization code arrives in onWxCode and goes to the
 * presenter. The presenter's loginSuccess and the phone fragment's loginResult both end in
 * loginResult, which checks the audit status, stores the user through TokenHelper, opens a phone
 * change or profile completion screen when needed and finishes. Back navigation pops fragment back
 * stack entries and closes the activity once one entry or none remains.
 */
package com.garlafen.durian.login

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.login.phone.PhoneLoginFragment
import com.garlafen.durian.main.mine.personal.data.phone.PhoneChangeActivity
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxLogin
import com.garlafen.durian.wxapi.WxUserInfo
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : MvpActivity<LoginView, LoginPresenter>(), LoginView, LoginResultListener, WxLogin.LoginListener {


    // Created in afterView before any click or back event can reach it.
    lateinit var phoneLoginFragment: PhoneLoginFragment
    private lateinit var wxLogin: WxLogin
    private val TAG = "LoginActivity"


    override fun getContentView(): Int  = R.layout.activity_login


    override fun afterView() {
        title =  ""
        // WxLogin reports back through the four WxLogin.LoginListener callbacks implemented below.
        wxLogin = WxLogin(this)
        wxLogin.loginListener = this
        // toolbar 标题颜色
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextColor(Color.WHITE)

        // The fragment hands its phone login result to this activity's loginResult.
        phoneLoginFragment = PhoneLoginFragment().setLoginResultListener(this)

        switchPhoneLogin() // 切换到手机号登录


        // 微信登录事件
        login_wechat.setOnClickListener { startWechatLogin() }

        login_phone.setOnClickListener { switchPhoneLogin()  }


    }




    // Each call pushes a "phone" entry onto the back stack; hiding login_phone stops a second push
    // while the phone form shows.
    private fun switchPhoneLogin(){
        title = "输入手机号"
        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
        login_phone.visibility = View.GONE
        supportFragmentManager.beginTransaction()
                .replace(R.id.login_container, phoneLoginFragment, "phone")
                .addToBackStack("phone")
                .commit()
    }



    private fun startWechatLogin(){
        wxLogin.startLogin()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        /*
         * 标题栏
         */
        when (item.itemId) {
            // The toolbar's up button is handled exactly like the hardware back key.
            android.R.id.home -> {
                // 左上角的按钮
                return onKeyDown(KeyEvent.KEYCODE_BACK, null)
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /*
     * 返回物理按键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val fragmentManager = supportFragmentManager
            val count = fragmentManager.backStackEntryCount
            Log.d(TAG, "" + count)
            // Right after afterView the count is 1, so back finishes the activity instead of
            // popping the phone form and leaving an empty container; with two or more entries only
            // the top is popped.
            if (count > 1) {
                fragmentManager.popBackStackImmediate()
                // After the synchronous pop, the new top entry decides the UI: a "fast" entry
                // hides the toolbar and shows the phone login button again.
                val tag = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
                if (TextUtils.equals("fast", tag)) {
                    findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                    login_phone.visibility = View.VISIBLE
                }
            } else {
                finish()
            }
            // Back is always consumed here, so super never receives KEYCODE_BACK.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun loginResult(result: LoginResult) {
        /**
         * 按审核状态处理登录结果
         */
        Log.d(TAG, "loginResult() called")

        // Statuses 0, 1 and 3 fall through to saving the user; 2, or any other value such as 5,
        // shows a toast and returns, leaving the activity open and nothing saved.
        when (result.auditStatus) {
            0, 1 -> {
            }
            3 -> {
            }
            2 -> {
                // 审核拒绝
                ToastUtil.instance.showToast("审核拒绝")
                return
            }
            else -> {
                ToastUtil.instance.showToast("未知状态")
                return
            }
        }


        // 保存用户信息
        TokenHelper.setUser(result)

        /*
         * 手机号为空,跳转到手机更换页;否则判断是否显示个人信息更新页
         */
        if(result.phone.isNullOrEmpty()){
            // A missing phone takes priority: needUploadPhotos is forwarded to the phone change
            // screen instead of opening the profile screen from here.
            PhoneChangeActivity.starter(this@LoginActivity, result.needUploadPhotos)
        }else if(result.needUploadPhotos){
            PerfectUserNewActivity.start(this@LoginActivity)
        }


        // Finishes in every accepted case, whether or not another screen was started.
        finish()
    }


    override fun initPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun initView(): LoginView {
        return this
    }

    // Shows the WeChat progress text in the loading view.
    override fun wxLoginTip(tip: String) {
        showLoading(tip, true)
    }


    // The safe call skips the server request when no presenter is attached.
    override fun onWxCode(code: String) {
        presenter?.wxLogin(code)
    }

    // Only logs; the session comes from the server login started in onWxCode.
    override fun onWxSuccess(wxUserInfo: WxUserInfo) {
        Log.d(TAG, "onWxSuccess() called with: wxUserInfo = [$wxUserInfo]")
    }

    override fun onWxError(errMsg: String) {
        ToastUtil.instance.showToast(errMsg)
        dismissLoading()
    }

    override fun loginSuccess(result: LoginResult) {
        loginResult(result)
    }

    // The presenter calls this on both success and failure, so the loading view closes either way.
    override fun endLoading() {
        super.endLoading()
        dismissLoading()
    }

    companion object {
        fun starter(context: Context){
            val intent = Intent(context,LoginActivity::class.java)
            // An Application context has no task of its own, so NEW_TASK is needed; CLEAR_TOP
            // removes activities above an existing LoginActivity.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

}
