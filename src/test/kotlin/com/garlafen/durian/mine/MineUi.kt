package com.garlafen.durian.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TestEnv
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** Small screen actions shared by the mine tests. */
object MineUi {
    fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun text(act: Activity, id: Int): String = text(act.window.decorView, id)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The class of the activity the app started last, draining the queue. */
    fun lastStarted(): String? {
        var last: Intent? = null
        while (true) last = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return last?.component?.className
    }

    fun newPhone() = "136" + Random.nextInt(10000000, 99999999)

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Rows of [list] once it holds [n] of them. */
    fun rows(list: RecyclerView, n: Int): List<View> {
        try {
            TestEnv.waitFor { list.adapter?.itemCount == n && list.childCount == n }
        } catch (e: AssertionError) {
            throw AssertionError("expected $n rows, have ${list.adapter?.itemCount} items, ${list.childCount} shown")
        }
        return (0 until n).map { list.getChildAt(it) }
    }

    /** Waits for the TipDialog whose text starts with [msg] and presses its next button. */
    fun tipNext(msg: String) {
        TestEnv.waitFor {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_tip_msg)?.text?.startsWith(msg) == true
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_next))
    }
}
