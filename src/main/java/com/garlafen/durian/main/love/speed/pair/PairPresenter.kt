/*
 * Runs the network side of speed pairing with RxJava. Each public method builds a one-shot chain:
 * it updates the PairView on the main thread, makes the HTTP call on the io scheduler and delivers
 * one result back on the main thread. A response that is not successful is reported through
 * showError and then filtered out, which turns it into a NoSuchElementException. Both observers
 * treat that exception as a case already reported or a case with no result, not as a network
 * fault. Each subscription is registered with the base presenter under a fixed key.
 */
package com.garlafen.durian.main.love.speed.pair

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.love.bean.PairedResult
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

class PairPresenter : MvpFragmentPresenter<PairView>() {

    private val TAG = "PairPresenter"

    /**
     * Shows the loading state, waits two seconds, then asks for a match for the current user; the
     * view then gets exactly one of pairedSuccess or pairFail.
     */
    fun startSpeedPair() {
        // The seed item only triggers the chain, and its value is never read.
        Observable.just("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.startPairing()
                }
                .flatMap {
                    // The delay comes before the request, so every round takes at least two
                    // seconds even when the server answers at once.
                    Observable.timer(2, TimeUnit.SECONDS)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    Service.getInstance()
                            .get(Service.getUrl("speed/dating/match"), mapOf("userId" to TokenHelper.getUserId()))
                }
                .filter {
                    if (!it.isSuccess) {
                        it.showError()
                    }
                    it.isSuccess
                }
                .firstOrError()
                .flatMapObservable { resp ->
                    // A primitive payload means no match was found
                    if (resp.obj.isJsonPrimitive) {
                        // Emitting nothing makes the next firstOrError fail with
                        // NoSuchElementException, and onError turns that into pairFail with an
                        // empty tip.
                        return@flatMapObservable Observable.empty<PairedResult>()
                    } else {
                        return@flatMapObservable Observable.just(GsonHelper.getGson().fromJson(resp.obj, PairedResult::class.java))
                    }
                }
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<PairedResult> {

                    override fun onSuccess(t: PairedResult) {
                        view?.pairedSuccess(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose("startPaired", d)
                    }

                    // NoSuchElementException covers both a filtered-out failed response and a
                    // no-match payload, so the view shows its default no-match text; any other
                    // error shows a toast and passes the same message to the view.
                    override fun onError(e: Throwable) {
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("配匹异常")
                            view?.pairFail("配匹异常")
                        } else {
                            view?.pairFail("")
                        }
                    }
                })
    }

    /**
     * Submits the chosen match and expects the server to return an integer in obj, which becomes
     * the id opened by showPairedDes.
     */
    fun submitPairSuccess(pairId: Int) {
        Observable.just(pairId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.startLoading("正在提交信息")
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    Service.getInstance().post(Service.getUrl("speed/dating/match/submit"), mapOf("userId" to TokenHelper.getUserId(), "matchUserId" to it.toString()))
                }
                .filter {
                    if (!it.isSuccess) {
                        it.showError()
                    }
                    it.isSuccess
                }
                .firstOrError()
                .map {
                    // Parses the payload as an Int; a payload that is not a number fails here and
                    // reaches onError as a parse exception.
                    GsonHelper.getGson().fromJson(it.obj, Int::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSuccess(t: Int) {
                        view?.endLoading()
                        view?.showPairedDes(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose("submitPair", d)
                    }

                    override fun onError(e: Throwable) {
                        view?.endLoading()
                        // A rejected response was already reported by showError, so only other
                        // failures get the network toast; the loading state is cleared in both
                        // cases.
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("选择失败，您的网络是否正常？")
                        }
                    }
                })
    }
}
