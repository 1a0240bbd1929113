/*
 * Presenter that asks the server whether WeChat cash withdrawal is available and confirms a WeChat
 * authorization code. Both calls post userId with a fixed loginPlatForm of "2", keep only a
 * successful response, parse its obj with Gson and deliver the result on the main thread. A
 * confirm that succeeds re-runs the availability check, so the view then receives a fresh
 * drawCashEnable value.
 */
package com.garlafen.durian.main.mine.redpackage.balance

import android.annotation.SuppressLint
import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RedMainPresenter: MvpFragmentPresenter<RedMainView>() {
    private val TAG = "RedMainPresenter"

    /**
     * The return value of subscribe isn't needed, because the observer receives its Disposable in
     * onSubscribe and registers it there.
     */
    @SuppressLint("CheckResult")
    fun checkWechatDrawCash() {
        val body = mapOf(
            "userId" to TokenHelper.getUserId(),
            "loginPlatForm" to "2"
        )
        Service.instance.post(Service.getUrl("draw/cash/can/wx"), body)
            .subscribeOn(Schedulers.io())
            .filter {
                // A failed response shows its error and is dropped; if the source then completes,
                // firstOrError turns the empty stream into a NoSuchElementException that onError
                // only logs.
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map { GsonHelper.gson.fromJson(it.obj, Boolean::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<Boolean> {
                override fun onSuccess(t: Boolean) {
                    // The parsed obj is a true or false flag passed straight to the view.
                    view?.drawCashEnable(t)
                }

                override fun onSubscribe(d: Disposable) {
                    // Registered under a key so the presenter can dispose the request later.
                    addDispose("checkWechatDrawCashEnable", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }

            })
    }

    @SuppressLint("CheckResult")
    fun wechatConfirm(code: String) {
        val body = mapOf(
            "userId" to TokenHelper.getUserId(),
            "loginPlatForm" to "2",
            "code" to code
        )
        Service.instance.post(Service.getUrl("draw/cash/wx/confirm"), body)
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map { GsonHelper.gson.fromJson(it.obj, String::class.java)}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSuccess(t: String) {
                    // The returned string is not used; success only triggers a new availability
                    // check so the view is refreshed.
                    checkWechatDrawCash()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("checkWechatDrawCashEnable", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }
            })
    }

}
