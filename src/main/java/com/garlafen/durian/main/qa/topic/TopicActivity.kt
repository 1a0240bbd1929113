/*
 * Shows one topic's detail and its paged comment list, and lets the user comment on the topic or
 * reply to a comment. afterView reads the topic id and type from the launching intent, sets up the
 * comment list and asks the presenter for the detail. showDetail fills the header views and then
 * triggers autoRefresh, which calls refreshComment; each page of comments comes back through
 * loadComments. The comments list is shared by reference with CommentAdapter, so every change to
 * it is followed by a notify call. replyCommentId, set by targetComment and cleared by clearClick,
 * decides where a send goes.
 */
package com.garlafen.durian.main.qa.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.base.TipDialog2
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.garlafen.durian.main.qa.QaListAdapter
import com.garlafen.durian.main.qa.bean.Comment
import com.garlafen.durian.main.qa.bean.TopicCommentResp
import com.garlafen.durian.main.qa.bean.TopicDetail
import com.garlafen.durian.main.qa.img.ImageAdapter
import com.garlafen.durian.net.ConnectHelper
import com.garlafen.durian.util.TimeUtil
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.GlideCircleTransform
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_topic_des.*

class TopicActivity : MvpActivity<TopicView, TopicPresenter>(), TopicView,
    CommentAdapter.CommentClickListener {

    private val TAG = "TopicActivity"
    // Owned here and handed to CommentAdapter; loadComments changes it in place and then notifies
    // the adapter.
    private val comments = mutableListOf<Comment>()
    private var commentAdapter: CommentAdapter? = null
    private var tipHeader: TipHeader? = null

    // A missing extra gives -1, which afterView treats like any non-positive id and leaves the
    // screen.
    private var topicId: Int? = null
    private var type: Int? = null

    // When non-null, the next send is a reply to this comment instead of a comment on the topic.
    private var replyCommentId: Int? = null

    companion object {

        /**
         * Without a type extra, afterView reads type as -1 and passes that to the presenter.
         */
        fun starter(context: Context, topicId: Int) {
            val intent = Intent(context, TopicActivity::class.java).apply {
                putExtra(TOPIC_ID, topicId)
            }
            context.startActivity(intent)
        }

        fun starter(context: Context, topicId: Int, type: Int) {
            val intent = Intent(context, TopicActivity::class.java).apply {
                putExtra(TOPIC_ID, topicId)
                putExtra(TOPIC_TYPE, type)
            }
            context.startActivity(intent)
        }

        private const val TOPIC_ID = "topicID"

        private const val TOPIC_TYPE = "type"
    }

    override fun initPresenter(): TopicPresenter = TopicPresenter()

    override fun initView(): TopicView = this

    override fun getContentView(): Int {
        return R.layout.activity_topic_des
    }

    override fun afterView() {
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        title = "话题详情"
        // The result is null only when intent is null; a missing extra gives -1, which the <= 0
        // check below catches.
        topicId = intent?.getIntExtra(TOPIC_ID, -1)
        type = intent?.getIntExtra(TOPIC_TYPE, -1)
        // onBackPressed does not end this method, so the block below repeats the null test before
        // using topicId!!.
        if (topicId == null) {
            onBackPressed()
        }
        if (topicId != null) {
            if (topicId!! <= 0) {
                onBackPressed()
            } else {
                initComment()
                presenter?.getTopicDes(topicId!!, type ?: -1)
            }
        }
    }

    private fun initComment() {
        // True only on the first call; later calls from topicCommentSuccess build a new adapter
        // over the same comments list and set the refresh listeners again, but skip the layout
        // listener.
        val first = commentAdapter == null
        commentAdapter = CommentAdapter(comments).apply {
            clickListener = this@TopicActivity
        }
        // A new TipHeader on each call; its view is what the adapter shows as the empty-list tip.
        tipHeader = TipHeader(this)
        commentAdapter?.setTip(tipHeader?.tipView)
        tipHeader?.setTip(if (ConnectHelper.isConnect()) "暂无评论哦~" else "没有网络呢~")
        topic_comment_list.adapter = commentAdapter
        topic_comment_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Pull-to-refresh asks for the first page and load-more asks for the next; both answer
        // through loadComments.
        topic_comment_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                presenter?.refreshComment()
            }
        })
        topic_comment_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.loadMoreComment()
            }

        })

        // Keep the input bar just above the soft keyboard; added once, as this runs again after
        // each comment.
        if (first) topic_send.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val displayRect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(displayRect)
                //获得屏幕整体的高度
                val screenH: Int = window.decorView.rootView.height
                // Height of the area below the visible frame, such as the soft keyboard. Example:
                // screen 2000, visible bottom 1200 gives 800, so the bar's top is set to 1200
                // minus its height and its bottom meets the keyboard; with no keyboard the bottom
                // is 2000 and the bar sits at the screen bottom.
                val windowInputH = screenH - displayRect.bottom
                topic_send.y = (screenH - windowInputH - topic_send.height).toFloat()
            }
        })
    }

    // Leaves reply mode, so the next send goes to the topic again.
    override fun clearClick(view: View) {
        super.clearClick(view)
        Log.i(TAG, "afterView: click")
        topic_comment_input.hint = "说点什么（最多100个字）"
        replyCommentId = null

    }

    override fun mockClick(view: View) {
        super.mockClick(view)
        when (view) {
            topic_comment_send -> {
                // Whitespace-only input counts as empty and only shows a toast.
                if (topic_comment_input.text.trim().isNotEmpty()) {

                    // An empty userId means no login; the login screen opens, the typed text stays
                    // and nothing is sent.
                    if (TokenHelper.userId.isEmpty()) {
                        LoginActivity.starter(this)
                        return
                    }
                    // A reply takes priority; the return keeps a topic comment from also being
                    // sent.
                    if (replyCommentId != null) {
                        presenter?.sendCommentToComment(
                            replyCommentId!!,
                            topic_comment_input.text.trim().toString()
                        )
                        return
                    }
                    presenter?.sendTopicComment(
                        topic_comment_input.text.trim().toString()
                    )


                } else {
                    ToastUtil.instance.showToast("请输入你发表得评论")
                }
            }
        }
    }

    // Clears the input, rebuilds the list setup and reloads the detail, whose showDetail also
    // starts a refresh, alongside the direct refreshComment below.
    override fun topicCommentSuccess() {

        topic_comment_input.text.clear()
        ToastUtil.instance.showToast("评论成功")
        if (topicId != null) {
            if (topicId!! <= 0) {
                onBackPressed()
            } else {
                initComment()
                presenter?.getTopicDes(topicId!!, type ?: -1)
            }
        }
        presenter?.refreshComment()
    }


    // Page 1 replaces the list and later pages append. Example: page 1 with 10 items clears the
    // list, start is 0 and rows 0 to 9 are inserted; page 2 with 10 more gives start 10 and rows
    // 10 to 19; an empty later page marks no more data so load-more stops.
    override fun loadComments(pageNo: Int, commentResp: TopicCommentResp) {
        if (pageNo == 1) {
            comments.clear()
            commentAdapter?.notifyDataSetChanged()
            // Page 1 ends both the refresh and the load-more indicator, since either action can
            // lead here.
            topic_comment_refresh.finishRefresh(true)
            topic_comment_refresh.finishLoadMore()
            if (commentResp.comments.isEmpty()) {
                tipHeader?.setTip(if (ConnectHelper.isConnect()) "暂无评论哦~" else "没有网络呢~")
            }
        } else {
            topic_comment_refresh.finishRefresh()
            if (commentResp.comments.isNotEmpty()) {
                topic_comment_refresh.finishLoadMore(true)
            } else {
                topic_comment_refresh.finishLoadMoreWithNoMoreData()
            }
        }
        val start = comments.size
        comments.addAll(commentResp.comments)
        // Uses the size before addAll as the start so only the new rows are bound; an empty page
        // notifies an empty range.
        commentAdapter?.notifyItemRangeInserted(start, commentResp.comments.size)
    }

    override fun showDetail(obj: TopicDetail) {

        Glide.with(this)
            .load(obj.publishUserAvatarUrl)
            .transform(GlideCircleTransform(this))
            .into(topic_header)
        topic_name.text = obj.publishUserNickName
        topic_content.text = obj.content
        topic_comment.text = obj.commentsNumber.toString()
        topic_time.text = TimeUtil.calcTime(obj.publishTime)
        topic_comment_count.text = "所有评论   ${obj.commentsNumber}条"

        topic_header.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                PersonalActivity.starter(this@TopicActivity,obj.publishUserId)
            }

        })

        // publishUserId is turned into a string to compare with the stored userId; the delete
        // button is shown only to the publisher.
        if (TextUtils.equals(obj.publishUserId.toString(),TokenHelper.userId)){
            delete.visibility = View.VISIBLE
            delete.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    val dialog = TipDialog2(this@TopicActivity)
                    dialog.nextListener = object : TipDialog2.NextListener {
                        override fun onLeft() {
                            dialog.dismiss()
                        }

                        override fun onRight() {
                            // deleteSuccess closes the screen once the presenter reports the topic
                            // is gone.
                            presenter?.deleteTopic(obj.id.toString())
                        }

                    }
                    dialog.showTip("提示", "确认删除吗？", "取消", "删除")
                }

            })
        }
        val imgs = obj.styleImages
        if (imgs.isEmpty()) {
            topic_list_imgs.visibility = View.GONE
        } else {
            topic_list_imgs.visibility = View.VISIBLE
            // Posting defers the grid setup until the list, just made visible, has been laid out.
            topic_list_imgs.post(object : Runnable {
                override fun run() {
                    val adapter = ImageAdapter(imgs, obj.images)
                    topic_list_imgs.layoutManager = getImgLayoutManager(imgs.size)
                    topic_list_imgs.adapter = adapter
                }
            })
        }
        // Fires the refresh listener, so the first comment page loads after the detail is shown.
        topic_comment_refresh.autoRefresh()
    }

    override fun deleteSuccess() {
        finish()
    }

    // The grid has QaListAdapter.MAX_COUNT spans and every cell takes the same span size, picked
    // only by the image count: 48 for one image, 33 for four, 32 otherwise; a row holds as many
    // cells as fit in the span total.
    private fun getImgLayoutManager(imgSize: Int): GridLayoutManager {
        val layoutManager = object : GridLayoutManager(this@TopicActivity,
            QaListAdapter.MAX_COUNT) {
            // Lets the grid measure itself from its children so its height follows the number of
            // image rows.
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (imgSize) {
                    1 -> {
                        48
                    }
                    4 -> {

                        33
                    }
                    else -> {
                        32
                    }
                }
            }
        }
        return layoutManager
    }

    // Enters reply mode: the hint names the author, the comment id is kept for the next send and
    // the keyboard opens on the input.
    override fun targetComment(comment: Comment) {
        topic_comment_input.hint = "回复 @${comment.fromUserNickName}"
        replyCommentId = comment.commentId
        topic_comment_input.requestFocus()
        topic_comment_input.requestFocusFromTouch()
        showInputWindows(topic_comment_input)
    }

    override fun startLoading(str: CharSequence) {
        showLoading(str, false)
    }

    override fun endLoading() {
        dismissLoading()
    }


}
