/*
 * Runs a search screen for answers. The query arrives as an intent extra or is typed into the
 * search field. Each pull-to-refresh or load-more on the SmartRefreshLayout asks
 * LoveSearchPresenter for a page. The presenter replies through showAnswer or loadAnswerError,
 * which end the spinner and, on success, add rows to contents. contents is the same list
 * SearchAdapter reads, so every change to it here is followed by an adapter notification.
 */
package com.garlafen.durian.main.love.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.love.bean.LoveResp
import com.garlafen.durian.main.love.bean.SearchBean
import com.garlafen.durian.util.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class LoveSearchActivity : MvpActivity<LoveSearchView, LoveSearchPresenter>(),
    LoveSearchView {

    companion object {
        private const val EXTRA_HOT = "content"

        /**
         * Starts the screen with hot as the first query; afterView reads it back under EXTRA_HOT
         * and searches it at once through autoRefresh.
         */
        fun starter(context: Context, hot: String) {
            val intent = Intent(context, LoveSearchActivity::class.java).apply {
                putExtra(EXTRA_HOT, hot)
            }
            context.startActivity(intent)
        }
    }

    private val TAG = LoveSearchActivity::class.java.simpleName

    /**
     * Shared by reference with SearchAdapter, which reads it directly; it holds alternating
     * question and answer rows.
     */
    private val contents = mutableListOf<SearchBean>()

    private var adapter: SearchAdapter? = null

    override fun initPresenter(): LoveSearchPresenter {
        return LoveSearchPresenter()
    }

    override fun initView(): LoveSearchView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_love_search
    }

    /**
     * The current query: set from the intent, replaced by each accepted keyboard search, and
     * handed to the presenter on every refresh.
     */
    private var hot: String? = null

    override fun afterView() {
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        setLightMode()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        hot = intent?.getStringExtra(EXTRA_HOT)
        Log.i(TAG, "afterView: search -> $hot")
        adapter = SearchAdapter(contents)
        findViewById<RecyclerView>(R.id.answer_list).adapter = adapter
        findViewById<RecyclerView>(R.id.answer_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val loverSearch = findViewById<EditText>(R.id.lover_search)
        loverSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            return@setOnEditorActionListener check(actionId)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter?.refresh(hot)
            // An empty query sends nothing, so nothing would end the refresh.
            if (hot.isNullOrEmpty()) it.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            presenter?.loadMore()
        }
        // Fires the refresh listener once on open, so a query from the intent is searched without
        // user action.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Returning true consumes the editor action; empty or whitespace-only input shows a toast and
     * returns false, leaving the old query and rows in place.
     */
    private fun check(actionId: Int): Boolean {
        // IME_NULL is the action id a hardware Enter key sends, so both the search key and Enter
        // reach this branch.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            val loverSearch = findViewById<EditText>(R.id.lover_search)
            val content = loverSearch.text.trim().toString()
            if (content.isEmpty()) {
                ToastUtil.instance.showToast("请输入你想搜索的内容")
                return false
            }
            hot = content
            // Going through autoRefresh runs the refresh listener, so the new query restarts at
            // page 1 and the list is cleared when that page arrives.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
            hideInputWindows()
            return true
        }
        return false
    }

    override fun showAnswer(pageNo: Int, content: String, obj: LoveResp) {
        findViewById<Group>(R.id.answer_group).visibility = View.VISIBLE
        val text = "关于“$content”的所有回答"
        findViewById<TextView>(R.id.answer_content).text = text
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        // An empty page marks the end of the data; otherwise only the load-more spinner is stopped
        // so another page can be requested.
        if (obj.size == 0) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        // pageNo is the page the presenter asked for, so only a first page replaces the old rows.
        if (pageNo == 1) {
            contents.clear()
            adapter?.notifyDataSetChanged()
        }
        val old = contents.size
        // each result becomes a question row (type 1) followed by its answer row (type 2)
        obj.forEach {
            contents.add(SearchBean(1, content))
            contents.add(SearchBean(2, it.replayContent))
        }
        // Example: with 6 rows already present and 2 results, old is 6 and rows 6 to 9 are
        // announced as inserted.
        adapter?.notifyItemRangeInserted(old, contents.size - old)
    }

    /**
     * Stops both spinners because the failed request may have come from either a refresh or a
     * load-more.
     */
    override fun loadAnswerError() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }
}
