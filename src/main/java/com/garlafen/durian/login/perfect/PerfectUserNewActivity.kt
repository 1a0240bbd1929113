/*
 * Hosts one SpeedMyFragment, created with true, in a light-mode screen whose toolbar shows a gray
 * back arrow. start opens it with no extras.
 */
package com.garlafen.durian.login.perfect

import android.content.Context
import android.content.Intent

import cn.brimetec.chat.kit.R

import com.garlafen.durian.base.MultiFragmentActivity
import com.garlafen.durian.main.love.speed.my.SpeedMyFragment

import kotlinx.android.synthetic.main.activity_perfect_user_new.*

class PerfectUserNewActivity : MultiFragmentActivity() {

    // The container id comes from the chat kit's R, while the layout and drawable use the app's R
    // by its full name.
    override fun getFragmentContain(): Int = R.id.container

    override fun getContentView(): Int = com.garlafen.durian.R.layout.activity_perfect_user_new

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(com.garlafen.durian.R.drawable.arrow_gray);
        addFragment(SpeedMyFragment.newInstance(true))
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, PerfectUserNewActivity::class.java)
            context.startActivity(starter)
        }
    }
}
