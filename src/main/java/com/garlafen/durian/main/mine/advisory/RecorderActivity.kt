/*
 * Shows a paged list of advisory records in a pull-to-refresh layout and acts as the view for
 * RecorderPresenter. The activity owns the recorders list and hands that same list to
 * RecorderAdapter, so the adapter draws exactly what this class edits. Refresh and load-more
 * gestures call the presenter. The presenter answers through updateRecordSuccess or
 * updateRecordFail, which change the list and close the layout's spinners.
 */
package com.garlafen.durian.main.mine.advisory

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.bean.AdvisoryItem
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RecorderActivity : MvpActivity<RecorderView, RecorderPresenter>(), RecorderView {

    /**
     * Backing list shared with the adapter; only updateRecordSuccess clears it or adds items.
     */
    private val recorders = ArrayList<AdvisoryItem>()

    private var adapter: RecorderAdapter? = null

    companion object {
        fun starter(context: Context) {
            context.startActivity(Intent(context, RecorderActivity::class.java))
        }
    }

    override fun initPresenter(): RecorderPresenter {
        return RecorderPresenter()
    }

    override fun initView(): RecorderView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_advisory_record
    }

    override fun afterView() {
        setLightMode()
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)

        adapter = RecorderAdapter(recorders)


        // Tip view the adapter is given, carrying a message for when there are no consultations
        // yet.
        adapter?.setTip(TipHeader(this).apply {
            getTipView()
            setTip("您还没有咨询过呢")
        }.view)

        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapter
        }

        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }


        findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
            it.setOnRefreshListener {
                presenter?.refresh()
            }
            it.setOnLoadMoreListener {
                presenter?.loadMore()
            }
        }


        // Starts a refresh as soon as the screen opens, which fires the refresh listener and so
        // loads page 1.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    override fun updateRecordSuccess(list: List<AdvisoryItem>, pageNo: Int) {
        // Page 1 means a refresh, so the old rows are dropped before the new page is appended.
        if (pageNo == 1) {
            recorders.clear()
            adapter?.notifyDataSetChanged()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
                it.finishRefresh(true)
                it.finishLoadMore()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
                it.finishLoadMore(true)
                it.finishRefresh()
            }
        }

        // An empty page marks that there is no more data and leaves the list as it is, which is
        // empty after a refresh.
        if (list.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
                it.finishRefreshWithNoMoreData()
            }
            return
        }
        // Example: with 10 rows shown and 10 arriving, rows 10 to 19 are reported as inserted.
        val old = recorders.size
        recorders.addAll(list)

        adapter?.notifyItemRangeInserted(old, list.size)
    }

    /**
     * Only stops the spinners; the list and the presenter's page counter stay unchanged.
     */
    override fun updateRecordFail(pageNo: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).also {
            it.finishRefresh()
            it.finishLoadMore()
        }
    }


}
