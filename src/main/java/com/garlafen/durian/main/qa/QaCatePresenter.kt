/*
 * Fetches the question list page by page for one QaCateView, 20 items per request, sending the
 * sort key with "desc". index is the next page to request: refresh resets it to 1, and only a
 * successful response moves it forward. After an error, loadMore asks for the same page again.
 */
package com.garlafen.durian.main.qa

import android.util.Log
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.net.Service
import io.reactivex.functions.Consumer

class QaCatePresenter : MvpFragmentPresenter<QaCateView>() {

    private val TAG = "QaCatePresenter"

    private val MAX_PAGE_SIZE = 20
    private var index = 1

    private var type: String? = null

    fun refresh(type: String) {
        index = 1
        this.type = type
        loadData(type, index)
    }

    fun loadMore() {

        // Before the first refresh no key is stored, and loadMore does nothing.
        type?.let {
            loadData(it, index)
        }

    }

    private fun loadData(type: String, pageNo: Int) {
        val disposable = Service.QA.getQaTopicList(
            pageNo.toString(), MAX_PAGE_SIZE.toString(),
            "desc", type,
            Consumer {
                if (it.isSuccess()) {
                    index++
                    view?.updateList(pageNo, it.getObj())
                } else {

                    it.showError()

                    view?.updateError(pageNo, it.getMsg())
                }
            },
            Consumer{
                Log.w(TAG, "loadData: ", )
                view?.updateError(pageNo, "加载失败，请稍后再试")
            },
        )

        addDispose("getTopicList", disposable)
    }

}
