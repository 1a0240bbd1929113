/*
 * Shows one of two lists of the user's Q&A topics, chosen by the type argument, in a RecyclerView
 * inside a pull-to-refresh layout. The refresh listener passes the type to MyQaCatePresenter and
 * the load-more listener asks it for the next page. The presenter answers through updateList or
 * updateError, each with its page number. Page 1 replaces qaListBeans and later pages append to
 * it, and each change is followed by a notify call on the adapter. Row and avatar taps come back
 * through topicClick and avatarClick and open other screens.
 */
package com.garlafen.durian.main.qa.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.garlafen.durian.main.qa.bean.MyQaListBean
import com.garlafen.durian.main.qa.topic.TopicActivity
import com.garlafen.durian.net.ConnectHelper
import kotlinx.android.synthetic.main.qa_cate_fragment.*

/**
 * 我的问答列表
 */
class MyQaCateFragment : MvpFragment<MyQaCateView, MyQaCatePresenter>(), MyQaCateView,
    MyQaListAdapter.TopicClickListener {

    companion object {
        const val TYPE = "Type"
        const val TYPE_MY_PART = "MyPart"
        const val TYPE_MY = "My"

        /**
         * Stores the type under TYPE in the arguments, where onViewCreated reads it back.
         */
        fun newInstance(type: String): MyQaCateFragment {
            val args = Bundle()
            args.putString(TYPE, type)
            val fragment = MyQaCateFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var type: String
    private val qaListBeans: MutableList<MyQaListBean> = mutableListOf()
    private var qaListAdapter: MyQaListAdapter? = null
    private var tipHeader: TipHeader? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.qa_cate_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing TYPE key falls back to TYPE_MY, while absent arguments fall back to
        // TYPE_MY_PART.
        type = arguments?.getString(TYPE, TYPE_MY) ?: TYPE_MY_PART
        // The adapter is given qaListBeans itself, so updateList edits the shown rows in place;
        // with no context the adapter and header stay null.
        qaListAdapter = aContext?.let { MyQaListAdapter(it, qaListBeans).apply { this.listener = this@MyQaCateFragment } }
        tipHeader = aContext?.let { TipHeader(it) }
        qaListAdapter?.setTip(tipHeader?.tipView)
        tipHeader?.setTip(if (ConnectHelper.isConnect()) "暂无内容哦~" else "没有网络呢~")

        qa_list.adapter = qaListAdapter
        qa_list.layoutManager = LinearLayoutManager(aContext, RecyclerView.VERTICAL, false)

        // Refresh hands the type to the presenter, which keeps it; load-more does nothing until a
        // refresh has stored it.
        qa_refresh.setOnRefreshListener {
            presenter?.refresh(type)
        }

        qa_refresh.setOnLoadMoreListener {
            presenter?.loadMore()
        }

        qa_refresh.autoRefresh()
    }

    override fun initPresenter(): MyQaCatePresenter {
        return MyQaCatePresenter()
    }

    override fun initView(): MyQaCateView {
        return this
    }

    override fun updateList(pageNo: Int, obj: List<MyQaListBean>) {
        qa_refresh.finishRefresh(true)
        // Page 1 clears the old rows before the new ones are added, so a refresh replaces the
        // list.
        if (pageNo == 1) {
            qaListBeans.clear()
            qaListAdapter?.notifyDataSetChanged()
            qa_refresh.finishLoadMore()
        } else {
            qa_refresh.finishLoadMore(true)
        }

        // An empty page ends loading with no more data, and on page 1 the tip text is set again
        // because the list is now empty.
        if (obj.isEmpty()) {
            qa_refresh.finishRefreshWithNoMoreData()
            if (pageNo == 1) {
                tipHeader?.setTip(if (ConnectHelper.isConnect()) "暂无内容哦~" else "没有网络呢~")
            }
            return
        }

        // New rows go at the end: with 20 rows and 20 new ones, rows 20 to 39 are reported as
        // inserted.
        val size = qaListBeans.size
        qaListBeans.addAll(obj)
        qaListAdapter?.notifyItemRangeInserted(size, obj.size)
    }

    // A failed page leaves the shown rows untouched, and only a page 1 failure resets the tip.
    override fun updateError(pageNo: Int, msg: String) {
        if (pageNo == 1) {
            qa_refresh.finishRefresh(false)
            qa_refresh.finishLoadMore()
            tipHeader?.setTip(if (ConnectHelper.isConnect()) "暂无内容哦~" else "没有网络呢~")
        } else {
            qa_refresh.finishRefresh()
            qa_refresh.finishLoadMore(false)
        }
    }

    override fun topicClick(topicId: Int) {
        // TopicActivity gets 1 for TYPE_MY and 2 for any other type.
        this.aContext?.let { TopicActivity.starter(it, topicId, if (type == TYPE_MY) 1 else 2) }
    }

    override fun avatarClick(userId: Int) {
        this.aContext?.let { PersonalActivity.starter(it, userId) }
    }
}
