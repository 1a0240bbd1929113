/*
 * Runs the profile screen's two network calls and reports the results back through PersonalView.
 * The profile fetch goes through Service.Mine with success and error consumers registered under
 * the key "personalInfo". Account deletion builds an Rx chain that runs on the io scheduler, keeps
 * only successful responses and delivers the result on the main thread. Every callback reaches the
 * view with a safe call, so nothing is delivered while view is null.
 */
package com.garlafen.durian.main.mine.personal

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class PersonalPresenter : MvpPresenter<PersonalView>() {
    private val TAG = "PersonalPresenter"

    /**
     * A non-success response first shows the server's error and then fails the view. A thrown
     * error shows a toast, logs the exception and also fails the view.
     */
    fun personalInfo(userId: Int) {
        addDispose("personalInfo", Service.Mine.personalInfo(userId.toString(),
                Consumer { resp: BaseResp<PersonalResp> ->
                    if (resp.isSuccess()) {
                        view?.personalSuccess(resp.obj)
                    } else {
                        resp.showError()
                        view?.personalFlied()
                    }
                }, Consumer { e: Throwable ->
            ToastUtil.instance.showToast("获取个人信息失败")
            Log.w(TAG, "get personal info flied : ", e)
            view?.personalFlied()
        }))
    }

    fun deleteUser() {
        // Deletes the account of the logged-in user from TokenHelper, not the profile being
        // viewed.
        Service.instance.cancelUser(TokenHelper.userId).subscribeOn(Schedulers.io())
                .filter {
                    // A failed response shows its error and is filtered out. firstOrError then
                    // finds nothing and signals NoSuchElementException.
                    if (!it.isSuccess()) it.showError()
                    return@filter it.isSuccess()
                }
                .firstOrError().map { it.obj }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<String> {
                    override fun onSubscribe(d: Disposable) {
                        // The disposable is registered under "deleteUser" so the presenter can
                        // dispose of it.
                        addDispose("deleteUser", d)
                    }

                    override fun onSuccess(t: String) {
                        view?.showDeleteSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        // NoSuchElementException means the server error has already been shown, so
                        // no second toast appears.
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("注销异常，请稍后再试！")
                        }
                    }

                })
    }
}
