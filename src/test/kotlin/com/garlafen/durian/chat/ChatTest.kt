/*
 * Exercises the app's chat tab and conversation screen end to end under Robolectric against seeded
 * conversations. Tests log in through TestEnv, open MainActivity on its chat tab or a
 * ConversationActivity directly, and compare list rows and message rows with the seed, then read
 * ChatManager state to confirm that the views match it. The list and tip helpers pause and resume
 * MainActivity and then settle, because the tests read what the tab shows after the user returns
 * to it. One test logs out through TokenHelper.clean to show the tab falling back to its
 * logged-out tip.
 */
package com.garlafen.durian.chat

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.brimetec.chat.kit.conversation.ConversationActivity
import cn.wildfirechat.client.ConnectionStatus
import cn.wildfirechat.message.Message
import cn.wildfirechat.message.SoundMessageContent
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * A screen 2000dp tall lets every row in these lists be laid out at once, which rows relies on
 * when it compares childCount with n.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ChatTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val im get() = ChatManager.Instance()
    /**
     * The one-to-one conversation with im1002, used to open a conversation directly and to fetch
     * its messages.
     */
    private val peer2 = Conversation(Conversation.ConversationType.Single, "im1002", 0)

    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun rows(list: RecyclerView, n: Int): List<View> {
        // Waits for both counts because the adapter can report its items before the RecyclerView
        // has laid them out as child views.
        TestEnv.waitFor { list.adapter?.itemCount == n && list.childCount == n }
        return (0 until n).map { list.getChildAt(it) }
    }

    private fun chatTab(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val nav = main.get().findViewById<BottomNavigationView>(R.id.main_nav)
        // The third bottom navigation item is the chat tab.
        click(nav.findViewById(nav.menu.getItem(2).itemId))
        return main
    }

    /** The chat tab's conversation list after the user comes back to it. */
    private fun list(main: ActivityController<MainActivity>, n: Int): List<View> {
        main.pause().resume()
        TestEnv.settle(100)
        return rows(main.get().findViewById(R.id.conversationRecyclerView), n)
    }

    private fun names(rows: List<View>) = rows.map { text(it, R.id.conversationNameTextView) }

    private fun tip(main: ActivityController<MainActivity>): String? {
        main.pause().resume()
        TestEnv.settle(100)
        // Null when no tip view is present, which is the case while a user is logged in and the
        // list is shown.
        return main.get().findViewById<TextView>(R.id.tip)?.text?.toString()
    }

    @Test
    fun tipWhenLoggedOutListAfterLogin() {
        // Starts with no one logged in, so the tab shows its logged-out tip and a login button.
        TestEnv.setUp()
        val main = chatTab()
        assertEquals("当前未登录", tip(main))
        click(main.get().findViewById(R.id.login))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        TestEnv.login("13800000001")
        assertEquals(ConnectionStatus.ConnectionStatusConnected, im.connectionStatus)
        assertEquals("im1001", im.userId)
        // After login the four seeded conversations are listed with the group first; the second
        // row's digest carries a prefix for its meeting invite.
        val rows = list(main, 4)
        assertEquals(listOf("周末徒步群", "阿强", "小雅", "大伟"), names(rows))
        assertEquals("[会议邀请]周末出行讨论", text(rows[1], R.id.conversationDigestTextView))

        // Clearing the stored token also logs out the chat connection, and the tab returns to the
        // logged-out tip.
        TokenHelper.clean()
        TestEnv.settle(100)
        assertFalse(ChatHelper.isLoginIm())
        assertEquals(ConnectionStatus.ConnectionStatusLogout, im.connectionStatus)
        assertEquals("当前未登录", tip(main))
        TestEnv.login("13800000001")
        assertEquals("周末徒步群", names(list(main, 4))[0])
    }

    @Test
    fun sentTextShowsAndTopsTheList() {
        TestEnv.login("13800000001")
        val main = chatTab()
        // The fourth row is the conversation with the user named in the title check below.
        click(list(main, 4)[3])
        val act = TestEnv.startNext(ConversationActivity::class.java)
        assertEquals("大伟", act.title.toString())
        val messages = act.findViewById<RecyclerView>(R.id.messageRecyclerView)
        // The conversation starts with one message, so the sent text becomes the second row and
        // shows the single receipt icon.
        rows(messages, 1)
        act.findViewById<EditText>(R.id.inputEditText).setText("周六一起爬山吧")
        click(act.findViewById(R.id.sendButton))
        val row = rows(messages, 2)[1]
        assertEquals("周六一起爬山吧", text(row, R.id.contentTextView))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.singleReceiptImageView).visibility)
        act.finish()
        // Sending moves that conversation to the top of the list, with the new text as its digest.
        val top = list(main, 4)[0]
        assertEquals("大伟", text(top, R.id.conversationNameTextView))
        assertEquals("周六一起爬山吧", text(top, R.id.conversationDigestTextView))

        // Logging in as the recipient shows a single conversation named after the sender, with the
        // same text as its digest.
        TestEnv.login("13800000004")
        val mine = list(main, 1)[0]
        assertEquals("小榴", text(mine, R.id.conversationNameTextView))
        assertEquals("周六一起爬山吧", text(mine, R.id.conversationDigestTextView))
    }

    @Test
    fun messageRowsShowAndTheirTapsWork() {
        TestEnv.login("13800000001")
        val act = Robolectric.buildActivity(ConversationActivity::class.java,
            Intent(app, ConversationActivity::class.java).putExtra("conversation", peer2)).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.messageRecyclerView)
        val rows = rows(list, 8)
        assertEquals(listOf("Text", "Text", "Image", "File", "Audio", "Location", "Recall", "ConferenceInvite"),
            rows.map { list.getChildViewHolder(it).javaClass.simpleName.removeSuffix("MessageContentViewHolder") })
        assertEquals("阿强", text(rows[0], R.id.nameTextView))
        assertEquals("你好呀，周末有空吗？", text(rows[0], R.id.contentTextView))
        assertEquals("行程安排.txt", text(rows[3], R.id.fileNameTextView))
        assertEquals("1\"", text(rows[4], R.id.durationTextView))
        assertEquals("西湖断桥", text(rows[5], R.id.locationTitleTextView))
        assertEquals("你撤回了一条消息", text(rows[6], R.id.notificationTextView))
        assertEquals("周末出行讨论", text(rows[7], R.id.titleTextView))

        click(rows[2].findViewById(R.id.imageView))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // Tapping the file row starts a view intent for a local file whose content starts with the
        // seeded text; the start is posted, so the test waits for it.
        click(rows[3].findViewById(R.id.imageView))
        TestEnv.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(File(view.data!!.path!!).readText().startsWith("周六徒步行程"))

        val voice = im.getMessages(peer2, SoundMessageContent::class.java)[0]
        val path = Uri.parse((voice.content as SoundMessageContent).remoteUrl).path
        // Registering the voice file's path with a 1000 ms duration lets the shadow player prepare
        // and play it, and the create listener captures that player for the check below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        assertEquals(View.VISIBLE, rows[4].findViewById<View>(R.id.playStatusIndicator).visibility)
        click(rows[4].findViewById(R.id.audioContentLayout))
        assertTrue(player!!.isPlaying)
        assertEquals(View.GONE, rows[4].findViewById<View>(R.id.playStatusIndicator).visibility)
        // Playing hides the unplayed indicator and marks the message Played.
        assertEquals(Message.Status.Played, voice.status)

        // Re-editing a recalled message puts its text back into the input box.
        click(rows[6].findViewById(R.id.reeditTextView))
        assertEquals("我可能会晚到一点", act.findViewById<EditText>(R.id.inputEditText).text.toString())
    }

    @Test
    fun infoPinsSearchesAndClears() {
        TestEnv.login("13800000001")
        val main = chatTab()
        click(list(main, 4)[3])
        val act = TestEnv.startNext(ConversationActivity::class.java)
        shadowOf(act).clickMenuItem(R.id.kit_menu_conversation_info)
        TestEnv.settle(100)
        // Pinning this conversation is what puts it at the top of the list at the end of the test.
        click(act.findViewById(R.id.stickTopSwitchButton))

        click(act.findViewById(R.id.searchMessageOptionItemView))
        val box = act.findViewById<EditText>(R.id.editText)
        val results = act.findViewById<RecyclerView>(R.id.searchResultRecyclerView)
        box.setText("很高兴")
        rows(results, 1)
        click(act.findViewById(R.id.search_cancel))
        assertEquals("", box.text.toString())
        // Cancelling the search clears the box and empties the results.
        rows(results, 0)
        act.onBackPressed()
        TestEnv.settle(100)

        // Clearing the history empties the message list, and the list row keeps its place at the
        // top but shows an empty digest.
        click(act.findViewById(R.id.clearMessagesOptionItemView))
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast())
        act.onBackPressed()
        rows(act.findViewById(R.id.messageRecyclerView), 0)
        act.finish()
        val rows = list(main, 4)
        assertEquals(listOf("大伟", "周末徒步群", "阿强", "小雅"), names(rows))
        assertEquals("", text(rows[0], R.id.conversationDigestTextView))
    }

    @Test
    fun personalChatButtonOpensConversation() {
        TestEnv.login("13800000001")
        val page = Robolectric.buildActivity(PersonalActivity::class.java,
            Intent(app, PersonalActivity::class.java).putExtra(PersonalActivity.USER_ID, 1002)).setup().get()
        val chat = page.findViewById<View>(R.id.personal_chat)
        // The chat button's listener is set asynchronously, so the test waits for it before
        // clicking.
        TestEnv.waitFor { chat.hasOnClickListeners() }
        click(chat)
        assertEquals("开始聊天", ShadowToast.getTextOfLatestToast())
        val act = TestEnv.startNext(ConversationActivity::class.java)
        assertEquals("阿强", act.title.toString())
        // The opened conversation shows the same eight messages as peer2.
        rows(act.findViewById(R.id.messageRecyclerView), 8)
    }
}
