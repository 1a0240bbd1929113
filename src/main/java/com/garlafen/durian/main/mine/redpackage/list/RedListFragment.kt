/*
 * Shows the user's red packet log as a pull-to-refresh list. When the view is created, the
 * fragment builds an adapter over its own redLogs list, attaches an empty-state tip view and
 * starts a refresh. The refresh listener asks the presenter to load the list, and the presenter
 * reports back through loadSuccess or loadError, both of which end the refresh indicator. The
 * adapter and the listeners have to be in place before autoRefresh is called.
 */
package com.garlafen.durian.main.mine.redpackage.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.bean.RedLogDes
import kotlinx.android.synthetic.main.fragment_red_cash_list.*

class RedListFragment : MvpFragment<RedListView, RedListPresenter>(), RedListView {

    // The adapter holds this same list instance, so results are copied into it rather than
    // replacing the reference.
    val redLogs = mutableListOf<RedLogDes>()
    var adapter: RedListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_red_cash_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setTitle("红包明细")
        adapter = RedListAdapter(redLogs)
        // The tip view is built only when aContext is non-null; otherwise the adapter's tip stays
        // unset.
        adapter?.tip = aContext?.let {
            TipHeader(it).apply {
                getTipView()
                setTip("暂无红包明细")
                setImg(R.mipmap.red_package_empty)
            }.view
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(aContext, RecyclerView.VERTICAL, false)
        refreshLayout.setOnRefreshListener {
            presenter?.getList()
        }
        // The whole list arrives in one request, so there is never more to load
        refreshLayout.setOnLoadMoreListener {
            it.finishLoadMoreWithNoMoreData()
        }

        // This call comes last so the refresh listener registered above is already there to start
        // the first load.
        refreshLayout.autoRefresh()
    }

    override fun initPresenter(): RedListPresenter {
        return RedListPresenter()
    }

    override fun initView(): RedListView {
        return this
    }

    override fun loadSuccess(t: List<RedLogDes>) {
        // Clear and addAll replace every entry, so an empty result leaves the list empty instead
        // of keeping stale rows.
        redLogs.clear()
        redLogs.addAll(t)
        adapter?.notifyDataSetChanged()
        refreshLayout.finishRefresh()
    }

    // Both indicators are finished so the layout does not keep spinning after a failure; redLogs
    // keeps its previous contents.
    override fun loadError() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
