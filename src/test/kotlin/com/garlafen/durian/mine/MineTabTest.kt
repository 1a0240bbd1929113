/*
 * Exercises the mine tab and the screens it links to. The first test opens MainActivity and
 * switches the bottom navigation to its fourth item. It compares the FragmentMine wealth rows with
 * the server's wallet counts, then clears the token and pauses and resumes the activity so the
 * fragment shows a logged-out user. The other tests open the counsel record list and the feedback
 * form directly, and they read the expected counts from TestEnv.server.state, so they follow
 * whatever data is seeded.
 */
package com.garlafen.durian.mine

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.main.mine.FragmentMine
import com.garlafen.durian.main.mine.advisory.RecorderActivity
import com.garlafen.durian.main.mine.advisory.des.RecorderDesActivity
import com.garlafen.durian.main.mine.feedback.FeedbackActivity
import com.garlafen.durian.main.mine.feedback.FeedbackSuccessFragment
import com.garlafen.durian.mine.MineUi.click
import com.garlafen.durian.mine.MineUi.rows
import com.garlafen.durian.mine.MineUi.start
import com.garlafen.durian.mine.MineUi.text
import com.garlafen.durian.server.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineTabTest {

    @Test
    fun mineTabShowsProfileWealthAndQq() {
        TestEnv.login("13800000001")
        val state = TestEnv.server.state
        val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val act = ctrl.get()
        val nav = act.findViewById<BottomNavigationView>(R.id.main_nav)
        // Menu item index 3 is the mine tab. MineUi.click idles the main looper after the click,
        // so the fragment is attached before it is looked up on the next line.
        click(nav.findViewById(nav.menu.getItem(3).itemId))
        val mine = act.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().single().requireView()
        TestEnv.waitFor { text(mine, R.id.mine_QQ) == "客服QQ：800012345" && text(mine, R.id.mine_tv_name) == "小榴" }
        assertEquals("榴莲ID: 1001", text(mine, R.id.mine_tv_id))
        val wealth = rows(mine.findViewById<RecyclerView>(R.id.mine_rv_wealth), 4)
        // The first row shows "0张" until the wallet call returns, so this wait keeps the
        // comparisons below from reading placeholder counts.
        TestEnv.waitFor { text(wealth[0], R.id.wealth_item_tv_count) != "0张" }
        val u = state.user(1001)
        // Rows 0 to 2 match these wallet types by index and in this order, each showing
        // availableCount followed by "张"; row 3 has no count and shows a fixed label.
        listOf(State.HELP, State.FREE, State.TICKET).forEachIndexed { i, type ->
            assertEquals("${state.wallet(u, type).availableCount}张", text(wealth[i], R.id.wealth_item_tv_count))
        }
        assertEquals("点击查看", text(wealth[3], R.id.wealth_item_tv_count))
        click(mine.findViewById(R.id.mine_cl_record))
        // lastStarted drains every queued start intent and returns the newest, so the queue is
        // empty again before the feedback check.
        assertEquals(RecorderActivity::class.java.name, MineUi.lastStarted())
        click(act.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.feedback).actionView!!)
        assertEquals(FeedbackActivity::class.java.name, MineUi.lastStarted())
        // 退出登录 (PersonalActivity) clears the token; back on the tab the last user's wealth is gone
        TokenHelper.clean()
        // Clearing the token and then pausing and resuming makes the fragment load again as a
        // logged-out user; settle(100) gives that load time before the name and all four rows are
        // read.
        ctrl.pause().resume()
        TestEnv.settle(100)
        assertEquals("登录/注册", text(mine, R.id.mine_tv_name))
        assertEquals(listOf("0张", "0张", "0张", "点击查看"), rows(mine.findViewById(R.id.mine_rv_wealth), 4).map { text(it, R.id.wealth_item_tv_count) })
    }

    @Test
    fun counselRecordsOpenTheirDetail() {
        TestEnv.login("13800000001")
        val act = start(RecorderActivity::class.java)
        val n = TestEnv.server.state.counsels.count { it.userId == 1001 }
        // rows waits until both the adapter and the RecyclerView hold exactly n rows, and single
        // then requires exactly one record with this content.
        val row = rows(act.findViewById(R.id.recyclerView), n).single { text(it, R.id.content) == "最近和对象总是吵架，该怎么沟通？" }
        click(row)
        val des = TestEnv.startNext(RecorderDesActivity::class.java)
        TestEnv.waitFor { text(des, R.id.record_step) == "已跟踪" }
        assertEquals("是", text(des, R.id.record_callback))
        assertTrue(text(des, R.id.record_teacher).startsWith("情感老师"))
    }

    @Test
    fun feedbackIsSentAndEmptyTextRefused() {
        TestEnv.login("13800000001")
        val act = start(FeedbackActivity::class.java)
        val sent = TestEnv.server.state.feedbacks.size
        click(act.findViewById(R.id.submit))
        // Submitting with an empty field must only show the toast; the later check of sent + 1
        // confirms that no feedback reached the server.
        assertEquals("请输入您的问题", MineUi.toast())
        act.findViewById<EditText>(R.id.question).setText("  页面加载太慢  ")
        click(act.findViewById(R.id.submit))
        TestEnv.waitFor { act.supportFragmentManager.fragments.any { it is FeedbackSuccessFragment } }
        assertEquals(sent + 1, TestEnv.server.state.feedbacks.size)
        // The input is padded with spaces, and the server's last feedback stores desc without
        // them, so the text is trimmed before it is sent.
        assertEquals("页面加载太慢", TestEnv.server.state.feedbacks.last().get("desc").asString)
    }
}
