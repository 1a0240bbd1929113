/*
 * Hosts the feedback screen: once the view is built it sets a white window background, calls
 * setLightMode, sets the title and the toolbar back icon, then adds the input fragment to the
 * container. The static start method opens it from any Context.
 */
package com.garlafen.durian.main.mine.feedback

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.appcompat.widget.Toolbar

import cn.brimetec.chat.kit.R

import com.garlafen.durian.base.MultiFragmentActivity

class FeedbackActivity : MultiFragmentActivity() {
    /**
     * Fragments go into a container id from the chat kit resources, while the layout comes from
     * the app's own R.
     */
    override fun getFragmentContain(): Int = R.id.container

    override fun getContentView(): Int = com.garlafen.durian.R.layout.activity_feedback

    override fun afterView() {
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
        setLightMode()
        title = "问题反馈"
        findViewById<Toolbar>(com.garlafen.durian.R.id.toolbar)
                .setNavigationIcon(com.garlafen.durian.R.drawable.arrow_gray)
        addFragment(FeedbackInputFragment())
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, FeedbackActivity::class.java)
            context.startActivity(starter)
        }
    }
}
