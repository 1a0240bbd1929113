/*
 * Exercises the login screens against the BackendServer returned by TestEnv.setUp. The cases are
 * phone-code login, form validation, two refusals, WeChat login, and binding a phone after a
 * WeChat login. Screens are driven with type and tap. The verification codes the server issued are
 * read from server.state. Outcomes are checked in three places: the session values in TokenHelper
 * and shared preferences, the server's user records, and the next activity the screen started.
 */
package com.garlafen.durian.login

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.main.mine.personal.data.phone.PhoneChangeActivity
import com.garlafen.durian.server.BackendServer
import com.garlafen.durian.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Assigned in setUp before each test; tests read issued codes and stored users through its
     * state.
     */
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestEnv.setUp()
    }

    /**
     * A number starting with 139 followed by eight random digits, because nextInt's upper bound is
     * exclusive; each call normally gives a phone that is not registered yet.
     */
    private fun newPhone() = "139" + Random.nextInt(10000000, 99999999)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Clicks, then runs the main looper's due tasks, so the click's posted work is done before the
     * caller checks anything.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to use.
     */
    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Each call removes one started intent from the queue, so a second call returns the next
     * intent, or null if none is left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /** Ticks the agreement, asks for a code, types what the SMS says (or [code]) and logs in. */
    private fun phoneLogin(v: Activity, phone: String, code: String? = null) {
        v.findViewById<CheckBox>(R.id.checkPromise).isChecked = true
        v.type(R.id.inputPhone, phone)
        v.tap(R.id.sendCode)
        // The resend countdown text means the code request went through; during the countdown the
        // button must stay disabled.
        TestEnv.waitFor { text(v, R.id.sendCode).startsWith("重新发送(") }
        assertFalse(v.findViewById<View>(R.id.sendCode).isEnabled)
        // With no code given, types the latest code the server issued for this phone, read from
        // its state.
        v.type(R.id.code, code ?: server.state.lastCode(phone))
        v.tap(R.id.phoneLogin)
        // Gives the login responses time to arrive before the caller asserts.
        TestEnv.settle(500)
    }

    @Test
    fun phoneCodeLoginSavesSessionAndOpensProfile() {
        val v = open()
        val phone = newPhone()
        phoneLogin(v, phone)
        TestEnv.waitFor { v.isFinishing }
        val user = server.state.userBy(phone, null)
        assertEquals(user.id.toString(), TokenHelper.getUserId())
        // The user id is stored both through TokenHelper and in the "User" preferences, and the IM
        // token is stored under "token" in "config".
        assertEquals(user.id.toString(), app.getSharedPreferences("User", Context.MODE_PRIVATE).getString("userId", ""))
        assertEquals(user.imToken, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""))
        assertFalse(TokenHelper.needLogin())
        // A newly registered phone user is sent on to the profile form.
        assertEquals(PerfectUserNewActivity::class.java.name, nextStarted().component?.className)
        // No log line may contain either the session token or the IM token.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains(TokenHelper.getToken()) || it.msg.contains(user.imToken) })
    }

    @Test
    fun phoneFormRules() {
        val v = open()
        v.type(R.id.inputPhone, "13800000002")
        v.type(R.id.code, "123456")
        v.tap(R.id.phoneLogin)
        // With the agreement not ticked, login is refused before the phone number is even checked.
        assertEquals("请先同意协议再继续", ShadowToast.getTextOfLatestToast())
        v.findViewById<CheckBox>(R.id.checkPromise).isChecked = true
        v.type(R.id.inputPhone, "1380000000")
        v.tap(R.id.phoneLogin)
        // A ten-digit number fails the phone check.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        v.type(R.id.inputPhone, "13800000002")
        v.type(R.id.code, "1")
        v.tap(R.id.phoneLogin)
        // A one-character code fails the code check, and after all three refusals no user id has
        // been stored.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertEquals("", TokenHelper.getUserId())
    }

    @Test
    fun wrongCodeIsRefused() {
        val v = open()
        // "00" is typed instead of the issued code, so the server refuses it and the screen stays
        // open.
        phoneLogin(v, "13800000002", "00")
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast())
        assertFalse(v.isFinishing)
        assertEquals("", TokenHelper.getUserId())
    }

    @Test
    fun rejectedAccountIsNotLoggedIn() {
        val v = open()
        phoneLogin(v, "13800000005")
        // The server answers this number with a rejection message, and nothing is saved.
        assertEquals("审核拒绝", ShadowToast.getTextOfLatestToast())
        assertFalse(v.isFinishing)
        assertEquals("", TokenHelper.getUserId())
    }

    /** Taps 微信登录 and lets the WeChat stand-in answer through the app's WXEntryActivity. */
    private fun weChatLogin(): String {
        val v = open()
        v.tap(R.id.login_wechat)
        // The tap starts WXEntryActivity; building it delivers the login answer, which then
        // finishes the login screen.
        TestEnv.startNext(WXEntryActivity::class.java)
        TestEnv.waitFor { v.isFinishing }
        // Returns the stored user id, which is "" if nothing was saved.
        return TokenHelper.getUserId()
    }

    @Test
    fun weChatLoginIsTheSameUserEachTime() {
        val id = weChatLogin()
        // The resulting account is bound to a WeChat account, and the next screen is the
        // phone-binding form with needUploadPhoto set.
        assertTrue(server.state.user(id.toInt()).wxAccount != null)
        val bind = nextStarted()
        assertEquals(PhoneChangeActivity::class.java.name, bind.component?.className)
        assertTrue(bind.getBooleanExtra("needUploadPhoto", false))
        // TestEnv.setUp runs again between the two logins, and the second WeChat login must still
        // give the same user id.
        TestEnv.setUp()
        assertEquals(id, weChatLogin())
    }

    @Test
    fun bindPhoneThenProfile() {
        weChatLogin()
        // Builds the binding screen from the intent the WeChat login started.
        val v = Robolectric.buildActivity(PhoneChangeActivity::class.java, nextStarted()).setup().get()
        val phone = newPhone()
        v.type(R.id.inputPhone, phone)
        v.tap(R.id.sendCode)
        // This screen's countdown text ends with a seconds suffix, unlike LoginActivity's text,
        // which starts with the resend prefix.
        TestEnv.waitFor { text(v, R.id.sendCode).endsWith("s后\n重新发送") }
        v.type(R.id.code, server.state.lastCode(phone))
        v.tap(R.id.phoneLogin)
        TestEnv.waitFor { v.isFinishing }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // Binding stores the phone on the server's user record, clears TokenHelper.needChangePhone
        // and opens the profile form.
        assertEquals(phone, server.state.user(TokenHelper.getUserId().toInt()).phone)
        assertFalse(TokenHelper.needChangePhone)
        assertEquals(PerfectUserNewActivity::class.java.name, nextStarted().component?.className)
    }
}
