/*
 * Loads the two kinds of topic lists from Service.QA page by page, 20 items per page, for the
 * current user id. Each result or error goes to the view together with its page number. index
 * holds the next page to ask for, and it only moves on after a successful response.
 */
package com.garlafen.durian.main.qa.my

import android.util.Log
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.qa.bean.MyQaListBean
import com.garlafen.durian.net.Service
import io.reactivex.functions.Consumer

/**
 * 我的问答列表
 */
class MyQaCatePresenter : MvpFragmentPresenter<MyQaCateView>() {

    private val TAG = "QaCatePresenter"
    private val MAX_PAGE_SIZE = 20
    private var index = 1
    private var type: String? = null

    /**
     * Restarts at page 1 and remembers the type for later loadMore calls.
     */
    fun refresh(type: String) {
        index = 1
        this.type = type
        loadData(type, 1)
    }

    /**
     * Does nothing until refresh has set type; otherwise it asks for page index, so a page that
     * failed is asked for again.
     */
    fun loadMore() {
        type?.let { loadData(it, index) }
    }

    private fun loadData(type: String, pageNo: Int) {
        // Only TYPE_MY_PART and TYPE_MY start a request; any other type sends nothing, and the
        // view never gets a callback.
        when (type) {
            MyQaCateFragment.TYPE_MY_PART -> {
                addDispose(
                    "getTopicList", Service.QA.getMyParticipatedQaTopicList(
                        pageNo.toString(),
                        MAX_PAGE_SIZE.toString(),
                        TokenHelper.getUserId(),
                        Consumer { baseResp ->
                            if (baseResp.isSuccess) {
                                // After page 1 succeeds, index is 2, so the next loadMore asks for
                                // page 2.
                                index++
                                getView()?.updateList(pageNo, baseResp.obj)
                            } else {
                                // A failed response shows its error and passes the server message
                                // on to the view.
                                baseResp.showError()
                                getView()?.updateError(pageNo, baseResp.msg)
                            }
                        },
                        Consumer { throwable ->
                            Log.w(TAG, "loadData: ")
                            // A request error reports a fixed retry-later message instead of the
                            // throwable's details.
                            getView()?.updateError(pageNo, "加载失败，请稍后再试")
                        })
                )
            }

            MyQaCateFragment.TYPE_MY -> {
                addDispose(
                    "getTopicList", Service.QA.getMyQaTopicList(
                        pageNo.toString(),
                        MAX_PAGE_SIZE.toString(),
                        TokenHelper.getUserId(),
                        Consumer { baseResp ->
                            if (baseResp.isSuccess) {
                                // Same paging as the branch above, but through getMyQaTopicList.
                                index++
                                getView()?.updateList(pageNo, baseResp.obj)
                            } else {
                                baseResp.showError()
                                getView()?.updateError(pageNo, baseResp.msg)
                            }
                        },
                        Consumer { throwable ->
                            Log.w(TAG, "loadData: ")
                            getView()?.updateError(pageNo, "加载失败，请稍后再试")
                        })
                )
            }
        }

    }
}
