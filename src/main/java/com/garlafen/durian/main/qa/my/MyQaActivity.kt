/*
 * Shows the user's Q&A topics in two tabs, ones they published and ones they took part in, each a
 * MyQaCateFragment built with a category key. The overrides below give the MvpActivity base its
 * layout, presenter and view. Whenever the window regains focus the presenter is asked for notice
 * counts, and updateNotice, the MyQaView callback, redraws small dots that flag tabs with new
 * replies.
 */
package com.garlafen.durian.main.qa.my

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.base.TabPageAdapter
import com.garlafen.durian.main.mine.bean.QaNotice
import kotlinx.android.synthetic.main.activity_my_qa.*

class MyQaActivity : MvpActivity<MyQaView, MyQaPresenter>(), MyQaView {

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, MyQaActivity::class.java))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_qa
    }

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        // Fragment order matches titles, and updateNotice treats tab 0 as My and tab 1 as MyPart.
        val fragments = listOf(MyQaCateFragment.newInstance("My"), MyQaCateFragment.newInstance("MyPart"))
        val titles = listOf("我发布的", "我参与的")
        qa_cate_page.adapter = TabPageAdapter(titles, supportFragmentManager, fragments)
        qa_tab.setupWithViewPager(qa_cate_page)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            presenter?.queryMyQaNotice()
        }
    }

    override fun initPresenter(): MyQaPresenter {
        return MyQaPresenter()
    }

    override fun initView(): MyQaView {
        return this
    }

    override fun updateNotice(t: QaNotice) {
        // Clearing first keeps repeated notices from stacking extra dots.
        qa_tab_dot.removeAllViews()
        val tab = qa_tab.getTabAt(0)
        tab?.view?.apply {
            val dot = View.inflate(this@MyQaActivity, R.layout.msg_dot, null)
            val w = this@MyQaActivity.resources.getDimensionPixelSize(R.dimen.dp_5)
            val params = LinearLayout.LayoutParams(w, w)
            // A 120 px tab and 10 px dot give margin 110, so the dot ends at the tab's right edge.
            params.marginStart = width - w
            dot.layoutParams = params
            qa_tab_dot.addView(dot)
            if (t.pushNewReplyCount <= 0) {
                // INVISIBLE keeps the first dot's space, so the second dot still lines up with tab
                // 1.
                dot.visibility = View.INVISIBLE
            }
        }
        if (t.participatedNewReplyCount > 0) {
            val tab1 = qa_tab.getTabAt(1)
            tab1?.view?.apply {
                val dot = View.inflate(this@MyQaActivity, R.layout.msg_dot, null)
                val w = this@MyQaActivity.resources.getDimensionPixelSize(R.dimen.dp_5)
                val params = LinearLayout.LayoutParams(w, w)
                params.marginStart = width - w
                dot.layoutParams = params
                qa_tab_dot.addView(dot)
            }
        }
    }
}
