/*
 * Loads the withdrawal amount options once and shares them through a singleton LiveData.
 * getMoneyList runs the request on the IO scheduler and keeps only successful responses. It parses
 * each response's obj JSON into MoneyBean objects and posts the list to moneyList for its
 * observers. Failures are only logged, so the LiveData stays empty and a later call requests
 * again.
 */
package com.garlafen.durian.main.mine.redpackage.draw

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.main.mine.redpackage.bean.MoneyBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object CashModule: ViewModel() {

    val moneyList:MutableLiveData<List<MoneyBean>> by lazy { MutableLiveData<List<MoneyBean>>() }

    private val TAG = "CashModule"

    fun getMoneyList(){
        val value = moneyList.value
        // A cached non-empty list skips the request. An empty list from the server counts as no
        // cache, so it is fetched again on the next call.
        if (value == null || value.isEmpty()) {
            Observable.just("").subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap { Service.instance.get(Service.getUrl("draw/cash/amount/list"), emptyMap<String,Any>()) }
                    .filter {
                        // Failed responses show their error and are dropped. If no response
                        // succeeds, firstOrError ends the chain in onError instead.
                        if(!it.isSuccess) it.showError()
                        return@filter it.isSuccess
                    }
                    .firstOrError()
                    .map { GsonHelper.gson.fromJson<List<MoneyBean>>(it.obj, object :TypeToken<List<MoneyBean>>(){}.type) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<List<MoneyBean>>{
                        override fun onSubscribe(d: Disposable) {}
                        override fun onSuccess(t: List<MoneyBean>) {
                            moneyList.postValue(t)
                        }

                        override fun onError(e: Throwable) {
                            Log.w(TAG,"onError: ",e)
                        }
                    })
        }else{
            Log.i(TAG,"getMoneyList: is Not Empty")
        }
    }
}
