/*
 * Fetches one page of speed-dating history per POST request and hands the parsed list to the
 * attached view. pageNo and active are shared state: refresh resets the page to 1 and stores the
 * flag, and loadMore reuses both. The page advances only after a successful page has been
 * delivered. The view receives the page number that was requested and uses it to choose between
 * replacing and appending.
 */
package com.garlafen.durian.main.love.history

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.love.bean.SpeedHistoryBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class SpeedHistoryPresenter : MvpFragmentPresenter<SpeedHistoryView>() {

    /**
     * This is the next page to request. It starts at 1 and is incremented only in onSuccess, so
     * after a failure the same page is requested again.
     */
    private var pageNo = 1

    /**
     * Only refresh sets this, so a loadMore before any refresh sends false.
     */
    private var active = false

    fun refresh(active: Boolean) {
        pageNo = 1
        this.active = active
        queryHistory()
    }

    fun loadMore() {
        queryHistory()
    }

    private fun queryHistory() {
        Service.getInstance()
            .post(
                Service.getUrl("speed/dating/match/user/list"),
                mapOf(
                    "userId" to TokenHelper.getUserId(),
                    "active" to active.toString(),
                    "pageNo" to pageNo.toString(),
                    "pageSize" to "10"
                )
            )
            .subscribeOn(Schedulers.io())
            .filter {
                // A non-success response shows its own error and is dropped here, so firstOrError
                // then fails with NoSuchElementException.
                val result = it.isSuccess()
                if (!result) {
                    it.showError()
                }
                return@filter result
            }
            .firstOrError()
            .map {
                GsonHelper.getGson().fromJson<List<SpeedHistoryBean>>(it.getObj(), object : TypeToken<List<SpeedHistoryBean>>() {}.type)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<SpeedHistoryBean>> {
                override fun onSubscribe(d: Disposable) {
                    addDispose("loadHistory", d)
                }

                override fun onError(e: Throwable) {
                    // NoSuchElementException means the filter rejected the response and its error
                    // was already shown, so only other failures get the generic toast.
                    if (e !is NoSuchElementException) {
                        ToastUtil.instance.showToast("数据加载异常")
                    }
                    view?.loadError(pageNo)
                }

                override fun onSuccess(t: List<SpeedHistoryBean>) {
                    view?.loadHistorySuccess(t, pageNo)
                    // The increment comes after the view call, so the view sees the page just
                    // loaded, for example page 2, and the next loadMore asks for page 3.
                    pageNo++
                }

            })
    }
}
