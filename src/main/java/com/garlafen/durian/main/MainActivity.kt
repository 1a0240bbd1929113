/*
 * Home screen. A ViewPager holds one fragment per bottom tab and is kept in step with the bottom
 * navigation in both directions. A closable banner and red dots on the tabs sit on top. The
 * presenter loads the banner once after the views are set up and the tab marks on every resume.
 * Dots also arrive as DotMsg events from the EventBus, which is registered in afterView and
 * unregistered in onDestroy.
 */
package com.garlafen.durian.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.FragmentActivity
import com.garlafen.durian.main.chat.FragmentChat
import com.garlafen.durian.main.love.FragmentLove
import com.garlafen.durian.main.mine.FragmentMine
import com.garlafen.durian.main.qa.FragmentQa
import com.garlafen.durian.bean.BannerBean
import com.garlafen.durian.main.bean.MarkBean
import com.garlafen.durian.util.BottomNavigationViewHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : MvpActivity<MainView, MainPresenter>(), MainView {

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * One page per bottom tab, in the order of the menu main_nav; the mine tab is index 3.
     */
    private val fragments: List<Fragment> =
        listOf(FragmentActivity(), FragmentQa(), FragmentChat(), FragmentMine(), FragmentLove())

    override fun getContentView(): Int = R.layout.activity_main

    override fun showBackAsUp(): Boolean = false

    override fun initView(): MainView = this

    override fun initPresenter(): MainPresenter = MainPresenter()

    override fun afterView() {
        main_pager.adapter = ViewPagerAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count keeps all five pages alive once created, so switching
        // tabs does not rebuild them.
        main_pager.offscreenPageLimit = fragments.size
        main_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Swiping checks the matching menu item and sets the title; positions match
                // because pages and menu items share one order.
                main_nav.menu.getItem(position).isChecked = true
                title = main_nav.menu.getItem(position).title
            }
        })
        main_nav.setOnNavigationItemSelectedListener { item ->
            for (i in 0 until main_nav.menu.size()) {
                if (main_nav.menu.getItem(i) == item) main_pager.setCurrentItem(i, false)
            }
            title = item.title
            // Returning true lets the navigation view show the tapped item as selected.
            true
        }
        BottomNavigationViewHelper.setImageSize(main_nav, 0, resources.getDimensionPixelSize(R.dimen.dp_24))
        // The title starts at the first tab, since the page listener only reports later page
        // changes.
        title = main_nav.menu.getItem(0).title
        main_banner_close.setOnClickListener { hideBanner() }
        EventBus.getDefault().register(this)
        presenter?.getBanner()
    }

    override fun onResume() {
        super.onResume()
        presenter?.getMark()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun hideBanner() {
        main_banner_layout.visibility = View.GONE
    }

    override fun showBanner(bannerType: Int, bannerBean: BannerBean) {
        main_banner_layout.visibility = View.VISIBLE
        Glide.with(this).load(bannerBean.bgUrl).into(main_banner)
        // forcedClose 1 hides the close button, so that banner cannot be dismissed by the user.
        main_banner_close.visibility = if (bannerBean.forcedClose == 1) View.GONE else View.VISIBLE
        main_banner.setOnClickListener {
            // The link is used only when it is a non-empty String; any other type, null or ""
            // makes the tap do nothing.
            val url = bannerBean.urlLink as? String
            if (!url.isNullOrEmpty()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    override fun updateMark(markBean: MarkBean) {
        // Marks give plain dots only: true shows a dot without a number (-1), false removes it
        // (0); index 0 is the first tab and 3 the mine tab.
        setDot(0, if (markBean.welfareModularMark) -1 else 0)
        setDot(3, if (markBean.meModularMark) -1 else 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDotMsg(msg: DotMsg) {
        setDot(msg.index, msg.count)
    }

    private fun setDot(index: Int, count: Int) {
        val itemId = main_nav.menu.getItem(index).itemId
        // count 0 removes the badge, -1 keeps or creates it with its number cleared to a plain
        // dot, and 5 shows "5".
        if (count == 0) {
            main_nav.removeBadge(itemId)
        } else {
            val badge = main_nav.getOrCreateBadge(itemId)
            if (count > 0) badge.number = count else badge.clearNumber()
        }
    }
}
