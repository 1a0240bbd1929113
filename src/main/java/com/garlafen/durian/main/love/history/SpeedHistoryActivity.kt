/*
 * Two-tab history screen. The same fragment type is created once with true and once with false,
 * and the tabs are titled for started and received dates. The tab layout is wired to the pager so
 * taps and swipes stay in sync.
 */
package com.garlafen.durian.main.love.history

import android.content.Context
import android.content.Intent
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseActivity
import com.garlafen.durian.base.TabPageAdapter
import kotlinx.android.synthetic.main.activity_speed_history.*

/**
 * Speed history: the dates I started (active) and the dates I received, one tab each.
 */
class SpeedHistoryActivity : BaseActivity() {

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, SpeedHistoryActivity::class.java))
        }
    }

    override fun getContentView(): Int = R.layout.activity_speed_history

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        title = "速配记录"
        // The flag order must match the title order: index 0 is true (started), index 1 false
        // (received).
        val fragments = listOf(SpeedHistoryFragment.newInstance(true), SpeedHistoryFragment.newInstance(false))
        history_pager.adapter = TabPageAdapter(listOf("我发起的", "我收到的"), supportFragmentManager, fragments)
        history_tab.setupWithViewPager(history_pager)
    }
}
