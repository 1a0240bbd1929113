/*
 * Feeds the activity screen by loading the activity list in pages of 10 and by cycling through a
 * list of notices. currentPage tracks the next page to ask for: refresh resets it to 1, and a
 * failed page puts it back so the next request retries that page. Results and failures go to the
 * attached ActivityView. Both requests are registered through addDispose under their own keys.
 */
package com.garlafen.durian.main.activity

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.activity.bean.NoticeBan
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ActivityPresenter : MvpFragmentPresenter<ActivityView>() {
    private val TAG = "ActivityPresenter"
    /**
     * Holds the next page number to request, starting at 1.
     */
    var currentPage = 1
    fun loadMoreActivity() {
        // Post-increment: after a refresh it requests page 1 and leaves currentPage at 2. A failed
        // request sets it back, so the next load-more asks for that page again.
        getActivities(currentPage++)

    }

    /**
     * Refresh reuses the load-more path, so it always asks for page 1.
     */
    fun refreshActivity() {
        currentPage = 1
        loadMoreActivity()
    }

    private fun getActivities(pageIndex: Int) {
        // The key "getActivities" identifies this request's disposable.
        this.addDispose(
            "getActivities",
            Service.Act.getActivities(
                pageIndex, 10,
                Consumer {
                    // A failed response shows its error and only ends the refresh or load-more.
                    if (it.isSuccess) {
                        view?.updateActivity(it.obj)
                    } else {
                        it.showError()
                        currentPage = pageIndex
                        view?.updateActivityFail()
                    }
                },
                Consumer {
                    ToastUtil.instance.showToast("获取活动列表失败")
                    Log.w(TAG, "getActivities: ", it)
                    // A thrown error, such as a network or parse failure, shows a toast and logs
                    // the error. It then restores the page the same way a refused response does.
                    currentPage = pageIndex
                    view?.updateActivityFail()
                })
        )

    }

    /**
     * Fetches only the first page of notices, 10 at most, with the request made on the io
     * scheduler.
     */
    fun getNotice() {
        Service.instance
            .get(
                Service.getUrl("sys/notice/list"), mapOf(
                    "pageNo" to "1",
                    "pageSize" to "10",
                )
            ).subscribeOn(Schedulers.io())
            .filter {
                // A refused response shows its error and is dropped. firstOrError then keeps the
                // first successful one, or errors if none arrives, which reaches onError.
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                // The TypeToken keeps the generic List<NoticeBan> type for Gson.
                GsonHelper.gson.fromJson<List<NoticeBan>>(
                    it.obj,
                    object : TypeToken<List<NoticeBan>>() {}.type
                )
            }.flatMapObservable { t ->
                // Rotate through the notices, one every 30 seconds
                var index = 0
                // The first notice shows after 1 second. With 3 notices, index % size gives 0, 1,
                // 2, 0 and so on. An empty list divides by zero here, and the resulting
                // ArithmeticException reaches onError.
                Observable.interval(1, 30, TimeUnit.SECONDS)
                    .map {
                        return@map t[index++ % t.size]
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<NoticeBan> {
                override fun onSubscribe(d: Disposable) {
                    // The interval never completes on its own, so its disposable is stored under
                    // "notice" for the presenter to cancel.
                    this@ActivityPresenter.addDispose("notice", d)
                }

                override fun onNext(t: NoticeBan) {
                    Log.d(TAG, "onNext() called with: t = [" + t + "]")
                    view?.showNotice(t)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    // Any failure in the chain hides the notice bar instead of retrying.
                    view?.noticeError()
                }

                override fun onComplete() {

                }
            })
    }
}
