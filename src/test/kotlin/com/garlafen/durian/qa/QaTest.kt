/*
 * Exercises the Qa screens under Robolectric against the in-process server state: the Qa tab's
 * newest and hottest lists, topic pages with images, comments and replies, posting with picked
 * pictures, a posting ban, the user's own topics with unread markers and deletion, paging, and the
 * advisory form. Robolectric records started activities but does not run them, so tests take each
 * Intent with next() and build the target activity themselves. Where a flow needs a result, the
 * test hands it back with receiveResult. The view helpers walk whole trees to find rows by text,
 * and TestEnv.waitFor and settle let time pass until the asynchronous server answers show on
 * screen.
 */
package com.garlafen.durian.qa

import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.main.mine.advisory.RecorderActivity
import com.garlafen.durian.main.qa.FragmentQa
import com.garlafen.durian.main.qa.advisory.AdvisoryActivity
import com.garlafen.durian.main.qa.my.MyQaActivity
import com.garlafen.durian.main.qa.send.SendQaActivity
import com.garlafen.durian.main.qa.topic.TopicActivity
import com.garlafen.durian.photo.PreviewActivity
import com.garlafen.durian.server.State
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The backend stand-in's state lives for the whole run, so each test reads it before it acts. */
@RunWith(RobolectricTestRunner::class)
class QaTest {
    /**
     * These are getters rather than stored values, so each use reads the current application and
     * the server state as it is at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val state get() = TestEnv.server.state

    @Before
    fun setUp() {
        TestEnv.setUp()
    }

    /**
     * Depth-first, with each parent before its children, so first() finds the outermost and
     * earliest match; a view that is not a group gives a one-element list.
     */
    private fun View.all(): List<View> =
        if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

    private fun View.texts() = all().filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * first throws when no TextView has exactly this text, so a missing button fails the test at
     * once instead of waiting.
     */
    private fun View.byText(text: String) = all().first { it is TextView && it.text.toString() == text }

    /**
     * findContainingItemView climbs from the matched text to the list's direct child row; !! fails
     * if the text lies outside any row.
     */
    private fun RecyclerView.rowOf(text: String) = findContainingItemView(byText(text))!!

    /**
     * getChildAt counts laid-out children, so i is a position on screen, not in the adapter; the
     * result is null while the row or its TextView is absent, which keeps a waitFor polling.
     */
    private fun RecyclerView.row(i: Int, id: Int) = getChildAt(i)?.findViewById<TextView>(id)?.text?.toString()

    /** A finger's tap: the comment send button answers only to touches. */
    private fun View.touch() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        .forEach { dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }

    /**
     * nextStartedActivity takes the Intent off Robolectric's queue, so each call gives the next
     * start, or null when there is none.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    private fun toast(text: String) = TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun openQaTab(): Pair<MainActivity, FragmentQa> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the main pager is the Qa tab; settle gives its fragment time to attach, and
        // single() fails if there is no FragmentQa or more than one.
        main.findViewById<ViewPager>(R.id.main_pager).currentItem = 1
        TestEnv.settle(200)
        return main to main.supportFragmentManager.fragments.filterIsInstance<FragmentQa>().single()
    }

    /**
     * Tab 0 is the newest list and tab 1 the hottest, as the first test checks; requireView throws
     * if that page has no view yet.
     */
    private fun FragmentQa.list(tab: Int): RecyclerView = fragments[tab].requireView().findViewById(R.id.qa_list)

    private fun topic(id: Int) = Robolectric.buildActivity(TopicActivity::class.java,
        Intent(app, TopicActivity::class.java).putExtra("topicID", id)).setup().get()

    @Test
    fun tabListsNewestAndHottestAndOpensTopic() {
        TestEnv.login("13800000001")
        // The newest topic is the one with the largest id.
        val newest = state.topics.maxByOrNull { it.id }!!
        // The hottest topic has the most comments, with ties going to the larger id: two topics
        // with 5 comments each and ids 3001 and 3004 give 3004.
        val hottest = state.topics.maxWithOrNull(compareBy({ it.comments.size }, { it.id }))!!
        val (_, qa) = openQaTab()
        TestEnv.waitFor {
            qa.list(0).row(0, R.id.qa_list_content) == newest.content && qa.list(1).row(0, R.id.qa_list_content) == hottest.content
        }
        assertEquals("${hottest.comments.size}", qa.list(1).row(0, R.id.qa_list_comment))
        qa.list(0).getChildAt(0).performClick()
        assertEquals(newest.id, next().getIntExtra("topicID", 0))
    }

    @Test
    fun topicImageOpensPreviewAtTappedPosition() {
        // Seeded topic 3002 is expected to show two images; tapping the second must open the
        // preview at position 2 of 2, with its delete button hidden.
        val images = topic(3002).findViewById<RecyclerView>(R.id.topic_list_imgs)
        TestEnv.waitFor { images.childCount == 2 }
        images.getChildAt(1).performClick()
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, next()).setup().get()
        assertEquals("2/2", preview.title.toString())
        assertEquals(View.GONE, preview.findViewById<View>(R.id.preview_delete).visibility)
    }

    @Test
    fun postingBanShowsServerMessage() {
        TestEnv.login("13800000004")
        val (main, _) = openQaTab()
        // The account logged in above is expected to be barred from posting, so the server's
        // message comes back as a toast and no activity is started.
        main.findViewById<View>(R.id.toolbar).byText("发布").performClick()
        toast("您已被禁止发布问答")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun postTopicWithPicturesShowsAtTopOfNewest() {
        TestEnv.login("13800000001")
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // The three files give the picker something to list; their three bytes are not a real
        // image.
        listOf("a.png", "b.png", "c.png").forEach { File(pictures, it).writeBytes(byteArrayOf(1, 2, 3)) }
        val (main, qa) = openQaTab()
        main.findViewById<View>(R.id.toolbar).byText("发布").performClick()
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val sendIntent = next()
        val send = Robolectric.buildActivity(SendQaActivity::class.java, sendIntent).setup().get()
        val grid = send.findViewById<RecyclerView>(R.id.qa_add_img)

        // With no pictures yet, cell 0 opens the picker; after the three are confirmed, the grid
        // holds 4 cells: three pictures plus the add cell.
        grid.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picks = dialog.window!!.decorView.all().filterIsInstance<ListView>().single()
        (0..2).forEach { picks.performItemClick(null, it, 0L) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestEnv.settle(100)
        assertEquals(4, grid.adapter!!.itemCount)

        // Cell 0 is now a picture, so the tap opens the preview instead of the picker.
        grid.getChildAt(0).performClick()
        val previewIntent = next()
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, previewIntent).setup().get()
        preview.findViewById<View>(R.id.preview_delete).performClick()
        // The preview's result is handed back to the send screen by hand; after the deletion the
        // grid shows one cell fewer.
        shadowOf(send).receiveResult(previewIntent, shadowOf(preview).resultCode, shadowOf(preview).resultIntent)
        assertEquals(3, grid.adapter!!.itemCount)

        send.findViewById<EditText>(R.id.qa_input).setText("周末相亲穿什么？")
        send.findViewById<View>(R.id.qa_send).performClick()
        // The send screen finishes only after the server has accepted the topic; last() in the
        // topic list is then the new one, which carries the two pictures left after the deletion.
        TestEnv.waitFor(10000) { send.isFinishing }
        val posted = state.topics.last()
        assertEquals("周末相亲穿什么？", posted.content)
        assertEquals(2, posted.images.size)

        // Result code 233, returned as the send screen's result, is expected to make the tab
        // reload, which puts the new topic at the top of the newest list.
        shadowOf(main).receiveResult(sendIntent, 233, null)
        TestEnv.waitFor { qa.list(0).row(0, R.id.qa_list_content) == "周末相亲穿什么？" }
    }

    @Test
    fun postedResultAfterRecreateRefreshesNewest() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<ViewPager>(R.id.main_pager).currentItem = 1
        TestEnv.settle(200)
        // After recreate, the FragmentQa that is found is the restored one, and it must still
        // answer code 233 by loading the newest topic.
        val main = controller.recreate().get()
        TestEnv.settle(200)
        val qa = main.supportFragmentManager.fragments.filterIsInstance<FragmentQa>().single()
        qa.onActivityResult(233, 233, null)
        TestEnv.waitFor { qa.list(0).row(0, R.id.qa_list_content) == state.topics.maxByOrNull { it.id }!!.content }
    }

    @Test
    fun commentAndReplyOnTopic() {
        TestEnv.login("13800000001")
        val seeded = state.topics.first { it.id == 3001 }
        val count = seeded.comments.size
        // This is the unread count that user 1002 has for topic 3001, or 0 when there is no key;
        // the test expects the comment and the reply to add one each.
        val unread = state.user(1002).pushUnread["3001"] ?: 0
        val topic = topic(3001)
        val comments = topic.findViewById<RecyclerView>(R.id.topic_comment_list)
        TestEnv.waitFor { comments.childCount == count }
        assertEquals(seeded.content, topic.findViewById<TextView>(R.id.topic_content).text.toString())
        assertEquals("2024-05-01", topic.findViewById<TextView>(R.id.topic_time).text.toString())
        // User 1001 is expected not to own topic 3001, so the delete button stays hidden; on the
        // user's own topic in the MyQa test it shows.
        assertEquals(View.GONE, topic.findViewById<View>(R.id.delete).visibility)

        val input = topic.findViewById<EditText>(R.id.topic_comment_input)
        input.setText("去公园散步也不错")
        topic.findViewById<View>(R.id.topic_comment_send).touch()
        TestEnv.waitFor {
            comments.row(0, R.id.topic_comment_content) == "去公园散步也不错" &&
                topic.findViewById<TextView>(R.id.topic_comment_count).text.toString() == "所有评论   ${count + 1}条"
        }
        // The newest comment is row 0, and a comment made just now shows 刚刚 as its time.
        assertEquals("刚刚", comments.row(0, R.id.topic_comment_time))

        // Tapping another user's comment turns the input into a reply to that author; the reply is
        // then sent with an @name prefix and toUserId set to that user.
        comments.rowOf("@小榴 好主意，谢谢建议").performClick()
        assertEquals("回复 @阿强", input.hint.toString())
        input.setText("不客气")
        topic.findViewById<View>(R.id.topic_comment_send).touch()
        TestEnv.waitFor { comments.row(0, R.id.topic_comment_content) == "@阿强 不客气" }
        // itemCount, not childCount, is checked because laid-out rows can be fewer than the
        // adapter's items; the two new entries make count + 2.
        assertEquals(count + 2, comments.adapter!!.itemCount)
        assertEquals(1002, seeded.comments.last().toUserId)
        assertEquals(unread + 2, state.user(1002).pushUnread["3001"])
    }

    @Test
    fun myQaShowsNewReplyThenDeletingTopicLeavesList() {
        TestEnv.login("13800000001")
        // nextId gives an id that no topic in the state uses yet, so this topic does not clash
        // with the seed.
        val mine = State.Topic().apply { id = state.nextId(); userId = 1001; content = "这条会被删除"; time = "2024-06-01 10:00:00" }
        state.topics.add(mine)
        // The key is the topic id as a string; an unread value here is what is expected to light
        // the tab dot and the row's notice.
        state.user(1001).pushUnread["${mine.id}"] = 1
        val my = Robolectric.buildActivity(MyQaActivity::class.java).setup().windowFocusChanged(true).get()
        val page = my.supportFragmentManager.fragments[0].requireView() as SmartRefreshLayout
        val list = page.findViewById<RecyclerView>(R.id.qa_list)
        val dots = my.findViewById<ViewGroup>(R.id.qa_tab_dot)
        TestEnv.waitFor { list.texts().contains(mine.content) && dots.childCount > 0 }
        assertEquals(View.VISIBLE, dots.getChildAt(0).visibility)
        val row = list.rowOf(mine.content)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.qa_list_notice).visibility)

        row.performClick()
        val topic = Robolectric.buildActivity(TopicActivity::class.java, next()).setup().get()
        TestEnv.waitFor { topic.findViewById<View>(R.id.delete).visibility == View.VISIBLE }
        // Opening the topic is expected to clear the user's unread entry on the server.
        assertFalse(state.user(1001).pushUnread.containsKey("${mine.id}"))
        topic.findViewById<View>(R.id.delete).performClick()
        assertEquals("确认删除吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_next).performClick()
        TestEnv.waitFor { topic.isFinishing }
        assertFalse(state.topics.contains(mine))

        // The deleted topic is not expected to drop out of the list until the list is refreshed.
        page.autoRefresh()
        TestEnv.waitFor { !list.texts().contains(mine.content) }
    }

    @Test
    fun topicListPagesUntilAnEmptyPage() {
        // The 22 extra topics push the list past the first page of 20. If, say, 3 topics were
        // seeded, the total is 25: one load-more brings the other 5, and the next request gets an
        // empty page.
        val added = (1..22).map { i ->
            State.Topic().apply { id = state.nextId(); userId = 1003; content = "话题$i"; time = "2024-06-01 10:00:00" }
        }
        state.topics.addAll(added)
        try {
            val total = state.topics.size
            val (_, qa) = openQaTab()
            val refresh = qa.fragments[0].requireView() as SmartRefreshLayout
            TestEnv.waitFor { qa.list(0).adapter!!.itemCount == 20 }
            // autoLoadMore starts a load only when the layout is idle, loading more is enabled and
            // no-more-data is unset; settle lets the previous load finish.
            TestEnv.settle(1000)
            assertTrue(refresh.autoLoadMore())
            TestEnv.waitFor { qa.list(0).adapter!!.itemCount == total }
            TestEnv.settle(1000)
            assertTrue(refresh.autoLoadMore())
            TestEnv.settle(1500)
            assertEquals(total, qa.list(0).adapter!!.itemCount)
            // After the empty page, the layout is marked as having no more data, so autoLoadMore
            // refuses.
            assertFalse(refresh.autoLoadMore())
        } finally {
            // The added topics are removed in finally, so that later tests see the same topic list
            // even if an assertion here fails.
            state.topics.removeAll(added)
        }
    }

    @Test
    fun counselNeedsQuestionAndPhoneThenOpensRecords() {
        TestEnv.login("13800000001")
        val advisory = Robolectric.buildActivity(AdvisoryActivity::class.java).setup().get()
        val submit = advisory.findViewById<View>(R.id.single_next)
        // Each missing field gives its own toast: the question is checked first, then the phone
        // number.
        submit.performClick()
        toast("请写下您的单身问题")
        advisory.findViewById<EditText>(R.id.single_question).setText("总是遇不到合适的人")
        submit.performClick()
        toast("请输入手机号")
        advisory.findViewById<EditText>(R.id.single_phone).setText("13912345678")
        submit.performClick()
        TestEnv.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("问题提交成功，稍后情感老师将会与您联系",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_tip_msg).text.toString())
        assertEquals("13912345678", state.counsels.last().phone)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_tip_next).performClick()
        // Confirming the success dialog opens RecorderActivity and closes the form.
        assertEquals(RecorderActivity::class.java.name, next().component?.className)
        assertTrue(advisory.isFinishing)
    }
}
