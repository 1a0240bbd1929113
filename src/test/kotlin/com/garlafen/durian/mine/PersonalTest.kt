/*
 * Covers the personal page, the profile editor screens and the ID card input. Private helpers open
 * PersonalActivity for a given user id, search a dialog's view tree for its ListView, and read a
 * stored profile field from the server state. Tests that only read seeded data log in with the
 * fixed phone and use user 1001. Tests that change or cancel an account log in with a random phone
 * from MineUi.newPhone, so the seeded users stay unchanged for the other tests.
 */
package com.garlafen.durian.mine

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.brimetec.chat.kit.conversation.ConversationActivity
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.garlafen.durian.main.mine.personal.data.DataDetailsActivity
import com.garlafen.durian.main.mine.personal.data.hobby.HobbyActivity
import com.garlafen.durian.main.mine.personal.data.marital.MaritalActivity
import com.garlafen.durian.main.mine.personal.data.other.InputDataActivity
import com.garlafen.durian.main.mine.personal.data.phone.PhoneChangeActivity
import com.garlafen.durian.mine.MineUi.click
import com.garlafen.durian.mine.MineUi.lastStarted
import com.garlafen.durian.mine.MineUi.rows
import com.garlafen.durian.mine.MineUi.start
import com.garlafen.durian.mine.MineUi.text
import com.garlafen.durian.net.Service
import com.garlafen.durian.server.BackendServer
import com.garlafen.durian.server.Req
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalTest {
    /**
     * These are getters, so they read RuntimeEnvironment and TestEnv on every access and always
     * see the current test's application and server.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = TestEnv.server.state

    /**
     * The USER_ID extra chooses whose page opens: the logged-in user's own id hides the chat
     * button, and another user's id shows it.
     */
    private fun personal(userId: Int): PersonalActivity =
        start(PersonalActivity::class.java, Intent(app, PersonalActivity::class.java).putExtra(PersonalActivity.USER_ID, userId))

    /**
     * Depth-first search that returns v if it is a ListView, otherwise the first ListView among
     * its descendants in child order, or null if there is none.
     */
    private fun listIn(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /**
     * Reads the value the server stored, so the assertions compare the screen with what was
     * actually saved, not with what was typed.
     */
    private fun profile(id: Int, key: String) = state.user(id).profile.get(key).asString

    @Test
    fun ownPageShowsProfileAndLogsOut() {
        TestEnv.login("13800000001")
        val act = personal(1001)
        TestEnv.waitFor { text(act, R.id.personal_name) == "小榴" }
        assertEquals("榴莲ID：1001", text(act, R.id.personal_id))
        rows(act.findViewById(R.id.personal_rv_pic), state.user(1001).photos.size)
        assertEquals(View.GONE, act.findViewById<View>(R.id.personal_chat).visibility)
        click(act.findViewById(R.id.personal_btn_exit_login))
        // Logging out from the own page clears the stored user id and finishes the activity.
        assertEquals("", TokenHelper.getUserId())
        assertTrue(act.isFinishing)
    }

    @Test
    fun chatGateSendsIncompleteProfilesToPhoneOrProfile() {
        TestEnv.login("13800000001")
        val act = personal(1002)
        TestEnv.waitFor { text(act, R.id.personal_name) == state.user(1002).nick() }
        val chat = act.findViewById<View>(R.id.personal_chat)
        // Each gate flag is set on its own and reset before the next click, so each click reaches
        // exactly one branch: phone change, then profile completion, then the chat itself.
        TokenHelper.setNeedChangePhone(true)
        click(chat)
        // tipNext waits for a tip dialog whose message starts with this prefix and presses its
        // next button; that press starts the activity that lastStarted then reads.
        MineUi.tipNext("为保证双方交流的可信任")
        assertEquals(PhoneChangeActivity::class.java.name, lastStarted())
        TokenHelper.setNeedChangePhone(false)
        TokenHelper.setNeedPerfectUser(true)
        click(chat)
        MineUi.tipNext("为保证双方交流的可信任")
        assertEquals(PerfectUserNewActivity::class.java.name, lastStarted())
        TokenHelper.setNeedPerfectUser(false)
        click(chat)
        assertEquals("开始聊天", MineUi.toast())
        assertEquals(ConversationActivity::class.java.name, lastStarted())
    }

    @Test
    fun cancelledAccountTokenIsRefused() {
        // A fresh random number keeps the cancellation away from the seeded accounts that the
        // other tests rely on.
        val me = TestEnv.login(MineUi.newPhone())
        val act = personal(me.id)
        TestEnv.waitFor { text(act, R.id.personal_id) == "榴莲ID：${me.id}" }
        click(act.findViewById(R.id.personal_btn_del_user))
        // Cancelling shows two tip dialogs in order, a confirmation and then the success notice,
        // and each one is pressed through.
        MineUi.tipNext("注销账号后")
        MineUi.tipNext("注销成功")
        assertEquals("", TokenHelper.getUserId())
        // The token issued before cancellation is sent directly to the user info endpoint, and the
        // server answers with code 403.
        val resp = Service.instance.requestUserInfo(me.id.toString(), mapOf("Authorization" to me.token)).blockingFirst()
        assertEquals("403", resp.code)
    }

    @Test
    fun editorSavesNicknameHobbyMaritalAndPhoto() {
        val me = TestEnv.login(MineUi.newPhone())
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // Writes a generated 40 by 30 PNG into the public pictures directory before any picker
        // opens.
        File(dir, "me.png").writeBytes(BackendServer.png(40, 30) { x, _ -> x * 0x060000 })
        // The controller is kept so the editor can be paused and resumed after each child screen
        // finishes, which brings the saved value onto the editor.
        val ctrl = Robolectric.buildActivity(DataDetailsActivity::class.java).setup()
        val act = ctrl.get()
        TestEnv.waitFor { text(act, R.id.data_details_id) == me.id.toString() }

        click(act.findViewById(R.id.data_details_cl_nick_name))
        val input = TestEnv.startNext(InputDataActivity::class.java)
        input.findViewById<EditText>(R.id.details_input_content).setText("榴莲新人")
        click(input.findViewById(R.id.details_input_determine))
        TestEnv.waitFor { input.isFinishing }
        ctrl.pause().resume()
        TestEnv.waitFor { text(act, R.id.data_details_nick_name) == "榴莲新人" }

        click(act.findViewById(R.id.data_details_cl_hobby))
        val hobby = TestEnv.startNext(HobbyActivity::class.java)
        // This is a lambda so that every call fetches the rows again after the last click. The
        // expected count is the size of the child array of the hobby constant.
        val hobbies = { rows(hobby.findViewById(R.id.hobby_list), state.constants["hobby"]!!.getAsJsonArray("child").size()) }
        click(hobbies()[0])
        // Each settle gives the last selection time to update the chosen-hobby labels before the
        // rows are fetched again.
        TestEnv.settle(100)
        click(hobbies()[1])
        TestEnv.settle(100)
        click(hobbies()[2])
        TestEnv.settle(100)
        assertTrue(hobby.findViewById<View>(R.id.hobby_select_3).isShown)
        click(hobby.findViewById(R.id.hobby_determine))
        TestEnv.waitFor { hobby.isFinishing }
        ctrl.pause().resume()
        TestEnv.waitFor { text(act, R.id.data_details_hobby) == profile(me.id, "hobby") }
        // The stored hobby string is comma-separated, and index 2 is the third pick, which must
        // match the third selection label.
        assertEquals(profile(me.id, "hobby").split(",")[2], text(hobby, R.id.hobby_select_3))

        click(act.findViewById(R.id.data_details_cl_marital_status))
        val marital = TestEnv.startNext(MaritalActivity::class.java)
        val statuses = rows(marital.findViewById(R.id.marital_rv_list), state.constants["marital_status"]!!.getAsJsonArray("child").size())
        // This picks the second marital option, which the personal page later shows as "离异".
        click(statuses[1])
        click(marital.findViewById(R.id.marital_determine))
        TestEnv.waitFor { marital.isFinishing }
        ctrl.pause().resume()

        val grid = act.findViewById<RecyclerView>(R.id.data_details_pic_list)
        TestEnv.waitFor { text(act, R.id.data_details_marital_status) == profile(me.id, "maritalStatus") }
        // The last cell of the photo grid opens the gallery AlertDialog. Its list item 0 is
        // picked, and then the positive button confirms it.
        click(grid.getChildAt(grid.childCount - 1))
        val gallery = ShadowDialog.getLatestDialog() as AlertDialog
        listIn(gallery.window!!.decorView)!!.performItemClick(null, 0, 0)
        click(gallery.getButton(AlertDialog.BUTTON_POSITIVE))
        // The photo goes through the upload before it is saved, so this wait gets a longer
        // timeout.
        TestEnv.waitFor(10000) { state.user(me.id).photos.size == 1 }

        val page = personal(me.id)
        TestEnv.waitFor { text(page, R.id.personal_name) == "榴莲新人" }
        // The personal page shows the stored comma-separated hobbies joined with spaces after the
        // label.
        assertEquals("兴趣爱好：" + profile(me.id, "hobby").replace(",", " "), text(page, R.id.personal_tv_hobby))
        assertEquals("感情状况：离异", text(page, R.id.personal_tv_marital_status))
        rows(page.findViewById(R.id.personal_rv_pic), 1)
    }

    @Test
    fun emptyUploadsEndLoadingWithAToast() {
        val me = TestEnv.login(MineUi.newPhone())
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        File(dir, "me.png").writeBytes(BackendServer.png(40, 30) { x, _ -> x * 0x060000 })
        val act = start(DataDetailsActivity::class.java)
        TestEnv.waitFor { text(act, R.id.data_details_id) == me.id.toString() }
        // Makes the upload token endpoint fail, so both the avatar upload and the photo upload
        // below fail before any image is sent.
        TestEnv.answer("upload/ali/oss/token") { throw Req.no("无凭证") }
        click(act.findViewById(R.id.data_details_avatar))
        listIn(ShadowDialog.getLatestDialog().window!!.decorView)!!.performItemClick(null, 0, 0)
        TestEnv.waitFor { MineUi.toast() == "更新失败" }
        // The latest dialog must have been dismissed after the failure, not left open on the
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val grid = act.findViewById<RecyclerView>(R.id.data_details_pic_list)
        click(grid.getChildAt(grid.childCount - 1))
        val gallery = ShadowDialog.getLatestDialog() as AlertDialog
        listIn(gallery.window!!.decorView)!!.performItemClick(null, 0, 0)
        click(gallery.getButton(AlertDialog.BUTTON_POSITIVE))
        // The photo grid path reports its failure with a different toast from the avatar path.
        TestEnv.waitFor { MineUi.toast() == "图片上传失败，稍后再试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun idCardIsChecked() {
        val me = TestEnv.login(MineUi.newPhone())
        // The profile is fetched directly through Service and passed as the PERSONAL_DATA_DETAILS
        // extra. The input type "idCard" selects ID card validation.
        val resp: PersonalResp = Service.instance.requestUserInfo(me.id.toString(), mapOf("Authorization" to me.token)).blockingFirst().obj
        val act = start(InputDataActivity::class.java, Intent(app, InputDataActivity::class.java)
            .putExtra(InputDataActivity.PERSONAL_DATA_DETAILS, resp).putExtra(InputDataActivity.PERSONAL_DETAILS_INPUT_TYPE, "idCard"))
        val field = act.findViewById<EditText>(R.id.details_input_content)
        // The first number is rejected with a toast and the screen stays open. The second number,
        // ending in X, is accepted: the activity finishes and the server stores it unchanged.
        field.setText("110105194912310021")
        click(act.findViewById(R.id.details_input_determine))
        assertEquals("输入的身份证不合法", MineUi.toast())
        field.setText("11010519491231002X")
        click(act.findViewById(R.id.details_input_determine))
        TestEnv.waitFor { act.isFinishing }
        assertEquals("11010519491231002X", profile(me.id, "idCard"))
    }
}
