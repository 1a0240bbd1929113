/*
 * Drives RedPackageActivity under Robolectric against the server state that TestEnv holds. The
 * first test withdraws the first offered amount and checks the balance label, the server wallet
 * and the newest log row. The second checks that a fresh account is first asked to bind WeChat,
 * and that running the WeChat entry activity links an account on the server.
 */
package com.garlafen.durian.mine

import android.view.View
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import com.garlafen.durian.main.mine.redpackage.RedPackageActivity
import com.garlafen.durian.mine.MineUi.click
import com.garlafen.durian.mine.MineUi.rows
import com.garlafen.durian.mine.MineUi.start
import com.garlafen.durian.mine.MineUi.text
import com.garlafen.durian.server.State
import com.garlafen.durian.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RedPackageTest {

    @Test
    fun withdrawalLowersBalanceAndAddsLogRow() {
        TestEnv.login("13800000001")
        val state = TestEnv.server.state
        val wallet = state.wallet(state.user(1001), State.RED)
        val before = BigDecimal(wallet.balance)
        val act = start(RedPackageActivity::class.java)
        TestEnv.waitFor { text(act, R.id.red_balance) == wallet.balance && text(act, R.id.red_cash) == "提现" }
        // 提现 is also the layout's text before draw/cash/can/wx answers; let that answer arrive
        TestEnv.settle(500)
        click(act.findViewById(R.id.red_cash))
        // No row is tapped, so the withdrawal is expected to take the first amount; rows waits
        // until there is one row for each entry of cashAmounts.
        rows(act.findViewById(R.id.cash_list), state.cashAmounts.size)
        TestEnv.waitFor { act.findViewById<View>(R.id.cash).isEnabled }
        click(act.findViewById(R.id.cash))
        // For example, a balance of 10.00 less an amount of 1 gives 9.00; toPlainString keeps the
        // scale and avoids exponent form, so the label text can be compared as a string.
        val after = before.subtract(BigDecimal(state.cashAmounts[0])).toPlainString()
        TestEnv.waitFor { act.findViewById<View>(R.id.red_balance)?.let { text(it, R.id.red_balance) } == after }
        assertEquals(after, wallet.balance)
        click(act.findViewById(R.id.red_log))
        val row = rows(act.findViewById(R.id.recyclerView), wallet.logs.size)[0]
        assertEquals("提现到微信", text(row, R.id.cash_name))
        assertEquals(after, text(row, R.id.cash_balance))
    }

    @Test
    fun withdrawalAsksToBindWechatFirst() {
        val me = TestEnv.login(MineUi.newPhone())
        val act = start(RedPackageActivity::class.java)
        TestEnv.waitFor { text(act, R.id.red_cash) == "绑定微信提现" }
        click(act.findViewById(R.id.red_cash))
        // Robolectric does not launch started activities, so the Intent that the bind tap started
        // is taken and the WeChat entry activity is created from it by hand.
        Robolectric.buildActivity(WXEntryActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).create()
        TestEnv.waitFor { text(act, R.id.red_cash) == "提现" }
        assertNotNull(TestEnv.server.state.user(me.id).wxAccount)
    }
}
