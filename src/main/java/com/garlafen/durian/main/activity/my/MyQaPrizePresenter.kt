/*
 * Fetches and parses the prize results for one activity and pushes them to MyQaPrizeView in
 * stages. A single Rx chain sends the request on the io scheduler and unwraps the response JSON.
 * On the main thread it then always shows the background and attempt history, and only for
 * published results does it parse and show the prize data.
 */
package com.garlafen.durian.main.activity.my

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.activity.my.bean.MyPrizeResult
import com.garlafen.durian.main.activity.my.bean.PrizeUser
import com.garlafen.durian.main.activity.my.bean.QaResultResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyQaPrizePresenter : MvpPresenter<MyQaPrizeView>() {

    private val TAG = "MyQaPrizePresenter"

    fun getResult(actId: Int) {
        // Both ids are sent as strings in the request map.
        Service.getInstance().getQaPrizeResult(mapOf("userId" to TokenHelper.userId, "activityId" to actId.toString()))
            .subscribeOn(Schedulers.io())
            .filter {
                // Only the first emission matters: if it is unsuccessful, firstOrError finds
                // nothing and the chain ends in onError after the toast.
                if (!it.isSuccess) {
                    ToastUtil.instance.showToast(it.msg)
                }
                it.isSuccess
            }
            .firstOrError()
            .flatMapObservable {
                Observable.just(GsonHelper.getGson().fromJson(it.obj, QaResultResp::class.java))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                getView()?.apply {
                    loadBg(it.noticeBgUrl)
                }
                getView()?.apply {
                    loadRecord(it.userAnswerRecords)
                }
                // Unpublished results stop here; the following firstOrError then errors, and
                // onError only logs it.
                if (!it.isPublish) {
                    getView()?.apply {
                        resultNoPublish(it.noticeEndTime)
                    }
                }
                return@filter it.isPublish
            }
            .firstOrError().map {
                val myPrize: MyPrizeResult? =
                    GsonHelper.getGson().fromJson(it.currentUserPrize, MyPrizeResult::class.java)
                // The anonymous TypeToken keeps the PrizeUser element type of the list that
                // erasure would otherwise lose, so Gson builds PrizeUser objects.
                val prizeUsers: MutableList<PrizeUser>? = GsonHelper.getGson().fromJson(
                    it.prizeUsers,
                    object : TypeToken<List<PrizeUser>>() {}.type
                )
                getView()?.updateResult(myPrize, prizeUsers)
                it
            }.subscribe(object : SingleObserver<QaResultResp> {
                override fun onSuccess(t: QaResultResp) {
                    Log.d(TAG, "onSuccess() called with: t = [$t]")

                }

                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription with the presenter under the key getQaPrize.
                    addDispose("getQaPrize", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }

            })

    }
}
