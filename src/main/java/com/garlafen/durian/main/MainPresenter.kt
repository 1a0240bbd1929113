/*
 * Requests banner and mark data on an IO thread, parses each response's obj with Gson and passes
 * the results to the attached MainView on the main thread. Both chains show and drop failed
 * responses, keep only the first successful one, and register their Disposable through addDispose
 * under a fixed key. getBanner hides the banner on any error, including an empty list, while
 * getMark waits a given delay before its request.
 */
package com.garlafen.durian.main

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.bean.BannerBean
import com.garlafen.durian.main.bean.MarkBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MainPresenter : MvpPresenter<MainView>() {

    private val TAG = "MainPresenter"

    fun getBanner() = Service.instance.get(
        Service.getUrl("ad/banner/list"),
        emptyMap()
    ).subscribeOn(Schedulers.io())
        .filter {
            // A failed response shows its error and is dropped, so if the source completes with no
            // successful response, firstOrError signals an error and the chain reaches hideBanner.
            if (!it.isSuccess()) {
                it.showError()
            }
            it.isSuccess()
        }
        .firstOrError()
        .flatMapObservable { s ->
            Observable.just(
                GsonHelper.gson.fromJson<List<BannerBean>>(
                    s.obj,
                    object : TypeToken<List<BannerBean>>() {}.type
                )
            )
        }
        .filter { t -> t.isNotEmpty() }
        .firstOrError()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError {
            // This runs for network, parse and empty-list errors alike, and does nothing while no
            // view is attached.
            view?.hideBanner()
        }
        .map { t ->
            for (it in t) {
                // Each banner is shown by its own bannerType in list order, so two banners of one
                // type both reach showBanner.
                view?.showBanner(it.bannerType, it)
            }
            t
        }
        .subscribe(object : SingleObserver<List<BannerBean>> {

            override fun onSuccess(t: List<BannerBean>) {
                Log.i(TAG, "onSuccess: ")
            }

            override fun onSubscribe(d: Disposable) {
                addDispose("getBanner", d)
            }

            override fun onError(e: Throwable) {
                Log.w(TAG, "onError: ", e)
            }

        })

    /**
     * Observable.timer holds the request back by delay milliseconds; for example, getMark() waits
     * 100 ms.
     */
    fun getMark(delay: Long) =
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .flatMap {
                // TokenHelper.userId is read when the timer fires, not when getMark is called.
                Service.instance.get(
                    Service.getUrl("user/modular/message/mark"),
                    mapOf("userId" to TokenHelper.userId)
                )
            }
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map { GsonHelper.gson.fromJson(it.obj, MarkBean::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MarkBean> {
                override fun onSubscribe(d: Disposable) {
                    addDispose("getMark", d)
                }

                override fun onSuccess(t: MarkBean) {
                    // Only a successful parse updates the mark; errors are only logged.
                    view?.updateMark(t)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }

            })


    /**
     * Uses a 100 ms delay by default.
     */
    fun getMark() {
        getMark(100)
    }
}
