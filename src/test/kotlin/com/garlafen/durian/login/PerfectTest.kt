/*
 * Tests the profile forms shown after login. These are the newer form with pickers and a photo
 * grid, leaving it unsaved, and the older form with nickname, birthday and avatar. Pictures are
 * written as PNG files into the public pictures folder so the gallery dialogs have something to
 * list. Dialog buttons are found by searching the dialog window's view tree for a Button with the
 * given text. The server's user record is then read to see what each form saved. Native graphics
 * mode makes Robolectric actually decode and draw the bitmaps from these files.
 */
package com.garlafen.durian.login

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.login.perfect.PerfectUserActivity
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.server.BackendServer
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PerfectTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestEnv.setUp()
    }

    /**
     * A number starting with 137 followed by eight random digits, so each test normally registers
     * a new account.
     */
    private fun newPhone() = "137" + Random.nextInt(10000000, 99999999)

    /** Puts [n] pictures into the device's pictures folder, as a phone's camera roll holds. */
    private fun photos(n: Int) {
        // mkdirs creates the folder if it is missing; its result is ignored when the folder
        // already exists.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // Writes p0.png, p1.png and so on, each 40 by 30 pixels. The pixel function adds i * 40,
        // so no two pictures have the same content.
        repeat(n) { i -> File(dir, "p$i.png").writeBytes(BackendServer.png(40, 30) { x, _ -> x * 0x060000 + i * 40 }) }
    }

    /**
     * Depth-first search: returns root first if it matches, then the matches under each child in
     * child order.
     */
    private fun <T : View> find(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { find(root.getChildAt(it), cls) } else emptyList())

    /**
     * The most recent dialog; the !! throws if none has been shown.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!

    /**
     * The first Button in the dialog's window whose text equals text; first throws
     * NoSuchElementException if there is none.
     */
    private fun Dialog.button(text: String) = find(window!!.decorView, Button::class.java).first { it.text == text }

    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a picker from [row] and confirms its first choice once it shows. */
    private fun pick(root: View, row: Int) {
        // Remembers the current dialog, so the wait below only ends for a different dialog that is
        // showing, not a leftover picker.
        val before = ShadowDialog.getLatestDialog()
        click(root.findViewById(row))
        TestEnv.waitFor { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        // Nothing is scrolled before confirming, so the picker's initial value is the one saved.
        click(dialog().button("确定"))
    }

    @Test
    fun profileFormSavesAndCloses() {
        TestEnv.login(newPhone())
        photos(3)
        // Built after login and after writing the photos, so the form loads this user and the
        // gallery can list three pictures.
        val a = Robolectric.buildActivity(PerfectUserNewActivity::class.java).setup().get()
        val root = a.window.decorView
        TestEnv.settle(500)
        // The pickers are opened one after another; pick waits for each new dialog before moving
        // on to the next row.
        for (row in listOf(R.id.my_apply_nowprovince_city, R.id.my_apply_age, R.id.my_apply_height,
                R.id.my_apply_weight, R.id.my_apply_edu, R.id.my_apply_Ymoney)) pick(root, row)
        click(root.findViewById(R.id.radio_woman))
        val grid = root.findViewById<RecyclerView>(R.id.my_pic_list)
        // The last cell of the photo grid opens the gallery dialog.
        click(grid.getChildAt(grid.childCount - 1))
        val gallery = dialog() as AlertDialog
        val list = find(gallery.window!!.decorView, ListView::class.java)[0]
        // Clicks list positions 0 to 2, which selects all three pictures written above.
        repeat(3) { list.performItemClick(null, it, 0) }
        click(gallery.getButton(AlertDialog.BUTTON_POSITIVE))
        val user = server.state.user(TokenHelper.getUserId().toInt())
        // Uploads finish asynchronously, so up to ten seconds are allowed for the server record to
        // hold three photos.
        TestEnv.waitFor(10000) { user.photos.size == 3 }
        TestEnv.settle(300)
        // Next is only tapped after the uploads are stored, and saving then finishes the form.
        click(root.findViewById(R.id.speed_my_next))
        TestEnv.waitFor { a.isFinishing }
        assertTrue(user.profileSaved)
        // Choosing the woman radio button is saved as gender 1.
        assertEquals(1, user.profile.get("gender").asInt)
        assertFalse(TokenHelper.needPerfectUser)
        assertEquals(user.id.toString(), TokenHelper.getUserId())
    }

    @Test
    fun leavingProfileUnsavedLogsOut() {
        TestEnv.login(newPhone())
        val a = Robolectric.buildActivity(PerfectUserNewActivity::class.java).setup().get()
        TestEnv.settle(300)
        // Backing out before saving clears the stored session, so the user has to log in again.
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertEquals("", TokenHelper.getUserId())
        assertTrue(TokenHelper.needLogin())
    }

    /** The legacy form, started by its Intent with the login result, filled in up to its avatar. */
    private fun legacyForm(nick: String): PerfectUserActivity {
        // The result of TestEnv.login reaches the form as the LOGIN_INFO extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), PerfectUserActivity::class.java)
            .putExtra(PerfectUserActivity.LOGIN_INFO, TestEnv.login(newPhone()))
        val a = Robolectric.buildActivity(PerfectUserActivity::class.java, intent).setup().get()
        a.findViewById<EditText>(R.id.nickName).setText(nick)
        click(a.findViewById(R.id.radio_woman))
        click(a.findViewById(R.id.birthday))
        // DatePicker months are zero-based, so month 4 means May; the server therefore stores the
        // birth as 19900515.
        find(dialog().window!!.decorView, DatePicker::class.java)[0].updateDate(1990, 4, 15)
        click(dialog().button("确定"))
        return a
    }

    @Test
    fun legacyProfileFormUploadsAvatar() {
        photos(1)
        val a = legacyForm("小榴莲")
        click(a.findViewById(R.id.avatar))
        // Chooses the first gallery item, which is the single photo written at the start of the
        // test.
        find(dialog().window!!.decorView, ListView::class.java)[0].performItemClick(null, 0, 0)
        click(a.findViewById(R.id.next))
        TestEnv.waitFor(10000) { a.isFinishing }
        val user = server.state.user(TokenHelper.getUserId().toInt())
        assertEquals("小榴莲", user.profile.get("nickName").asString)
        assertEquals("19900515", user.birth)
        val avatar = user.profile.get("avatarUrl").asString
        // The avatar URL must end with a stored object key containing indulge/avatar; the URL
        // itself is the failure message.
        assertTrue(avatar, server.state.objects.keys.any { avatar.endsWith(it) && it.contains("indulge/avatar") })
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun expiredTokenLeadsToLogin() {
        val a = legacyForm("过期")
        // Clearing the token on the server's record makes the next request fail as expired.
        server.state.userByToken(TokenHelper.getToken()).token = null
        click(a.findViewById(R.id.next))
        // peek leaves the started intent in the queue, so startNext below can still take it.
        TestEnv.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        TestEnv.startNext(LoginActivity::class.java)
    }
}
