/*
 * Fetches the data for the mine screen and hands it to the attached MineView through three
 * independent calls. Wealth info goes through Service.Mine.wealthInfo with two callbacks. The
 * profile and the new-reply count go through Service.instance.get chains that keep only successful
 * responses, parse obj with Gson and switch to the main thread. Each request's Disposable is
 * stored with addDispose under its own key. View calls go through view?, so a result that arrives
 * with no view attached is dropped.
 */
package com.garlafen.durian.main.mine

import android.util.Log
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.mine.bean.QaNotice
import com.garlafen.durian.main.mine.bean.SimpleInfo
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MinePresenter : MvpFragmentPresenter<MineView>() {

    private val TAG = "MinePresenter"

    /**
     * A response with isSuccess false reaches the first callback and only triggers showError. A
     * thrown error goes to the second callback, which shows a toast and logs instead.
     */
    fun getWealthInfo() {
        addDispose(
            "getWealthInfo", Service.Mine.wealthInfo(
                TokenHelper.getUserId(), Consumer<BaseResp<WealthBean>> {
                    if (it.isSuccess()) {
                        view?.wealthSuccess(it.obj)
                    } else {
                        it.showError()
                    }
                }, Consumer<Throwable> {
                    ToastUtil.instance.showToast("获取个人财富失败")
                    Log.w(TAG, "get wealth info flied : ", it)
                }
            )
        )
    }

    fun getSimpleInfo() {
        Service.instance
            .get(Service.getUrl("user/profile/info"), mapOf("userId" to TokenHelper.getUserId()))
            .subscribeOn(Schedulers.io())
            .filter {
                // Unsuccessful responses show their error and are dropped. If none passes,
                // firstOrError fails with NoSuchElementException, so onError also runs and the
                // user sees the toast and personalFlied after showError.
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map {
                GsonHelper.gson.fromJson<SimpleInfo>(it.obj, SimpleInfo::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<SimpleInfo> {
                override fun onSuccess(t: SimpleInfo) {
                    view?.loadSimpleInfo(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getSimpleInfo", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取个人信息失败")
                    view?.personalFlied()
                }

            })
    }

    fun queryMyQaNotice() {
        Observable.just(TokenHelper.getUserId())
            .subscribeOn(Schedulers.io())
            .filter {
                // An empty user id stops the chain before any request is made. firstOrError then
                // fails and onError only logs, so the view is not updated.
                it.isNotEmpty()
            }
            .flatMap {
                Service.instance.get(
                    Service.getUrl("topic/new/reply/count"),
                    mapOf("userId" to TokenHelper.getUserId())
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
            .map {
                return@map GsonHelper.gson.fromJson(it.obj, QaNotice::class.java)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<QaNotice> {
                override fun onSuccess(t: QaNotice) {
                    view?.updateNotice(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("queryNotice", d)
                }

                override fun onError(e: Throwable) {
                    // Failures here are only logged: there is no toast and no view callback,
                    // unlike getSimpleInfo.
                    Log.w(TAG, "onError: ", e)
                }

            })
    }
}
