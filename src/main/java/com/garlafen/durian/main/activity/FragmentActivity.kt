/*
 * Shows the activity list inside a SmartRefreshLayout, with pull-to-refresh and load-more handled
 * by ActivityPresenter. The presenter answers through updateActivity or updateActivityFail, which
 * update the shared activities list and end the layout's refresh or load-more state. A notice bar
 * at the top shows whatever NoticeBan the presenter emits and hides when that stream fails. Each
 * resume triggers an automatic refresh.
 */
package com.garlafen.durian.main.activity

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.activity.bean.NoticeBan
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.widget.MarqueeTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FragmentActivity :
    MvpFragment<ActivityView, ActivityPresenter>(), ActivityView {
    /**
     * The adapter gets this list by reference, so every change here must be followed by a notify
     * call on the adapter.
     */
    private val activities = mutableListOf<ActivityBean>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = layoutInflater.inflate(R.layout.fragment_activity, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is null when aContext is null and is passed to the adapter either way.
        val header = aContext?.let {
            TipHeader(it).apply {
                getTipView()
                setTip("当前暂未活动，请稍后刷新再试")
            }
        }?.view
        requireView().findViewById<RecyclerView?>(R.id.activity_list).adapter =
            ActivityAdapter(activities).apply {
                setTip(header)
            }
        requireView().findViewById<RecyclerView?>(R.id.activity_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .setOnRefreshListener { this.presenter?.refreshActivity() }
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .setOnLoadMoreListener { this.presenter?.loadMoreActivity() }
        // The notice stream starts once per view creation, not on each resume.
        presenter?.getNotice()
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires the refresh listener, so each return to this fragment reloads page 1.
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .autoRefresh()
    }

    override fun initPresenter(): ActivityPresenter = ActivityPresenter()

    override fun initView(): ActivityView = this
    override fun updateActivity(activities: List<ActivityBean>) {
        // isRefreshing tells a refresh apart from a load-more. It must be read before
        // finishRefresh below clears that state.
        if (requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
                .isRefreshing
        ) {
            this.activities.clear()
            requireView().findViewById<RecyclerView>(R.id.activity_list).adapter?.notifyDataSetChanged()
        }
        // The start index is taken before addAll. With 10 rows shown and 10 new ones, rows 10 to
        // 19 are announced as inserted.
        val startIndex = this.activities.size
        this.activities.addAll(activities)
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .finishRefresh()
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .finishLoadMore()
        // An empty page marks no more data and shows a toast. The presenter has already advanced
        // currentPage by then.
        if (activities.isEmpty()) {
            requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
                .finishRefreshWithNoMoreData()
            ToastUtil.instance.showToast("没有更多了")
        } else {
            requireView().findViewById<RecyclerView>(R.id.activity_list).adapter?.notifyItemRangeInserted(
                startIndex,
                activities.size
            )
        }
    }

    override fun updateActivityFail() {
        // Passing false ends both states as failed. Only the one in progress has any effect.
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .finishRefresh(false)
        requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)
            .finishLoadMore(false)
    }

    override fun showNotice(noticeBan: NoticeBan) {
        requireView().findViewById<ConstraintLayout>(R.id.alarm).visibility =
            View.VISIBLE
        // noticeContent is parsed as HTML, so its markup is rendered rather than shown as text.
        requireView().findViewById<MarqueeTextView>(R.id.alarm_tip).text =
            Html.fromHtml(noticeBan.noticeContent)
    }

    override fun noticeError() {
        requireView().findViewById<ConstraintLayout>(R.id.alarm).visibility =
            View.GONE
    }
}
