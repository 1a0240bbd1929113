/*
 * Drives the invite screen against the in-process test server held by TestEnv. Each test logs in
 * with the seeded phone, opens InviteActivity through MineUi.start, and uses TestEnv.waitFor to
 * wait for asynchronous loads before it touches views. One test claims a help reward through the
 * UI, then calls Service directly to confirm that the server refuses a second claim. The other
 * opens the poster dialog, shares it to WeChat moments, and replays the resulting intent into
 * WXEntryActivity so the WXServer stub records the post.
 */
package com.garlafen.durian.mine

import android.view.View
import android.widget.ImageView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.main.mine.invite.InviteActivity
import com.garlafen.durian.main.mine.invite.InviteDialog
import com.garlafen.durian.mine.MineUi.click
import com.garlafen.durian.mine.MineUi.rows
import com.garlafen.durian.mine.MineUi.start
import com.garlafen.durian.mine.MineUi.text
import com.garlafen.durian.net.Service
import com.garlafen.durian.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.openapi.WXServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InviteTest {

    @Test
    fun invitationRewardIsClaimedOnlyOnce() {
        TestEnv.login("13800000001")
        val act = start(InviteActivity::class.java)
        val get = act.findViewById<View>(R.id.invite_help_reward_get)
        // The test waits for both the nickname and an enabled claim button, so the page has loaded
        // before the click; a click on a disabled view would do nothing.
        TestEnv.waitFor { text(act, R.id.invite_name) == "小榴" && get.isEnabled }
        val u = TestEnv.server.state.user(1001)
        rows(act.findViewById(R.id.invite_help_1_list), u.invited.count { it.way == 1 })
        // The call to single fails the test unless exactly one reward has inviterWay 2, so a
        // change in the seed data shows up here.
        val reward = u.rewards.single { it.inviterWay == 2 }
        click(get)
        TestEnv.waitFor { reward.received && !get.isEnabled }
        assertEquals("领取成功", MineUi.toast())
        // This calls the endpoint directly with blockingFirst, outside the UI, so the refusal is
        // checked on the server and not only through the disabled button.
        val again = Service.instance.getInviteReward(reward.id).blockingFirst()
        assertEquals("该奖励已领取", again.msg)
    }

    @Test
    fun posterIsSharedToMoments() {
        TestEnv.login("13800000001")
        val act = start(InviteActivity::class.java)
        click(act.findViewById(R.id.invite_share))
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is InviteDialog }
        val poster = ShadowDialog.getLatestDialog() as InviteDialog
        TestEnv.waitFor { poster.findViewById<ImageView>(R.id.invite_qrcode).drawable != null }
        assertEquals("Hi,我是小榴", text(poster.window!!.decorView, R.id.invite_name))
        val shared = WXServer.moments().size
        click(poster.findViewById(R.id.invite_share_wechat))
        MineUi.tipNext("图片")
        // The intent the app started last is handed to WXEntryActivity by hand. Creating that
        // activity completes the share, after which the poster closes and WXServer holds one more
        // moment.
        Robolectric.buildActivity(WXEntryActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).create()
        TestEnv.waitFor { !poster.isShowing }
        assertEquals(shared + 1, WXServer.moments().size)
        assertFalse(poster.isShowing)
    }
}
