/*
 * Shows one sorted question list driven by QaCatePresenter. The sort key comes from newInstance's
 * arguments, pull-to-refresh and load-more call the presenter, and the presenter answers through
 * updateList or updateError. qaListBeans is handed to QaListAdapter, and updateList changes it in
 * place before sending matching notifications. A tip header shows an empty or offline message when
 * the first page is empty or fails.
 */
package com.garlafen.durian.main.qa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.garlafen.durian.main.qa.bean.QaListBean
import com.garlafen.durian.main.qa.topic.TopicActivity
import com.garlafen.durian.net.ConnectHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class QaCateFragment : MvpFragment<QaCateView, QaCatePresenter>(), QaCateView, QaListAdapter.TopicClickListener {
    private var qaListAdapter: QaListAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.qa_cate_fragment, container, false)
    }

    private lateinit var type: String

    companion object {

        private const val TYPE = "Type"
        private const val TYPE_NEW = "createTime"
        private const val TYPE_HOT = "commentsNumber"

        /**
         * Storing the sort key in arguments lets it survive the fragment being recreated, unlike a
         * constructor field.
         */
        fun newInstance(type: String) = QaCateFragment().apply {
            arguments = Bundle().apply {
                putString(TYPE, type)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to commentsNumber when there are no arguments or no Type key.
        type = arguments?.getString(TYPE, TYPE_HOT) ?: TYPE_HOT

        // aContext may be null, in which case no adapter is made and later notify calls are
        // skipped through the safe calls.
        qaListAdapter = aContext?.let {
            QaListAdapter(it, qaListBeans).apply {
                listener = this@QaCateFragment
            }
        }

        tipHeader = aContext?.let { TipHeader(it) }

        qaListAdapter?.setTip(tipHeader?.getTipView())

        tipHeader?.setTip(
            if (ConnectHelper.isConnect()) {
                "暂无内容哦~"
            } else {
                "没有网络呢~"
            }
        )

        requireView().findViewById<RecyclerView>(R.id.qa_list).adapter = qaListAdapter

        requireView().findViewById<RecyclerView>(R.id.qa_list).layoutManager =
            LinearLayoutManager(aContext, LinearLayoutManager.VERTICAL, false)

        // Pull-to-refresh always restarts at page 1 with this fragment's key; load-more uses the
        // key and page the presenter kept from its last refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).setOnRefreshListener {
            presenter?.refresh(type)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).setOnLoadMoreListener {
            presenter?.loadMore()
        }

        presenter?.refresh(type)
    }

    fun refresh() {
        requireView().findViewById<RecyclerView>(R.id.qa_list).scrollToPosition(0)
        // autoRefresh plays the refresh animation and fires the listener set in onViewCreated, so
        // the list reloads from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).autoRefresh()
    }

    override fun initPresenter(): QaCatePresenter = QaCatePresenter()

    override fun initView(): QaCateView = this

    private val qaListBeans = ArrayList<QaListBean>()

    override fun updateList(pageNo: Int, obj: List<QaListBean>) {

        requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishRefresh(true)

        // Any pending load-more is also closed on page 1.
        if (pageNo == 1) {//刷新移除上一次记录
            qaListBeans.clear()
            qaListAdapter?.notifyDataSetChanged()

            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishLoadMore()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishLoadMore(true)
        }

        if (obj.isEmpty()) {//没有更多数据
            // An empty page marks the layout as having no more data, which stops further
            // load-more; the list itself is left unchanged.
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishRefreshWithNoMoreData()
            if (pageNo == 1) {//第一页数据就没得
                tipHeader?.setTip(
                    if (ConnectHelper.isConnect()) {
                        "暂无内容哦~"
                    } else {
                        "没有网络呢~"
                    }
                )
            }
        } else {
            val size = qaListBeans.size
            qaListBeans.addAll(obj)
            // For example, with 20 rows held and 20 new ones, the adapter is told of 20 rows
            // inserted starting at position 20.
            qaListAdapter?.notifyItemRangeInserted(size, obj.size)
        }
    }

    override fun updateError(pageNo: Int, msg: String) {
        //刷新出错了
        if (pageNo == 1) {
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishRefresh(false)
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishLoadMore()

            tipHeader?.setTip(
                if (ConnectHelper.isConnect()) {
                    "暂无内容哦~"
                } else {
                    "没有网络呢~"
                }
            )

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.qa_refresh).finishLoadMore(false)
        }
    }

    private var tipHeader: TipHeader? = null

    override fun topicClick(topicId: Int) {
        aContext?.let {
            TopicActivity.starter(it, topicId)
        }
    }

    /**
     * Opening a profile needs a user id; without one, the user is sent to log in.
     */
    override fun avatarClick(userId: Int) {
        aContext?.let {
            if (TokenHelper.getUserId().isEmpty()) {
                LoginActivity.starter(it)
            } else {
                PersonalActivity.starter(it, userId)
            }
        }
    }

}
