/*
 * Shows a paged list of speed-dating history for the side chosen by the flag passed to
 * newInstance, with pull-to-refresh and load-more. Each onResume starts an automatic refresh,
 * whose listener asks the presenter to reload from page 1, while load-more asks it for the next
 * page. The presenter reports back through loadHistorySuccess or loadError with the page number it
 * fetched. The fragment then replaces or appends to the histories list, which is the same list
 * instance the adapter was built with.
 */
package com.garlafen.durian.main.love.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.love.bean.SpeedHistoryBean
import kotlinx.android.synthetic.main.fragment_speed_history.view.*

class SpeedHistoryFragment : MvpFragment<SpeedHistoryView, SpeedHistoryPresenter>(), SpeedHistoryView {

    companion object {
        const val TYPE = "Type"

        /**
         * The flag is stored in the arguments Bundle so it survives fragment re-creation, and
         * onCreate reads it back into active.
         */
        fun newInstance(active: Boolean): SpeedHistoryFragment {
            val fragment = SpeedHistoryFragment()
            val bundle = Bundle()
            bundle.putBoolean(TYPE, active)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var historyAdapter: SpeedHistoryAdapter? = null
    // This list is handed to the adapter in onViewCreated and is only changed in place, never
    // reassigned, so each change must be followed by a notify call.
    private val histories: MutableList<SpeedHistoryBean> = mutableListOf()
    // This stays true when no arguments were set, and it is passed to the presenter on every
    // refresh.
    private var active = true

    override fun initPresenter(): SpeedHistoryPresenter {
        return SpeedHistoryPresenter()
    }

    override fun initView(): SpeedHistoryView {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            active = it.getBoolean(TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_speed_history, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, returning to the screen reloads page 1 through the
        // refresh listener that onViewCreated installed earlier.
        requireView().refreshLayout.autoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        historyAdapter = SpeedHistoryAdapter(histories, active)
        // When aContext is null no header is built, so setTip receives null.
        val tipHeader = aContext?.let { TipHeader(it) }
        val tip = tipHeader?.tipView
        tipHeader?.apply {
            setTip("你还没有任何速配哦，\n快去寻找心仪的TA吧~")
            setImg(R.mipmap.speed_my_empty)
        }
        historyAdapter?.setTip(tip)
        requireView().recyclerView.adapter = historyAdapter
        requireView().recyclerView.layoutManager = LinearLayoutManager(aContext, LinearLayoutManager.VERTICAL, false)
        requireView().refreshLayout.setOnRefreshListener {
            presenter?.refresh(active)
        }
        requireView().refreshLayout.setOnLoadMoreListener {
            presenter?.loadMore()
        }
    }

    override fun loadHistorySuccess(histories: List<SpeedHistoryBean>, pageNo: Int) {
        requireView().refreshLayout.finishRefresh()
        // Page 1 replaces the whole list, while later pages are appended and only the inserted
        // range is notified. For example, 10 existing items plus 10 new ones notifies positions 10
        // to 19.
        if (pageNo == 1) {
            this.histories.clear()
            this.histories.addAll(histories)
            historyAdapter?.notifyDataSetChanged()
        } else {
            val old = this.histories.size
            this.histories.addAll(histories)
            historyAdapter?.notifyItemRangeInserted(old, histories.size)
        }
        // An empty page turns off further loading, and a non-empty page ends the load-more spinner
        // so another page can be requested.
        if (histories.isEmpty()) {
            requireView().refreshLayout.setNoMoreData(true)
        } else {
            requireView().refreshLayout.finishLoadMore()
        }
    }

    override fun loadError(pageNo: Int) {
        requireView().refreshLayout.finishRefresh()
        // A failed first page turns off load-more, so nothing can be paged past it. A later
        // failure only stops the spinner, and the presenter's page number is left unchanged so the
        // next load-more retries that page.
        if (pageNo == 1) {
            requireView().refreshLayout.setNoMoreData(true)
        } else {
            requireView().refreshLayout.finishLoadMore()
        }
    }
}
