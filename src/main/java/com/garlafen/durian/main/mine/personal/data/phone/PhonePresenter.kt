/*
 * Presenter that sends the bind code, counts down until it can be resent, and submits the phone
 * bind. Each request's disposable is registered with addDispose under a key, and results reach the
 * activity only through view, which may be null.
 */
package com.garlafen.durian.main.mine.personal.data.phone

import android.util.Log

import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PhonePresenter : MvpPresenter<PhoneView>(){
    private val TAG = "PhonePresenter"
    /**
     * Number of code requests made by this presenter; each one lengthens the next countdown by 60
     * seconds.
     */
    var count = 0L

    fun sendCode(phone: String){
        // Incremented before the request, even if it fails, so it counts attempts rather than
        // successful sends.
        count += 1L
        addDispose("sendCode", Service.Login.sendBindCode(phone, Consumer {
            if (it.isSuccess())
                startTimer()
            else
                it.showError()
        }, Consumer {
            Log.w(TAG, "sendCode: error", it)
        }))
    }

    private fun startTimer() {
        // Emits 1 to count*60 one second apart, the first at once; with count 2 it emits 1..120
        // and the view sees 119 down to 0, the tick that re-enables the button.
        val timer = Observable.intervalRange(1, count*60, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.i(TAG, "startTimer: i = ${count*60 - it}")
                view?.sendCodeSuccess(count*60 - it)
            }, { Log.w(TAG, "startTimer: error -> ", it) })
        addDispose("timer", timer)
    }

    fun bind(phone : String, code: String){
        addDispose("phoneLogin", Service.Login.phoneBind(phone, code, Consumer {
            if (it.isSuccess()) {
                // Stays null if parsing throws, which the activity treats as no user returned.
                var user: LoginResult? = null
                try {
                    user = GsonHelper.gson.fromJson<LoginResult>(it.obj, LoginResult::class.java)
                }catch (e: Exception) {
                    Log.w(TAG, "bind: ", e)
                }
                view?.phoneBindSuccess(user)
            }
            else{
                it.showError()
            }
        }, Consumer {
            Log.w(TAG, "sendCode: error", it)
        }))
    }

}
