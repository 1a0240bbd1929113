/*
 * Shows the current user's activity sign-up records as a paged list inside a pull-to-refresh
 * layout. Pull-down calls the presenter's refresh and pull-up calls its loadMore. The presenter
 * answers through loadRecorderSuccess or loadRecorderFail with the page number it requested. The
 * record list is owned here but read by the adapter through the same reference, so every change to
 * it must be followed by a matching notify call.
 */
package com.garlafen.durian.main.activity.recorder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.activity.bean.ActiveRecorderResp

import kotlinx.android.synthetic.main.activity_active_recorder.*

class ActiveRecorderActivity : MvpActivity<ActiveRecorderView, ActiveRecorderPresenter>(),
    ActiveRecorderView {
    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, ActiveRecorderActivity::class.java))
        }
    }

    // Backing list handed to the adapter at creation; the adapter keeps this same object, so it is
    // only changed here and each change is followed by a notify call.
    private val recorder = mutableListOf<ActiveRecorderResp>()
    private var adapter: ActiveRecorderAdapter? = null

    override fun initPresenter(): ActiveRecorderPresenter {
        return ActiveRecorderPresenter()
    }

    override fun initView(): ActiveRecorderView {
        return this
    }

    override fun getContentView(): Int {
        // Sets the window background as a side effect before returning the layout id.
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return R.layout.activity_active_recorder
    }

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        adapter = ActiveRecorderAdapter(recorder)
        adapter?.run {
            // The adapter is given a tip view, built by TipHeader, that carries the empty-list
            // message.
            setTip(TipHeader(this@ActiveRecorderActivity).apply {
                getTipView()
                setTip("您还没有报名相关活动")
            }.view)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                DividerItemDecoration.VERTICAL
            )
        )
        // Listeners are registered before autoRefresh so that the refresh it starts reaches the
        // presenter.
        refreshLayout.setOnRefreshListener {
            presenter?.refresh()
        }
        refreshLayout.setOnLoadMoreListener {
            presenter?.loadMore()
        }
        refreshLayout.autoRefresh()
    }

    override fun loadRecorderSuccess(pageNo: Int, records: MutableList<ActiveRecorderResp>) {
        // Page 1 comes from a refresh, so old rows are dropped before the new page is appended,
        // and both indicators are closed.
        if (pageNo == 1) {
            recorder.clear()
            adapter?.notifyDataSetChanged()
            refreshLayout.finishRefresh(true)
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishLoadMore(true)
            refreshLayout.finishRefresh()
        }
        // An empty page marks the end of the data; after a refresh with no records the list stays
        // cleared.
        if (records.isEmpty()) {
            refreshLayout.finishRefreshWithNoMoreData()
        } else {
            // Appends after the current rows, e.g. with 10 rows shown and 10 new records, items 10
            // to 19 are inserted.
            val old = recorder.size
            recorder.addAll(records)
            adapter?.notifyItemRangeInserted(old, records.size)
        }
    }

    override fun loadRecorderFail(pageNo: Int) {
        // The list is left as it was and both indicators are closed, whichever page failed.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

}
