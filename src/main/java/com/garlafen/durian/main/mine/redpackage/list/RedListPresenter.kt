/*
 * Requests the current user's wallet log with the argument "2" on an IO thread. Only a successful
 * response gets through; its payload is parsed by Gson into a list of RedLogDes and delivered to
 * the view on the main thread. Any failure along the way reaches the view as loadError.
 */
package com.garlafen.durian.main.mine.redpackage.list

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.mine.bean.RedLogDes
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RedListPresenter : MvpFragmentPresenter<RedListView>() {

    fun getList() {
        Service.instance.getWalletLog(TokenHelper.getUserId(), "2")
            .subscribeOn(Schedulers.io())
            .filter {
                // A failed response shows its own error and is then dropped. If no successful
                // response arrives before the source completes, firstOrError signals an error that
                // reaches onError.
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RedLogDes elements.
                val listType = object : TypeToken<List<RedLogDes>>() {}.type
                GsonHelper.gson.fromJson<List<RedLogDes>>(it.getObj(), listType)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<RedLogDes>> {
                override fun onSuccess(t: List<RedLogDes>) {
                    // If the view is null when the result arrives, the result is dropped.
                    view?.loadSuccess(t)
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is handed to the base presenter under the key "getRedList".
                    addDispose("getRedList", d)
                }

                override fun onError(e: Throwable) {
                    view?.loadError()
                }

            })


    }
}
