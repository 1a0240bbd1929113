/*
 * Robolectric tests of app start-up: the service agreement dialog from SplashActivity, what
 * accepting or declining it does, and skipping it once the "Permission" preference is set. Each
 * test first runs TestEnv.setUp, then drives the splash screen and checks which activity the app
 * asks to start next.
 */
package com.garlafen.durian

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlafen.durian.login.SplashActivity
import com.garlafen.durian.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun agreementLeadsToMainWithTabsAndBanner() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("服务协议和隐私政策", dialogText(R.id.dialog_tip_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_next).performClick()
        TestEnv.settle(1500)
        // Accepting does not move on at once. After 1500 ms nothing has been started yet, and only
        // after 600 ms more is the splash finishing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        TestEnv.settle(600)
        assertTrue(splash.isFinishing)

        // startNext takes the queued intent and checks that it names MainActivity before building
        // it.
        val main = TestEnv.startNext(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.main_nav)
        assertEquals(5, nav.menu.size())
        assertEquals("我的", nav.menu.getItem(3).title)
        // The banner becomes visible only after its data arrives, so the test polls instead of
        // asserting at once.
        TestEnv.waitFor { main.findViewById<View>(R.id.main_banner_layout).visibility == View.VISIBLE }
    }

    @Test
    fun declineFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_left).performClick()
        assertTrue(splash.isFinishing)
        // Declining must not store the accepted flag, so acceptance is still asked for on a later
        // start.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Permission", Context.MODE_PRIVATE)
            .getBoolean("Permission", false))
    }

    @Test
    fun acceptedAgreementIsNotAskedAgain() {
        // commit writes the flag synchronously, so it is already stored when the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Permission", Context.MODE_PRIVATE)
            .edit().putBoolean("Permission", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        // Without the dialog, 2100 ms is enough for the splash to finish and queue MainActivity.
        TestEnv.settle(2100)
        assertTrue(splash.isFinishing)
        TestEnv.startNext(MainActivity::class.java)
    }
}
