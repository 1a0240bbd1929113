/*
 * Fetches sign-up records page by page from Service on the io scheduler, parses the JSON payload
 * and reports back to the view on the main thread. pageNo is the state shared by refresh and
 * loadMore: refresh resets it to 1 and each successful load advances it. For example, a refresh
 * loads page 1 and leaves pageNo at 2, so the next loadMore asks for page 2.
 */
package com.garlafen.durian.main.activity.recorder

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.activity.bean.ActiveRecorderResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ActiveRecorderPresenter : MvpPresenter<ActiveRecorderView>() {
    private val TAG = "ActiveRecorderPresenter"
    /**
     * Next page to request, starting at 1; it is not advanced after a failure.
     */
    private var pageNo: Int = 1

    fun refresh() {
        pageNo = 1
        getRecord()
    }

    fun loadMore() {
        // Requests whatever pageNo currently holds, which after a success is the following page.
        getRecord()
    }

    private fun getRecord() {
        // Sends pageNo as a string with a fixed page size of 10 records.
        Service.instance.getActiveRecord(mapOf(Pair("userId", TokenHelper.userId), Pair("pageNo", "${pageNo}"), Pair("pageSize", "10")))
            .subscribeOn(Schedulers.io())
            .flatMap {
                // unsuccessful responses fail the load like a network error
                when (it.isSuccess) {
                    // The TypeToken keeps the list's element type so Gson builds
                    // ActiveRecorderResp objects.
                    true -> Observable.just(
                        GsonHelper.gson.fromJson<MutableList<ActiveRecorderResp>>(
                            it.obj,
                            object : TypeToken<MutableList<ActiveRecorderResp>>() {}.type
                        )
                    )
                    false -> Observable.error(IllegalStateException(it.msg))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // doOnNext runs before the subscribe callback, so the view receives the page that
                // was requested, not the incremented one.
                view?.loadRecorderSuccess(pageNo, it)
            }
            .doOnError {
                // Toasts a load-failure message, logs the error and lets the view close its
                // indicators.
                ToastUtil.instance.showToast("加载失败")
                Log.w(TAG, "getRecord: ", it)
                view?.loadRecorderFail(pageNo)
            }
            .subscribe({
                // Advances only after a successful emission, including an empty page.
                pageNo++
            }, {}).run {
                // The disposable is registered with the base presenter under a fixed key.
                addDispose("getActiveRecorder", this)
            }
    }
}
