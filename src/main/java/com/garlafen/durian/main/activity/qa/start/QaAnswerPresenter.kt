/*
 * Makes the quiz server calls for QaAnswerActivity: creating the question set, fetching questions,
 * submitting answers and checking skip coupons. Question fetches are retried one second apart, up
 * to three attempts. The actSignId stored by startQa is reused by every later request. Each
 * subscription is registered with addDispose under a fixed key per request kind.
 */
package com.garlafen.durian.main.activity.qa.start

import android.util.Log
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class QaAnswerPresenter : MvpPresenter<QaAnswerView>() {

    private val TAG = "QaAnswerPresenter"
    var actSignId: Int = -1
    /**
     * Counts the questions shown; startQa does not reset it.
     */
    var currentCount: Int = 0
    /**
     * Number of fetch attempts since the last successful question.
     */
    private var retry: Int = 0

    fun startQa(actSignId: Int) {
        retry = 0
        this.actSignId = actSignId
        view?.startLoading("正在为你创建题库")
        val createQuestionQa = Service.Act.qaCreateQuestion(TokenHelper.userId, actSignId, Consumer {
            if (it.isSuccess()) {
                view?.endLoading()
                view?.ready()
            } else {
                it.showError()
                view?.endLoading()
                view?.createQuestionError()
            }
        }, Consumer {
            Log.e(TAG, "startQa: ", it)
            view?.endLoading()
            view?.createQuestionError()
        })
        addDispose("createQuestion", createQuestionQa)
    }


    fun getNextQuestion() {
        // Trace: the first call sets retry to 1, and a failure retries. The second attempt sets it
        // to 2 and retries again. The third sets it to 3 and reports the error, so there are three
        // attempts in all.
        retry += 1
        val getNextQuestion = Service.Act.qaGetNextQuestion(TokenHelper.userId, actSignId, Consumer {
            if (it.isSuccess()) {
                retry = 0
                // Incremented only on success, so it is the 1-based number of the question being
                // shown.
                currentCount += 1
                view?.showQuestion(it.obj, currentCount)
            } else {
                if (retry < 3) {
                    retryGetNext()
                } else {
                    it.showError()
                    view?.getNextQuestionError()
                }
            }
        }, Consumer {
            Log.w(TAG, "getNextQuestion: ", it)
            if (retry < 3) {
                retryGetNext()
            } else {
                view?.getNextQuestionError()
            }
        })
        addDispose("getNextQuestion", getNextQuestion)
    }

    private fun retryGetNext() {
        // The error branch also calls getNextQuestion, so a failed delay still leads to another
        // attempt.
        val delay = Observable.timer(1, TimeUnit.SECONDS, Schedulers.io())
                .subscribe({
                    getNextQuestion()
                }, {
                    Log.w(TAG, "retryGetNext: ", it)
                    getNextQuestion()
                })
        addDispose("retryGetNextQuestion", delay)
    }

    fun upAnswer(answer: String, no: Int?, useCoupon: Boolean) {
        // Without a question number nothing can be submitted, so another question is fetched
        // instead.
        if (no == null) {
            Log.i(TAG, "upAnswer: 当前题号错误")
            retryGetNext()
            return
        }
        val answerQa = Service.Act.qaCheckAnswer(TokenHelper.userId, actSignId, no,
                answer, useCoupon, Consumer {
            if (it.isSuccess()) {
                // A successful response with a null or empty obj counts as correct; any text in
                // obj is shown as an error and treated as a wrong answer.
                if (it.obj.isNullOrEmpty()) {
                    view?.answerSuccess()
                } else {
                    it.showError()
                    view?.answerFatal()
                }
            } else {
                it.showError()
                view?.answerFatal()
            }
        }, Consumer {
            Log.w(TAG, "upAnswer: ", it)
            view?.answerException()
        })
        addDispose("checkQaAnswer", answerQa)
    }


    fun useCoupon(answer: String, no: Int?) {
        // Without a question number the coupon check is skipped silently.
        if (no == null) {
            Log.i(TAG, "useCoupon: 题号为空，免答券不可使用")
            return
        }
        val checkQaCoupon = Service.Act.qaCheckCoupon(TokenHelper.userId, actSignId,
                Consumer<BaseResp<Boolean>> {
                    if (it.isSuccess()) {
                        // obj true means a coupon is available. The question is then submitted
                        // with an empty answer and useCoupon set.
                        if (it.obj) {
                            upAnswer("", no, true)
                        } else {
                            view?.noCoupon()
                        }
                    } else {
                        // On an unsuccessful coupon check only the error is shown; the view gets
                        // no callback.
                        it.showError()
                    }
                }, Consumer {
            Log.w(TAG, "useCoupon: ", it)
        })
        addDispose("checkQaCoupon", checkQaCoupon)
    }

}
