/*
 * Drives the withdrawal screen's two server flows with RxJava: loading the selectable amounts and
 * submitting a withdrawal. Each flow runs its requests on the io scheduler and keeps only
 * responses whose isSuccess holds, showing the error of any other. It parses the obj payload with
 * GsonHelper and hands the result to the RedCashView on the main thread. Each subscription is
 * passed to addDispose under its own key.
 */
package com.garlafen.durian.main.mine.redpackage.draw

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.mine.bean.DrawCashOrder
import com.garlafen.durian.main.mine.redpackage.bean.MoneyBean
import com.garlafen.durian.main.mine.redpackage.bean.WithdrawItem
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class RedCashPresenter : MvpFragmentPresenter<RedCashView>() {

    private val TAG = "RedCashPresenter"

    /**
     * Submits a withdrawal in two chained requests: the apply call returns an order, and its
     * orderNo is then sent to draw/cash/wx. The view is told only once the second call succeeds.
     */
    fun drawCash(target: BigDecimal) {
        val body = mapOf<String, String>(
            "userId" to TokenHelper.userId,
            "amount" to target.stripTrailingZeros().toPlainString(),
            "type" to "2"
        )
        Service.instance.post(Service.getUrl("draw/cash/apply"), body)
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map {
                val order = GsonHelper.gson.fromJson(it.obj, DrawCashOrder::class.java)
                return@map order.orderNo
            }
            .flatMapObservable {
                return@flatMapObservable Service.instance.get(
                    Service.getUrl("draw/cash/wx"),
                    mapOf<String, String>(
                        "orderNo" to it
                    )
                )
            }.filter {
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }.firstOrError()
            .map {
                // The parsed string reaches onSuccess but is not used there.
                GsonHelper.gson.fromJson(it.obj, String::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSuccess(t: String) {
                    view?.drawCashSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("drawCash", d)
                }

                override fun onError(e: Throwable) {
                    // Rejected responses already showed their own error in the filters; other
                    // errors get a toast.
                    Log.w(TAG, "onError: ", e)
                    if (e !is NoSuchElementException) {
                        ToastUtil.instance.showToast("操作异常，请稍后再试")
                    }
                }

            })

    }

    /**
     * Loads the withdrawal amounts. A dummy item hops to the main thread to show the loading
     * indicator, then back to io for the request, so the indicator is up before the network call
     * starts.
     */
    fun getDrawMoney() {
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                view?.startLoading("正在处理……")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                return@flatMap Service.instance.get(
                    Service.getUrl("draw/cash/amount/list"),
                    mapOf<String, String>()
                )
            }
            .filter {
                if (!it.isSuccess()) {
                    it.showError()
                }
                it.isSuccess()
            }
            .firstOrError()
            .map {
                GsonHelper.gson.fromJson<List<MoneyBean>>(
                    it.obj, object : TypeToken<List<MoneyBean>>() {}.type
                )
            }
            .map {
                // Each amount string becomes a BigDecimal; a string that BigDecimal cannot parse
                // fails the chain into onError.
                val withdrawItems = ArrayList<WithdrawItem>()

                // the first amount in the list starts out selected
                it.forEach { bean ->
                    withdrawItems.add(
                        WithdrawItem(
                            BigDecimal(bean.amount),
                            it.indexOf(bean) == 0
                        )
                    )
                }
                return@map withdrawItems
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<WithdrawItem>> {
                override fun onSuccess(t: List<WithdrawItem>) {
                    view?.drawCashList(t)
                    view?.endLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("queryMoney", d)
                }

                // Reached on network failures, parse failures and rejected responses alike; it
                // only logs and hides the loading indicator, since a rejection has already shown
                // its error.
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    view?.endLoading()
                }

            })
    }
}
