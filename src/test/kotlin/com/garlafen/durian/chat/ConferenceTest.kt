/*
 * Drives the conference screens under Robolectric and checks the results in two places: the
 * on-screen text and the state held by the engine singleton and the chat manager. Each test first
 * logs in as the same account, then builds a conversation or conference activity and clicks its
 * controls through the helpers below. Every helper that clicks or builds an activity drains the
 * main looper afterwards, so posted work has finished before the next assertion. Activities
 * started by the code under test are picked up with TestEnv.startNext. Invitations are sent by
 * choosing a name in the latest alert dialog.
 */
package com.garlafen.durian.chat

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.brimetec.chat.kit.R
import cn.brimetec.chat.kit.conversation.ConversationActivity
import cn.brimetec.chat.kit.voip.conference.ConferenceActivity
import cn.brimetec.chat.kit.voip.conference.CreateConferenceActivity
import cn.wildfirechat.avenginekit.AVEngineKit
import cn.wildfirechat.message.ConferenceInviteMessageContent
import cn.wildfirechat.model.Conversation
import cn.wildfirechat.remote.ChatManager
import com.garlafen.durian.TestEnv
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The conference screens against the engine stand-in's seed (conf_1, hosted by 阿强, with 小雅; it rings 小榴). */
@RunWith(RobolectricTestRunner::class)
class ConferenceTest {
    /**
     * A getter rather than a stored value, so each use reads AVEngineKit.Instance() at that moment
     * instead of keeping whatever instance existed when the test object was built.
     */
    private val engine get() = AVEngineKit.Instance()
    /**
     * The single chat with im1002 that conversation() opens; the first test expects the conference
     * invite to land in this chat.
     */
    private val peer = Conversation(Conversation.ConversationType.Single, "im1002", 0)

    @Before
    fun setUp() {
        // Runs before every test, so each one starts logged in; the participant and host checks
        // below expect that account to be im1001.
        TestEnv.login("13800000001")
    }

    /**
     * Runs the main looper's due tasks, so work posted by clicks and activity starts is done
     * before the caller asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Returns performClick's result, but only after the looper has been drained.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Reads the member name from each child of a container in child order, so an assertion checks
     * both who is shown and where; a child without a memberNameTextView makes findViewById return
     * null and the text read throws.
     */
    private fun names(a: Activity, id: Int) = a.findViewById<ViewGroup>(id).let { g ->
        (0 until g.childCount).map { g.getChildAt(it).findViewById<TextView>(R.id.memberNameTextView).text.toString() }
    }
    /**
     * Passes peer under the "conversation" extra, then idles so the screen's initial loading has
     * run.
     */
    private fun conversation() = Robolectric.buildActivity(ConversationActivity::class.java,
        Intent().putExtra("conversation", peer)).setup().get().also { idle() }
    /**
     * With no intent the screen gets no extras, and in these tests it shows whatever session the
     * engine currently holds.
     */
    private fun screen(intent: Intent? = null) =
        Robolectric.buildActivity(ConferenceActivity::class.java, intent).setup().get().also { idle() }
    /**
     * Picks name in the latest alert dialog and checks the confirmation toast. It then returns the
     * newest message in the single chat with uid, cast to an invite, so the caller can compare its
     * callId. A name that is not listed gives index -1 to clickOnItem, and a last message that is
     * not an invite fails the cast.
     */
    private fun invite(name: String, uid: String): ConferenceInviteMessageContent {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = shadowOf(dialog).items.map { it.toString() }
        shadowOf(dialog).clickOnItem(items.indexOf(name))
        idle()
        assertEquals("已邀请$name", ShadowToast.getTextOfLatestToast())
        return ChatManager.Instance().getMessages(Conversation(Conversation.ConversationType.Single, uid, 0)).last().content as ConferenceInviteMessageContent
    }

    @Test
    fun createsAudioConferenceFromConversation() {
        val chat = conversation()
        shadowOf(chat).clickMenuItem(R.id.kit_menu_create_conference)
        // Builds the activity that the menu click asked to start.
        val create = TestEnv.startNext(CreateConferenceActivity::class.java)
        create.findViewById<TextView>(R.id.conferenceTitleTextInputEditText).text = "周末计划"
        // A title alone leaves the create button disabled; it only enables once the description is
        // filled in too.
        assertFalse(create.findViewById<View>(R.id.createConferenceBtn).isEnabled)
        create.findViewById<TextView>(R.id.conferenceDescTextInputEditText).text = "商量路线"
        assertTrue(create.findViewById<View>(R.id.createConferenceBtn).isEnabled)
        // Toggling the switch makes the new session audio-only, as the session check below
        // confirms.
        click(create, R.id.audioOnlySwitch)
        click(create, R.id.createConferenceBtn)
        val s = engine.currentSession
        // Title, description, both flags and participants are compared as one list, so a mismatch
        // prints every field at once; the creator is the only participant.
        assertEquals(listOf("周末计划", "商量路线", true, false, listOf("im1001")), listOf(s.title, s.desc, s.audioOnly, s.audience, s.participants))
        // The invite goes to the chat the conference was created from and carries the new
        // session's id, with the creator as host.
        val sent = ChatManager.Instance().getMessages(peer).last().content as ConferenceInviteMessageContent
        assertEquals(listOf(s.callId, "im1001", "周末计划"), listOf(sent.callId, sent.host, sent.title))
        assertTrue(create.isFinishing)
        val call = TestEnv.startNext(ConferenceActivity::class.java)
        // An audio-only call lists its member in the audio grid.
        assertEquals(listOf("小榴"), names(call, R.id.audioContainerGridLayout))
    }

    @Test
    fun audioConferenceTogglesInvitesMinimizesAndHangsUp() {
        conversation()
        // Started directly on the engine, so the screen built next attaches to this session
        // without passing through the create screen.
        val s = engine.startConference("读书会", "每周一次", true, false)
        var call = screen()
        assertEquals("00:00", text(call, R.id.durationTextView))
        // Lets just over a second pass, enough for the duration label to tick once from 00:00 to
        // 00:01.
        TestEnv.settle(1100)
        assertEquals("00:01", text(call, R.id.durationTextView))
        // Each toggle is checked on the session and on the button's selected state, so the engine
        // and the UI must agree.
        click(call, R.id.speakerImageView)
        assertTrue(s.speakerOn && call.findViewById<View>(R.id.speakerImageView).isSelected)
        click(call, R.id.muteImageView)
        assertTrue(s.isAudioMuted && call.findViewById<View>(R.id.muteImageView).isSelected)
        // While the call is muted, the member's grid label carries a muted suffix. Unmuting clears
        // both the session flag and the button state.
        assertEquals(listOf("小榴(静音)"), names(call, R.id.audioContainerGridLayout))
        click(call, R.id.muteImageView)
        assertFalse(s.isAudioMuted || call.findViewById<View>(R.id.muteImageView).isSelected)
        click(call, R.id.addParticipantImageView)
        // An invite sent from inside the call carries this session's callId.
        assertEquals(s.callId, invite("大伟", "im1004").callId)
        // Minimizing finishes the screen but keeps the engine's session, so the next screen()
        // attaches to the same session again.
        click(call, R.id.minimizeImageView)
        assertTrue(call.isFinishing)
        assertEquals(s, engine.currentSession)
        call = screen()
        // Hanging up here finishes the screen, clears the current session and removes the
        // conference from the engine.
        click(call, R.id.hangupImageView)
        assertTrue(call.isFinishing)
        assertNull(engine.currentSession)
        assertNull(engine.getConference(s.callId))
    }

    @Test
    fun videoConferenceFocusesAndToggles() {
        // Joining the seeded conference makes it current. Its host fills the focus container and
        // the other members fill the grid.
        val s = engine.joinConference("conf_1")
        val call = screen()
        val focus = call.findViewById<ViewGroup>(R.id.focusVideoContainerFrameLayout)
        assertEquals("阿强", focus.getChildAt(0).findViewById<TextView>(R.id.memberNameTextView).text)
        assertEquals(listOf("小雅", "小榴"), names(call, R.id.videoContainerGridLayout))
        // Clicking a grid tile swaps that member with the focused one in place. For example, after
        // clicking tile 0 the former focus member sits at index 0 and the second tile is
        // unchanged.
        call.findViewById<ViewGroup>(R.id.videoContainerGridLayout).getChildAt(0).performClick()
        assertEquals(listOf("阿强", "小榴"), names(call, R.id.videoContainerGridLayout))
        click(call, R.id.muteImageView)
        assertTrue(s.isAudioMuted && call.findViewById<View>(R.id.muteImageView).isSelected)
        click(call, R.id.videoImageView)
        assertTrue(s.videoMuted && call.findViewById<View>(R.id.videoImageView).isSelected)
        // The session starts on the front camera, so one switch turns frontCamera false and shows
        // the rear-camera toast.
        click(call, R.id.switchCameraImageView)
        assertFalse(s.frontCamera)
        assertEquals("已切换到后置摄像头", ShadowToast.getTextOfLatestToast())
        click(call, R.id.shareScreenImageView)
        assertTrue(s.screenSharing)
        assertEquals("开始共享屏幕", ShadowToast.getTextOfLatestToast())
        click(call, R.id.addParticipantImageView)
        // Only one candidate is offered here, and inviting it sends an invite carrying conf_1's
        // id.
        assertEquals(listOf("大伟"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
        assertEquals("conf_1", invite("大伟", "im1004").callId)
        // Hanging up leaves the joined conference without ending it, and its participant list
        // drops back to the two members it had before.
        click(call, R.id.hangupImageView)
        assertNull(engine.currentSession)
        assertEquals(listOf("im1002", "im1003"), engine.getConference("conf_1").participants)
    }

    @Test
    fun incomingInvitationsAreAcceptedOrDeclined() {
        // The seed rings the current user, so exactly one notification is expected; single() fails
        // if there are none or more than one.
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val rung = shadowOf(manager).allNotifications.single()
        // Opens the screen with the intent stored inside the notification's PendingIntent, as
        // tapping the notification would.
        val call = screen(shadowOf(rung.contentIntent).savedIntent)
        // The ringing screen shows the inviter and the conference title on two lines.
        assertEquals("阿强 邀请你加入视频会议\n周末出行讨论", text(call, R.id.invitorTextView))
        // The grid holds two entries, matching the two members present before this user accepts.
        assertEquals(2, call.findViewById<RecyclerView>(R.id.participantGridView).adapter!!.itemCount)
        click(call, R.id.acceptImageView)
        val s = engine.currentSession
        assertEquals(listOf("conf_1", AVEngineKit.CallState.Connected), listOf(s.callId, s.state))
        // Accepting appends the current user after the existing members.
        assertEquals(listOf("im1002", "im1003", "im1001"), s.participants)
        assertEquals(listOf("小雅", "小榴"), names(call, R.id.videoContainerGridLayout))
        click(call, R.id.hangupImageView)

        // Second round: the user has left, and a fresh invite from im1003 made through the engine
        // starts the ringing screen again.
        conversation()
        engine.invite("conf_1", "im1003", "im1001")
        val again = TestEnv.startNext(ConferenceActivity::class.java).also { idle() }
        assertEquals("小雅 邀请你加入视频会议\n周末出行讨论", text(again, R.id.invitorTextView))
        // On a ringing screen the hang-up button declines. The session object returns to Idle and
        // keeps only the two other members.
        click(again, R.id.hangupImageView)
        assertTrue(again.isFinishing)
        assertEquals(AVEngineKit.CallState.Idle, s.state)
        assertEquals(listOf("im1002", "im1003"), s.participants)
    }

    @Test
    fun inviteMessageJoinsItsConference() {
        val chat = conversation()
        val list = chat.findViewById<RecyclerView>(R.id.messageRecyclerView)
        // Position 7 of the seeded conversation holds the conference invite; the row must already
        // be laid out, or the !! throws. Tapping its content bubble joins conf_1.
        list.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<View>(R.id.contentLayout).performClick()
        idle()
        val s = engine.currentSession
        assertEquals("conf_1", s.callId)
        // Joining adds the current user to the conference's participants.
        assertTrue(s.participants.contains("im1001"))
        val call = TestEnv.startNext(ConferenceActivity::class.java)
        assertEquals(listOf("小雅", "小榴"), names(call, R.id.videoContainerGridLayout))
    }
}
