/*
 * Drives the phone login flow. sendCode asks the server for a verification code and, on success,
 * starts a one-second countdown that is pushed to the view. login posts the phone, code and client
 * id, parses the reply into a LoginResult on the main thread and hands it to the view. Each
 * subscription is registered with addDispose under a string key.
 */
package com.garlafen.durian.login.phone

import android.util.Log
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.chat.ChatHelper
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PhonePresenter : MvpFragmentPresenter<PhoneView>() {

    private val TAG = "PhonePresenter"

    /**
     * Counts sendCode calls, including those that later fail; the countdown length is this count
     * times 60 seconds.
     */
    var count = 0L

    fun sendCode(phone: String) {
        count ++

        addDispose("sendCode", Service.Login.sendCode(phone, { baseResp ->
            if (baseResp.isSuccess) {
                startTimer()
            } else {
                baseResp.showError()
            }
        }) { throwable ->
            Log.w(TAG, "sendCode: error", throwable)
        })
    }

    // The countdown lasts 60 seconds for every code requested so far
    private fun startTimer() {
        // intervalRange emits the values 1 through count*60, the first at once and then one each
        // second, so the view receives count*60-1 down to 0. With count 2, that is 119 down to 0.
        addDispose("timer",
            Observable.intervalRange(1, count * 60, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ i ->
                Log.i(
                    TAG,
                    "startTimer: i = " + (count * 60 - i)
                )
                view?.sendCodeSuccess(count * 60 - i)
            }) { throwable ->
                Log.w(
                    TAG,
                    "startTimer: error -> ",
                    throwable
                )
            })
    }

    fun login(phone: String, code: String) {
        Service.getInstance().post(Service.getUrl("login/phone/code"), mapOf(
            "phone" to phone,
            "verificationCode" to code,
            "clientId" to ChatHelper.getClientId(),
            "platform" to "2"
        )).subscribeOn(Schedulers.io())
            .filter { baseResp -> if (!baseResp.isSuccess) baseResp.showError()
                // Failed responses show their error and are dropped. If none passes, firstOrError
                // signals an error that onError only logs.
                baseResp.isSuccess }
            .firstOrError()
            .map { baseResp -> GsonHelper.getGson().fromJson(baseResp.getObj(), LoginResult::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<LoginResult>{
                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to addDispose under the key phoneLogin as soon as the
                    // request starts.
                    addDispose("phoneLogin", d)
                }

                override fun onSuccess(t: LoginResult) {
                    view?.phoneLoginSuccess(t)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "sendCode: error", e)
                }

            })
    }


}
