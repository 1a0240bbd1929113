/*
 * Turns refresh and load-more requests into paged calls to Service.Love.searchLove, 20 items per
 * page. content keeps the last query so loadMore can reuse it. pageNo is the next page to fetch:
 * refresh resets it to 1 and each successful reply advances it.
 */
package com.garlafen.durian.main.love.search

import android.util.Log
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import io.reactivex.functions.Consumer

class LoveSearchPresenter : MvpPresenter<LoveSearchView>() {
    private val TAG: String = LoveSearchPresenter::class.java.simpleName

    private var content: String? = null

    private var pageNo = 1

    private fun searchLove(content: String?, pageNo: Int) {
        if (content == null) {
            Log.i(TAG, "searchLove: search Content can`t null .")
            return
        }
        this.content = content
        val dis = Service.Love
            .searchLove(content, pageNo.toString(), "20", Consumer {
                if (it.isSuccess) {
                    // Below, pageNo is the method parameter, not the field, so the view gets the
                    // page just fetched: refresh asks for 1, the field becomes 2, showAnswer
                    // receives 1.
                    this.pageNo++
                    view?.showAnswer(pageNo, content, it.obj)
                } else {
                    it.showError()
                    view?.loadAnswerError()
                }
            }, Consumer {
                Log.w(TAG, "searchLove: ", it)
                view?.loadAnswerError()
            })
        addDispose("searchLove", dis)
    }

    fun refresh(content: String?) {
        if (content == null || content.isEmpty()) {
            return
        }
        this.pageNo = 1
        this.searchLove(content, 1)
    }

    fun loadMore() {
        this.searchLove(content, pageNo)
    }

}
