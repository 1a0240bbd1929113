/*
 * Callbacks the presenter uses to push topic detail, pages of comments and finished actions to the
 * screen.
 */
package com.garlafen.durian.main.qa.topic

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.qa.bean.TopicCommentResp
import com.garlafen.durian.main.qa.bean.TopicDetail

interface TopicView : MvpView {
    fun showDetail(obj: TopicDetail)
    fun loadComments(pageNo: Int, commentResp: TopicCommentResp)
    fun topicCommentSuccess()
    fun deleteSuccess()
}
