/*
 * Sends the user id held by TokenHelper to the topic/new/reply/count endpoint, parses the response
 * obj into a QaNotice and hands it to the attached MyQaView. The request runs on an io thread and
 * the result arrives on the main thread. The subscription is registered with the base presenter
 * under the key queryNotice.
 */
package com.garlafen.durian.main.qa.my

import android.util.Log
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.QaNotice
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyQaPresenter : MvpPresenter<MyQaView>() {

    private val TAG = "MyQaPresenter"

    fun queryMyQaNotice() {
        val userId = TokenHelper.userId
        Observable.just(userId)
            .subscribeOn(Schedulers.io())
            .filter { it.isNotEmpty() }
            .flatMap { Service.instance.get(Service.getUrl("topic/new/reply/count"), mapOf("userId" to TokenHelper.userId)) }
            .subscribeOn(Schedulers.io())
            .filter {
                // A failed response shows its own error and is then dropped, so it also ends in
                // onError.
                if (!it.isSuccess) it.showError()
                it.isSuccess
            }
            .firstOrError()
            .map { GsonHelper.gson.fromJson(it.obj, QaNotice::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<QaNotice> {
                override fun onSuccess(t: QaNotice) {
                    view?.updateNotice(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("queryNotice", d)
                }

                // Errors, including the empty-id and failed-response cases, are only logged and
                // the view is not told.
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }

            })
    }

}
