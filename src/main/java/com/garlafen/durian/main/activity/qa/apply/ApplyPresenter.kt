/*
 * Runs the network steps behind the entry screen. queryWallet fetches the user's ticket wallet and
 * reports its available count; applyQa signs the user up for an activity and then pays with a
 * ticket, moving between the IO and main threads so loading text is set on the UI thread. Both
 * chains drop unsuccessful responses after showing their error, and register their subscription
 * under a fixed key with addDispose.
 */
package com.garlafen.durian.main.activity.qa.apply

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.activity.qa.bean.QaSignResp
import com.garlafen.durian.main.activity.qa.bean.WalletResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class ApplyPresenter :MvpFragmentPresenter<ApplyView>(){
    private val TAG = "ApplyPresenter"
    /**
     * Written during applyQa after sign-up parses, read again in onSuccess once payment succeeds.
     */
    private var actSignId:Int = 0
    /**
     * A failed response is filtered out, which makes firstOrError emit NoSuchElementException, so
     * onError calls loadWalletError just as for network or parse errors.
     */
    fun queryWallet(){
        Service.getInstance()
            .get(Service.getUrl("user/${TokenHelper.userId}/3/wallet"), mapOf())
            .subscribeOn(Schedulers.io())
            .filter { if(!it.isSuccess)it.showError();it.isSuccess }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, WalletResp::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SingleObserver<WalletResp> {
                override fun onSuccess(wallet: WalletResp) {
                    view?.showBuy(wallet.availableCount)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("queryWallet",d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    view?.loadWalletError()
                }
            })
    }

    /**
     * Steps run in order: show loading, post the sign-up, parse QaSignResp, store actSignId and
     * change the loading text, post the ticket payment, parse its body. A failure in any step
     * skips the rest and ends in onError.
     */
    fun applyQa(actId:Int){
        Observable.just(actId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {  view?.startLoading("正在为你报名");it}
            .observeOn(Schedulers.io())
            .flatMap {
                Service.getInstance().post(
                    Service.getUrl("act/answer/sign"),
                    mapOf("userId" to TokenHelper.userId,"activityId" to "$it"))
            }
            .filter { if(!it.isSuccess)it.showError();it.isSuccess }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, QaSignResp::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .map { view?.startLoading("正在进行门票支付");this.actSignId = it.actSignId;it }
            .observeOn(Schedulers.io())
            .flatMapObservable {
                Service.getInstance().post(
                    Service.getUrl("answer/ticket/pay"),
                    mapOf("userId" to TokenHelper.userId,"actSignId" to "${it.actSignId}"))
            }
            .filter { if(!it.isSuccess)it.showError();it.isSuccess }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, String::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:SingleObserver<String>{
                override fun onSuccess(t: String) {
                    view?.endLoading()
                    // Passes the stored id, since the payment result itself is not used.
                    view?.startQa(actSignId)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("applyQa",d)
                }

                override fun onError(e: Throwable) {
                    view?.endLoading()
                    // NoSuchElementException means a response was filtered out after showError
                    // ran, so only other errors get the generic failure toast.
                    if(e !is NoSuchElementException){
                        ToastUtil.instance.showToast("报名失败，请稍后再试")
                    }
                }

            })
    }
}
