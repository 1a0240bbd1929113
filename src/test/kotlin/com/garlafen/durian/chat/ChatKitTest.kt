/*
 * Drives the chat kit's group, channel, chat room, friend request and PC session screens under
 * Robolectric against seeded chat data. Each test logs in a numbered user through TestEnv, builds
 * or opens an activity, clicks views and menu items, and then checks both the rendered text and
 * the state read back from ChatManager. Most helpers drain the main looper after acting, so posted
 * callbacks, dialogs and started activities are in place before any assertion. Activities that one
 * screen starts from another are picked up through next, so a test must trigger the start before
 * calling it. The group tests share groupInfo, which opens the seeded group conversation and its
 * info pane.
 */
package com.garlafen.durian.chat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.brimetec.chat.kit.R
import cn.brimetec.chat.kit.channel.ChannelInfoActivity
import cn.brimetec.chat.kit.channel.CreateChannelActivity
import cn.brimetec.chat.kit.chatroom.ChatRoomListActivity
import cn.brimetec.chat.kit.contact.newfriend.FriendRequestListActivity
import cn.brimetec.chat.kit.contact.newfriend.InviteFriendActivity
import cn.brimetec.chat.kit.conversation.ConversationActivity
import cn.brimetec.chat.kit.group.GroupInfoActivity
import cn.brimetec.chat.kit.group.SetGroupAnnouncementActivity
import cn.brimetec.chat.kit.group.SetGroupNameActivity
import cn.brimetec.chat.kit.pc.PCSessionActivity
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager
import com.garlafen.durian.TestEnv
import com.garlafen.durian.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The kit's group, channel, chat room, friend and PC screens on the chat stand-in's seed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ChatKitTest {
    /**
     * Both are getters, so every access calls ChatManager.Instance() and getGroupInfo again; the
     * assertions on hike therefore read the group after each edit rather than a snapshot taken
     * when the test class was built.
     */
    private val im get() = ChatManager.Instance()
    private val hike get() = im.getGroupInfo("g_hike")

    /**
     * Runs the tasks queued on the main looper, so that work posted by a click, a menu item or a
     * lifecycle step has finished before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(v: View) {
        v.performClick()
        idle()
    }

    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id))
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    /**
     * Searching from the decor view reaches any view in the window, including views that fragments
     * add.
     */
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)
    /**
     * The item comes from the toolbar's own menu, so its enabled and visible flags are the ones
     * the activity last set.
     */
    private fun menu(a: Activity, id: Int) = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)
    /**
     * Returns whichever dialog was shown most recently, so the caller must have just opened one;
     * the cast fails if that dialog is not an AppCompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun choose(position: Int) {
        // Simulates a tap on the list row at position in the latest dialog; for example, choose(2)
        // picks the third entry.
        dialog().listView.performItemClick(null, position, position.toLong())
        idle()
    }

    /**
     * Takes the activity that TestEnv.startNext hands back and then idles the looper, so the
     * caller must already have triggered the start.
     */
    private fun <T : Activity> next(cls: Class<T>): T = TestEnv.startNext(cls).also { idle() }

    /** The seeded group's conversation with its info shown over it. */
    private fun groupInfo(): Pair<ActivityController<ConversationActivity>, View> {
        val intent = Intent().putExtra("conversation", Conversation(Conversation.ConversationType.Group, "g_hike", 0))
        val ctl = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup()
        idle()
        // The info pane opens from the toolbar menu item rather than from an intent.
        shadowOf(ctl.get()).clickMenuItem(R.id.kit_menu_conversation_info)
        idle()
        // The controller is returned so tests can pause, resume or check whether the activity is
        // finishing; the view is the scroll container that holds the info rows.
        return ctl to ctl.get().findViewById(R.id.contentNestedScrollView)
    }

    @Test
    fun groupInfoRenamesAnnouncesAndQuits() {
        TestEnv.login("13800000001")
        val (ctl, info) = groupInfo()
        assertEquals("群聊名称：周末徒步群", text(info, R.id.groupNameOptionItemView))

        click(info.findViewById(R.id.groupNameOptionItemView))
        val name = next(SetGroupNameActivity::class.java)
        // A name of only spaces leaves the done item disabled, yet the click on the next lines
        // still goes through and must end with a toast and an unchanged group name.
        name.findViewById<EditText>(R.id.nameEditText).setText("  ")
        assertFalse(menu(name, R.id.kit_menu_done).isEnabled)
        shadowOf(name).clickMenuItem(R.id.kit_menu_done)
        assertEquals("群聊名称不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals("周末徒步群", hike.name)
        name.findViewById<EditText>(R.id.nameEditText).setText("周日徒步群")
        assertTrue(menu(name, R.id.kit_menu_done).isEnabled)
        shadowOf(name).clickMenuItem(R.id.kit_menu_done)
        assertEquals("周日徒步群", hike.name)

        click(info.findViewById(R.id.groupNoticeLinearLayout))
        val notice = next(SetGroupAnnouncementActivity::class.java)
        notice.findViewById<EditText>(R.id.announcementEditText).setText("周六8点东门集合")
        shadowOf(notice).clickMenuItem(R.id.kit_menu_done)
        assertEquals("周六8点东门集合", hike.announcement)

        click(info.findViewById(R.id.markGroupSwitchButton))
        assertTrue(im.isFavGroup("g_hike"))
        // Pausing and resuming makes the info pane show the group again, so these checks prove
        // that the new name and announcement are displayed and not only stored.
        ctl.pause().resume()
        assertEquals("群聊名称：周日徒步群", text(info, R.id.groupNameOptionItemView))
        assertEquals("周六8点东门集合", text(info, R.id.groupNoticeTextView))

        click(info.findViewById(R.id.quitButton))
        // Quitting takes effect only after the confirmation dialog's positive button; the group
        // then loses the logged-in member im1001, its conversation disappears, and the screen
        // finishes.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertFalse(hike.members.contains("im1001"))
        assertFalse(im.conversationList.any { it.conversation.target == "g_hike" })
        assertTrue(ctl.get().isFinishing)
    }

    @Test
    fun managerChangesSettingsMemberSeesNoManage() {
        TestEnv.login("13800000001")
        val info = groupInfo().second
        click(info.findViewById(R.id.groupManageOptionItemView))
        // The management rows are read through rootView because they are outside the info scroll
        // view.
        click(info.rootView.findViewById(R.id.joinOptionItemView))
        // Picking the third entry of the join dialog sets joinType to 2 and changes the row's
        // label.
        choose(2)
        assertEquals(2, hike.joinType)
        assertEquals("加群方式：仅管理员可邀请", text(info.rootView, R.id.joinOptionItemView))
        click(info.rootView.findViewById(R.id.muteOptionItemView))
        choose(0)
        assertTrue(hike.mute)
        click(info.rootView.findViewById(R.id.managerOptionItemView))
        // Confirming the manager dialog ends with the toast checked below, not with a change to
        // the group.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("只有群主可以设置管理员", ShadowToast.getTextOfLatestToast())

        // Logging in as another seeded user and opening the same group shows that the manage row
        // is hidden for that account.
        TestEnv.login("13800000002")
        val member = groupInfo().second
        assertEquals(View.GONE, member.findViewById<View>(R.id.groupManageOptionItemView).visibility)
    }

    @Test
    fun groupCardJoinsThenEnters() {
        TestEnv.login("13800000004")
        val card = Robolectric.buildActivity(GroupInfoActivity::class.java, Intent().putExtra("groupId", "g_hike")).setup().get()
        // Before joining, the card shows the member count of 3 in parentheses and a join button
        // for this non-member.
        assertEquals("周末徒步群（3人）", text(card, R.id.groupNameTextView))
        assertEquals("加入群聊", text(card, R.id.actionButton))
        // One click adds im1004 to the group and then opens the group's conversation.
        click(card, R.id.actionButton)
        assertTrue(hike.members.contains("im1004"))
        assertEquals("周末徒步群", next(ConversationActivity::class.java).title)
    }

    @Test
    fun channelFollowsTogglesBackAndIsCreated() {
        TestEnv.login("13800000001")
        val ch = Robolectric.buildActivity(ChannelInfoActivity::class.java, Intent().putExtra("channelId", "ch_news")).setup().get()
        assertEquals("榴莲小报", text(ch, R.id.channelNameTextView))
        // The follow button toggles: each click flips both isListenedChannel and the button label.
        click(ch, R.id.followChannelButton)
        assertTrue(im.isListenedChannel("ch_news"))
        assertEquals("取消关注", text(ch, R.id.followChannelButton))
        click(ch, R.id.followChannelButton)
        assertFalse(im.isListenedChannel("ch_news"))
        assertEquals("关注频道", text(ch, R.id.followChannelButton))

        val create = Robolectric.buildActivity(CreateChannelActivity::class.java).setup().get()
        idle()
        create.findViewById<EditText>(R.id.channelNameTextInputEditText).setText("徒步路线")
        // A name alone leaves done disabled; it turns enabled once the description is filled in as
        // well.
        assertFalse(menu(create, R.id.kit_menu_done).isEnabled)
        create.findViewById<EditText>(R.id.channelDescTextInputEditText).setText("每周一条好路线")
        shadowOf(create).clickMenuItem(R.id.kit_menu_done)
        val created = next(ChannelInfoActivity::class.java)
        assertEquals("徒步路线", text(created, R.id.channelNameTextView))
        // single() fails if the search finds no channel or more than one, so this also checks that
        // exactly one channel has this name and that its owner is the creator.
        assertEquals("im1001", im.searchChannel("徒步路线").single().owner)
    }

    @Test
    fun chatRoomIsJoinedThenLeft() {
        TestEnv.login("13800000001")
        val rooms = Robolectric.buildActivity(ChatRoomListActivity::class.java).setup().get()
        assertEquals("聊天室二", text(rooms, R.id.chatRoomTextView_1))
        // The second text view shows room_2; tapping it joins the room, so memberCount becomes 1.
        click(rooms, R.id.chatRoomTextView_1)
        assertEquals(1, im.getChatRoomInfo("room_2").memberCount)
        // The list started the conversation for a result, and this test builds that activity
        // itself from the captured intent.
        val started = shadowOf(rooms).nextStartedActivityForResult
        val room = Robolectric.buildActivity(ConversationActivity::class.java, started.intent).setup().get()
        assertEquals("聊天室二", room.title)
        room.finish()
        // Delivering a cancelled result back to the list makes it leave the room, so memberCount
        // returns to 0.
        shadowOf(rooms).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(0, im.getChatRoomInfo("room_2").memberCount)
    }

    @Test
    fun friendRequestAcceptedAndOneSent() {
        TestEnv.login("13800000001")
        val friends = Robolectric.buildActivity(FriendRequestListActivity::class.java).setup().get()
        val list = friends.findViewById<RecyclerView>(R.id.friendRequestRecyclerView)
        // The request list fills asynchronously, so the test waits until exactly one row has been
        // laid out.
        TestEnv.waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("大伟", text(row, R.id.nameTextView))
        assertEquals("你好，我是大伟", text(row, R.id.introTextView))
        // Accepting shows the status text on the row and moves the requester's conversation to the
        // top of the list, with the request's intro as its last message digest.
        click(row.findViewById(R.id.acceptButton))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.acceptStatusTextView).visibility)
        val first = im.conversationList.first()
        assertEquals("im1004", first.conversation.target)
        assertEquals("你好，我是大伟", first.lastMessage.content.digest())

        val invite = Robolectric.buildActivity(InviteFriendActivity::class.java, Intent().putExtra("userId", "im1003")).setup().get()
        // The invite screen starts with the logged-in user's intro pre-filled; the clear button
        // empties it.
        assertEquals("我是小榴", text(invite, R.id.introTextView))
        click(invite, R.id.clearImageButton)
        assertEquals("", text(invite, R.id.introTextView))
        invite.findViewById<EditText>(R.id.introTextView).setText("周末一起徒步吧")
        shadowOf(invite).clickMenuItem(R.id.kit_menu_done)
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast())
        // Connecting as the recipient, then settling, lets the test read the received request and
        // check both sender and reason in one pair comparison.
        im.connect("im1003", "imtoken-1003")
        TestEnv.settle(100)
        val sent = im.incomingFriendRequests.first()
        assertEquals("im1001" to "周末一起徒步吧", sent.from to sent.reason)
    }

    @Test
    fun listMenuLeadsToScreensAndPcSessionIsLoggedOut() {
        TestEnv.login("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val nav = main.get().findViewById<BottomNavigationView>(com.garlafen.durian.R.id.main_nav)
        // The third bottom navigation item opens the chat tab.
        click(nav.findViewById(nav.menu.getItem(2).itemId))
        // The toolbar items exist only once the chat fragment's list is in the hierarchy.
        TestEnv.waitFor { main.get().findViewById<View>(R.id.conversationRecyclerView) != null }
        mapOf(R.id.kit_menu_chat_rooms to ChatRoomListActivity::class.java, R.id.kit_menu_new_friends to FriendRequestListActivity::class.java,
            R.id.kit_menu_create_channel to CreateChannelActivity::class.java).forEach { (item, cls) ->
            shadowOf(main.get()).clickMenuItem(item)
            // nextStartedActivity removes the intent it returns, so each pass checks only the
            // start made by its own click.
            assertEquals(cls.name, shadowOf(main.get()).nextStartedActivity.component?.className)
        }
        // The PC session item is visible here because the seeded data has a PC logged in for this
        // user.
        assertTrue(menu(main.get(), R.id.kit_menu_pc_session).isVisible)
        shadowOf(main.get()).clickMenuItem(R.id.kit_menu_pc_session)
        val pc = next(PCSessionActivity::class.java)
        assertEquals("Windows 电脑已登录", text(pc, R.id.descTextView))
        click(pc, R.id.muteImageView)
        // Tapping mute sets both the notification flag in ChatManager and the icon's selected
        // state.
        assertTrue(im.isMuteNotificationWhenPcOnline && pc.findViewById<View>(R.id.muteImageView).isSelected)
        click(pc, R.id.fileHelperImageView)
        assertEquals("文件传输助手", next(ConversationActivity::class.java).title)
        // Kicking the PC off clears pcOnlineInfo and closes the session screen.
        click(pc, R.id.kickOffPCButton)
        assertNull(im.pcOnlineInfo)
        assertTrue(pc.isFinishing)
        // After a pause and resume the main screen rebuilds its menu, and the PC session item is
        // now hidden.
        main.pause().resume()
        idle()
        assertFalse(menu(main.get(), R.id.kit_menu_pc_session).isVisible)
    }
}
