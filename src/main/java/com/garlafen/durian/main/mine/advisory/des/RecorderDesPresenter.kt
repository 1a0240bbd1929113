/*
 * Fetches one consultation record on an IO thread, parses the response's obj into AdvisoryDesResp
 * with Gson, and hands it to the view on the main thread; the subscription is kept via addDispose
 * under a fixed key.
 */
package com.garlafen.durian.main.mine.advisory.des

import android.util.Log

import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.AdvisoryDesResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecorderDesPresenter:MvpPresenter<RecorderDesView>(){
    private val TAG = "RecorderDesPresenter"
    fun getAdvisoryDes(recorderId:Int){
        val disposable = Service.getInstance()
            .getAdvisoryDes(recorderId)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // A failed response shows its own error and completes empty, so neither loadDes
                // nor loadError runs.
                if (it.isSuccess) {
                    Observable.just(GsonHelper.gson.fromJson(it.obj, AdvisoryDesResp::class.java))
                }else{
                    it.showError()
                    Observable.empty<AdvisoryDesResp>()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext{
                view?.loadDes(it)
            }
            .doOnError{
                // Request or parsing errors pass through observeOn, so the toast and loadError run
                // on the main thread.
                Log.w(TAG, "getAdvisoryDes: ", it)
                ToastUtil.instance.showToast("数据加载失败，请稍后再试")
                view?.loadError()
            }
            .subscribe({}, {})
        addDispose("getAdvisoryDes", disposable)
    }
}
