/*
 * Posts the feedback text, the user id and an "android" platform tag to the feedback/app endpoint
 * on the io scheduler, then notifies the view on the main thread. A response whose isSuccess is
 * false shows its own error and is filtered out, so the stream ends empty. firstOrError then
 * raises NoSuchElementException, which onError leaves without a further toast. A successful
 * response's obj is parsed as a String, and the subscription is registered with the presenter
 * under the key "feedback".
 */
package com.garlafen.durian.main.mine.feedback

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.GsonHelper

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class FeedbackInputPresenter : MvpFragmentPresenter<FeedbackInputView>() {
    fun startFeedback(des: String) {
        Service.getInstance()
                .post(
                        Service.getUrl("feedback/app"),
                        mapOf(
                                "userId" to TokenHelper.getUserId(),
                                "platForm" to "android",
                                "desc" to des
                        )
                )
                .subscribeOn(Schedulers.io())
                .filter {
                    if (!it.isSuccess) {
                        it.showError()
                    }
                    it.isSuccess
                }
                .firstOrError()
                .map { GsonHelper.getGson().fromJson<String>(it.obj, String::class.java) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {
                        addDispose("feedback", d)
                    }

                    // The parsed string is not used: reaching this point only means the first
                    // response succeeded.
                    override fun onSuccess(t: String) {
                        view?.feedbackSuccess()
                    }

                    override fun onError(e: Throwable) {
                        // a failed response was already reported by the filter
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("反馈失败，请稍后再试")
                        }
                    }
                })
    }
}
