/*
 * Covers the love tab and the flows it leads to: the ticker, the teacher list and the login gate,
 * the answer search, the speed-matching wizard, consult payment and the dating history. Users are
 * registered through TestEnv.login. They are then given a complete profile and three photo records
 * written straight into the server state, and datings are added to state.datings the same way.
 * Because screens load asynchronously, each step waits with TestEnv.waitFor until the view
 * changes. After that, both the displayed text and the server records are checked. Activities the
 * screens start are read from the application's started-activity queue.
 */
package com.garlafen.durian.love

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.main.love.FragmentLove
import com.garlafen.durian.main.love.detail.PairDesFragment
import com.garlafen.durian.main.love.detail.SpeedDetailActivity
import com.garlafen.durian.main.love.detail.pay.PaySuccessActivity
import com.garlafen.durian.main.love.history.SpeedHistoryActivity
import com.garlafen.durian.main.love.search.LoveSearchActivity
import com.garlafen.durian.main.love.speed.SpeedActivity
import com.garlafen.durian.main.love.speed.pair.PairFragment
import com.garlafen.durian.server.State
import com.garlafen.durian.wxapi.WXPayEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoveTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through TestEnv on every access rather than captured once, so it always reaches the
     * server that is current at that moment.
     */
    private val st get() = TestEnv.server.state

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    /** Logs in a newly registered user whose profile is complete, with three photos. */
    private fun user(phone: String, gender: Int): State.User {
        // Logs the phone in, then edits the server's record for that user in place; later screens
        // load these values from the server.
        val u = st.user(TestEnv.login(phone).id)
        val p = mapOf("gender" to gender, "age" to 30, "height" to "178", "weight" to "70", "education" to "硕士",
            "subEducation" to "学术硕士", "curProvince" to "上海市", "curCity" to "上海市", "minAnnualIncome" to "20",
            "maxAnnualIncome" to "30")
        // JsonObject.addProperty has separate Number and String overloads, so the Int values are
        // split from the rest; every non-Int value in the map is a String.
        p.forEach { (k, v) -> if (v is Int) u.profile.addProperty(k, v) else u.profile.addProperty(k, v as String) }
        // Each photo gets a fresh id from the state's counter and a URL p0 to p2 under the
        // server's img path.
        repeat(3) { k -> u.photos.add(State.Photo().apply { id = st.nextId(); url = TestEnv.server.url() + "img/p$k.png" }) }
        return u
    }

    /**
     * Adds a dating from from to the user id to, with a fresh id, straight into server state.
     */
    private fun dating(from: State.User, to: Int) = State.Dating().apply {
        id = st.nextId(); fromUserId = from.id; toUserId = to; time = "2024-06-01 10:00:00"
        st.datings.add(this)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the row is bound, because lists fill after an asynchronous load and
     * findViewHolderForAdapterPosition returns null until then.
     */
    private fun row(list: RecyclerView, pos: Int): View {
        TestEnv.waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Flattens the view tree, listing each group before its children.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** Taps [id], waits for its picker and chooses [pos]; returns the first choice offered. */
    private fun choose(root: View, id: Int, pos: Int): String {
        // Keeps the previous dialog, so the wait ends only when a different dialog is showing.
        val before = ShadowDialog.getLatestDialog()
        root.findViewById<View>(id).performClick()
        TestEnv.waitFor { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        val list = all.filterIsInstance<ListView>().first()
        // Selects pos and then confirms. Item 0 is read after the selection, so the returned value
        // shows where the offered range starts.
        list.performItemClick(null, pos, pos.toLong())
        all.filterIsInstance<Button>().first { it.text == "确定" }.performClick()
        return list.adapter.getItem(0).toString()
    }

    @Test
    fun loveTabShowsTickerAndTeachersAndGatesOnLogin() {
        user("13900000701", 0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.main_nav)
        // Selects the fifth bottom tab, which adds FragmentLove to the activity.
        nav.selectedItemId = nav.menu.getItem(4).itemId
        val love = main.supportFragmentManager.fragments.first { it is FragmentLove } as FragmentLove
        val root = love.requireView()
        // The first teacher row shows the first teacher in server state.
        assertEquals(st.teachers[0].userName, text(row(root.findViewById(R.id.lover_teacher_list), 0), R.id.teacher_name))
        // The ticker only becomes visible once its notice list has loaded.
        TestEnv.waitFor { root.findViewById<View>(R.id.lover_alarm).visibility == View.VISIBLE }
        assertTrue(text(root, R.id.lover_alarm_1).let { it.startsWith("恭喜") && it.contains("匹配成功") })
        // The pair count text includes the number of datings in server state.
        assertTrue(text(root, R.id.lover_pair_count).contains("已有${st.datings.size}人匹配成功"))

        root.findViewById<View>(R.id.lover_search_tip).performClick()
        assertEquals(SpeedActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // A RoboMenuItem carrying only the id is enough for onOptionsItemSelected to choose the
        // screen.
        love.onOptionsItemSelected(RoboMenuItem(R.id.lover_history))
        assertEquals(SpeedHistoryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        love.onOptionsItemSelected(RoboMenuItem(R.id.love_search))
        val search = Robolectric.buildActivity(LoveSearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestEnv.settle(1000)
        // When the search is opened from the menu, the field starts empty and no refresh is
        // running.
        assertTrue(search.findViewById<EditText>(R.id.lover_search).text.isEmpty())
        assertFalse(search.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing)
        // After TokenHelper.clean() the same tap opens the login screen instead of SpeedActivity.
        com.garlafen.durian.TokenHelper.clean()
        root.findViewById<View>(R.id.lover_search_tip).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun tickerRecoversFromAFailedNoticeRequest() {
        user("13900000707", 0)
        var calls = 0
        // The first notice request throws and every later one returns a list. The ticker can
        // therefore only appear if the tab requests again after a failure.
        TestEnv.answer("speed/dating/notice/user/list") { if (calls++ == 0) throw IllegalStateException() else listOf("小雅") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<BottomNavigationView>(R.id.main_nav)
        nav.selectedItemId = nav.menu.getItem(4).itemId
        val root = main.supportFragmentManager.fragments.first { it is FragmentLove }.requireView()
        // Up to nine seconds are allowed for that later request to fill the ticker.
        TestEnv.waitFor(9000) { root.findViewById<View>(R.id.lover_alarm).visibility == View.VISIBLE }
    }

    /**
     * A concrete subclass that gives PairDesFragment a view and a presenter of the base types, so
     * it can be created in a test.
     */
    class Des : PairDesFragment<MvpFragmentView, MvpFragmentPresenter<MvpFragmentView>>() {
        override fun initView() = this
        override fun initPresenter() = MvpFragmentPresenter<MvpFragmentView>()
    }

    @Test
    fun pairInfoFragmentTakesNullBeans() {
        // Both beans are passed as null; attaching the fragment must not throw, and
        // pairUserBaseBean stays null.
        val f = Des().newInstance(null, null)
        val act = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its lifecycle has run before the
        // assertion.
        act.supportFragmentManager.beginTransaction().add(f, "des").commitNow()
        assertNull(f.pairUserBaseBean)
    }

    @Test
    fun searchPostsToTheListPathAndCopiesAnAnswer() {
        // The content extra is the search term, and the header repeats it in quotes.
        val intent = Intent(app, LoveSearchActivity::class.java).putExtra("content", "选择")
        val search = Robolectric.buildActivity(LoveSearchActivity::class.java, intent).setup().get()
        val root = search.window.decorView
        TestEnv.waitFor { text(root, R.id.answer_content) == "关于“选择”的所有回答" }
        val list = search.findViewById<RecyclerView>(R.id.answer_list)
        // Row 0 repeats the search term, and the answers follow it.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("选择", text(row(list, 0), R.id.content))
        // love/content/list keeps the stored order; the hot list would put the hotter answer first
        val answer = row(list, 1)
        assertEquals(st.loveQa[0].get("replayContent").asString, text(answer, R.id.content))
        // A long press copies the answer text to the clipboard and shows a toast.
        answer.performLongClick()
        TestEnv.settle(100)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text(answer, R.id.content), clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun speedWizardSavesProfileAndCriteriaThenMatchesAndSubmits() {
        val me = user("13900000702", 0)
        val speed = Robolectric.buildActivity(SpeedActivity::class.java).setup().get()
        val root = speed.window.decorView
        TestEnv.settle(100)
        // Moves to the profile step, which fills in from the server record; age 30 is shown as
        // 30岁.
        root.findViewById<View>(R.id.speed_start_next).performClick()
        TestEnv.waitFor { root.findViewById<TextView>(R.id.my_apply_age)?.text == "30岁" }
        // Position 25 of the weight picker shows as 65kg. Moving on saves weight 65 to the server.
        choose(root, R.id.my_apply_weight, 25)
        assertEquals("65kg", text(root, R.id.my_apply_weight))
        root.findViewById<View>(R.id.speed_my_next).performClick()
        TestEnv.waitFor { root.findViewById<View>(R.id.target_Age_mini) != null }
        assertEquals("65", me.profile.get("weight").asString)

        // with no maximum age chosen yet the minimum-age picker offers the whole range
        assertEquals("18", choose(root, R.id.target_Age_mini, 0))
        choose(root, R.id.target_Age_max, 42)
        choose(root, R.id.target_Height_mini, 0)
        choose(root, R.id.target_Height_max, 50)
        choose(root, R.id.target_Wight_mini, 0)
        choose(root, R.id.target_Wight_max, 60)
        // Position 42 of the maximum-age picker shows as 60岁.
        assertEquals("60岁", text(root, R.id.target_Age_max))
        root.findViewById<View>(R.id.speed_target_next).performClick()
        // Matching runs after the criteria are saved, and up to eight seconds are allowed for a
        // matched name to appear.
        TestEnv.waitFor(8000) { root.findViewById<View>(R.id.pair_name)?.isShown == true }
        // The server stores the minimum age under the key mixAge and the maximum height as the
        // string 200.
        assertEquals(18, me.mate.get("mixAge").asInt)
        assertEquals("200", me.mate.get("maxHeight").asString)

        val shown = text(root, R.id.pair_name)
        // Continuing records a new dating from this user to the person shown and opens its detail
        // with Active set.
        root.findViewById<View>(R.id.pair_continue).performClick()
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val d = st.datings.last()
        assertEquals(me.id, d.fromUserId)
        assertEquals(st.user(d.toUserId).nick(), shown)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SpeedDetailActivity::class.java.name, next.component?.className)
        assertEquals(d.id, next.getIntExtra("Id", 0))
        assertTrue(next.getBooleanExtra("Active", false))
    }

    @Test
    fun noMatchShowsTheEmptyState() {
        val me = user("13900000703", 0)
        // With only ages 59 to 60 allowed, no candidate is found, and the pairing step shows its
        // empty tip.
        me.mate = JsonObject().apply { addProperty("mixAge", 59); addProperty("maxAge", 60) }
        val speed = Robolectric.buildActivity(SpeedActivity::class.java).setup().get()
        // addFragment goes straight to the pairing step without the earlier wizard pages.
        speed.addFragment(PairFragment())
        val root = speed.window.decorView
        TestEnv.waitFor(8000) { root.findViewById<View>(R.id.speed_Tip)?.isShown == true }
        assertEquals("亲，您的条件太完美啦！\n暂时没有速配到合适的TA呢~", text(root, R.id.speed_Tip))
        // No dating is recorded when nothing matched.
        assertFalse(st.datings.any { it.fromUserId == me.id })
    }

    /**
     * Opens d's detail with Active true and SeeState 2, checks the partner's name, taps connect
     * and waits for the confirm dialog.
     */
    private fun detail(d: State.Dating): SpeedDetailActivity {
        val intent = Intent(app, SpeedDetailActivity::class.java)
            .putExtra("Active", true).putExtra("Id", d.id).putExtra("SeeState", 2)
        val act = Robolectric.buildActivity(SpeedDetailActivity::class.java, intent).setup().get()
        TestEnv.waitFor { act.findViewById<View>(R.id.pair_connect).visibility == View.VISIBLE }
        assertEquals(st.user(d.toUserId).nick(), act.findViewById<TextView>(R.id.pair_name).text.toString())
        act.findViewById<View>(R.id.pair_connect).performClick()
        TestEnv.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.paired_confirm_tip) != null }
        return act
    }

    /**
     * Checks the fee quoted in the confirm dialog, then proceeds.
     */
    private fun confirm(fee: String) {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.paired_confirm_tip).text.contains("情感服务费为：${fee}元/次"))
        dialog.findViewById<View>(R.id.paired_confirm_next).performClick()
    }

    @Test
    fun firstConsultIsFreeAndAssignsATeacher() {
        val me = user("13900000704", 0)
        val d = dating(me, 1003)
        detail(d)
        // The first consult quotes a fee of 0.
        confirm("0")
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val paid = TestEnv.startNext(PaySuccessActivity::class.java)
        assertEquals("首次情感服务免费", text(paid.window.decorView, R.id.paired_pay_result))
        val tip = text(paid.window.decorView, R.id.paired_pay_tip)
        // The tip names the teacher the server assigned to d, and the word 老师 must not appear
        // twice in a row.
        assertTrue(tip.startsWith("系统已分配${st.teachers.first { it.userId == d.teacherId }.userName}老师为您服务"))
        assertFalse(tip.contains("老师老师"))
        assertTrue(me.freeConsultUsed)
        // After the free consult, the user's free use is spent and the dating's state is 2.
        assertEquals(2, d.state)
    }

    @Test
    fun unpaidConsultIsRefused() {
        val me = user("13900000705", 0)
        // Once the free consult is used up, the quoted fee is 68.
        me.freeConsultUsed = true
        val d = dating(me, 1001)
        val act = detail(d)
        confirm("68")
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Only create() is run on the payment result screen. A failed payment shows a toast and
        // starts nothing. The dating stays unpaid at state 1 and the detail screen stays open.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).create()
        TestEnv.settle(300)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(1, st.orders.first { it.userId == me.id }.status)
        assertEquals(0, d.payState)
        assertEquals(1, d.state)
        assertFalse(act.isFinishing)
    }

    @Test
    fun historyListsMyDatesAndOpensTheDetail() {
        val me = user("13900000706", 0)
        val d = dating(me, 1003)
        val history = Robolectric.buildActivity(SpeedHistoryActivity::class.java).setup().get()
        // Page 0 lists the datings this user started, and page 1 those they received.
        val pages = history.supportFragmentManager.fragments
        val mine = pages[0].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the single row to be bound with its name view, not only for the item count.
        TestEnv.waitFor { mine.adapter!!.itemCount == 1 && mine.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.history_name) != null }
        val item = row(mine, 0)
        assertEquals(st.user(1003).nick(), text(item, R.id.history_name))
        item.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SpeedDetailActivity::class.java.name, next.component?.className)
        assertEquals(d.id, next.getIntExtra("Id", 0))
        val received = pages[1].requireView().findViewById<RecyclerView>(R.id.recyclerView)
        TestEnv.waitFor { received.findViewHolderForAdapterPosition(0) != null }
        // With nothing received, the received list's first row is the empty tip.
        assertEquals("你还没有任何速配哦，\n快去寻找心仪的TA吧~", text(row(received, 0), R.id.tip_txt))
    }
}
