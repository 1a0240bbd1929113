/*
 * Drives a topic screen over the network: it loads the topic detail, pages through the topic's
 * comments, posts top-level and nested comments, and deletes a topic, reporting each result to the
 * attached TopicView. getTopicDes must run first because it stores the topic id that every comment
 * method reads. Until then, those methods return without sending anything. Each request's
 * disposable is registered with addDispose under a key, and both send methods use the same key. A
 * failed response calls its own showError, while a thrown error is logged and shown as a toast.
 */
package com.garlafen.durian.main.qa.topic

import android.util.Log
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

class TopicPresenter : MvpPresenter<TopicView>() {
    val TAG = "TopicPresenter"
    /**
     * Set only by getTopicDes and null until then, which turns the comment and send methods into
     * no-ops.
     */
    private var topicId: Int? = null
    /**
     * The next page to request, starting at 1. It advances only after a page loads successfully,
     * so a failed load retries the same page.
     */
    private var pageNo = 1

    fun getTopicDes(topicId: Int, type: Int) {
        this.topicId = topicId
        // 获取详情
        val disposable = Service.QA.getTopicDetail(topicId, type,
            Consumer {
                if (it.isSuccess()) {
                    view?.showDetail(it.obj)
                } else {
                    it.showError()
                }
            },
            Consumer {
                Log.w(TAG, "getTopicDes: ", it)
                ToastUtil.instance.showToast("详情加载失败")
            }

        )
        addDispose("getTopicDes", disposable)
    }

    /**
     * Requests 10 comments from page pageNo and passes that number to the view before incrementing
     * it. The view therefore gets the page just loaded: 1 after refreshComment, then 2 on the next
     * loadMoreComment.
     */
    private fun getComments() {
        topicId ?: return
        val disposable = Service.QA.getTopicComments(pageNo, 10, topicId!!,
            Consumer {
                if (it.isSuccess()) {
                    view?.loadComments(pageNo, it.obj)
                    pageNo ++
                } else {
                    it.showError()
                }
            },
            Consumer {
                Log.w(TAG, "getComments: ", it)
                ToastUtil.instance.showToast("评论加载失败")
            }
        )
        addDispose("getComments", disposable)
    }

    /**
     * Resets paging so the next request fetches page 1.
     */
    fun refreshComment() {
        pageNo = 1
        getComments()
    }

    fun loadMoreComment() {
        getComments()
    }

    fun sendTopicComment(content: String) {
        topicId ?: return
        val disposable = Service.QA.sendTopicComment(topicId!!, TokenHelper.getUserId(), content,
            Consumer {
                if (it.isSuccess()) {
                    view?.topicCommentSuccess()
                } else {
                    it.showError()
                }
            },
            Consumer {
                Log.w(TAG, "sendTopicComment: ", it)
                ToastUtil.instance.showToast("评论失败")
            }
        )
        addDispose("sendComment", disposable)
    }

    /**
     * Returns without sending if commentId is null. On success it reports through the same
     * topicCommentSuccess callback that a top-level comment uses.
     */
    fun sendCommentToComment(commentId: Int?, content: String) {
        topicId ?: return
        commentId ?: return
        val disposable = Service.QA.sendCommentComment(topicId!!, commentId, TokenHelper.getUserId(), content,
            Consumer {
                if (it.isSuccess()) {
                    view?.topicCommentSuccess()
                } else {
                    it.showError()
                }
            },
            Consumer {
                Log.w(TAG, "sendCommentToComment: ", it)
                ToastUtil.instance.showToast("评论失败")
            }
        )
        addDispose("sendComment", disposable)
    }

    /**
     * Starts the loading state on the main thread and sends the delete GET on the io scheduler. It
     * then ends the loading state and reports the result on the main thread.
     */
    fun deleteTopic(topicId: String) {
        Observable.just(topicId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                view?.startLoading("正在删除……")
                it
            }
            .observeOn(Schedulers.io())
            .flatMap { id ->
                Service.getInstance().get(Service.getUrl("topic/del/$id"), mapOf())
            }
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess()) it.showError()
                it.isSuccess()
            }
            .firstOrError()
            .map {
                // The payload is parsed as a String only to complete the Single; onSuccess ignores
                // its value.
                GsonHelper.getGson().fromJson(it.obj, String::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {
                    addDispose("delTopic", d)
                }

                override fun onSuccess(t: String) {
                    view?.endLoading()
                    view?.deleteSuccess()
                }

                override fun onError(e: Throwable) {
                    view?.endLoading()
                    // a failed response is filtered out and ends as NoSuchElementException; its error was already shown
                    if (e !is NoSuchElementException)
                        ToastUtil.instance.showToast("删除失败，请稍后再试")
                }
            })
    }
}
