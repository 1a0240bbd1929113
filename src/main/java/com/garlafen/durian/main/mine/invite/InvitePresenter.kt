/*
 * Loads and shows the user's invitation data and handles reward claims and poster creation for the
 * invite screen. Each method sends one Service request on the io scheduler and lets through only
 * responses whose isSuccess is true. It takes the first such response as a Single and parses its
 * obj with Gson into a response bean. The result is handed to the attached InviteView on the main
 * thread, and every subscription is registered through addDispose under a string key.
 */
package com.garlafen.durian.main.mine.invite

import android.util.Log
import com.google.gson.JsonElement
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.HelpInvitationResp
import com.garlafen.durian.main.mine.bean.InvitationListResp
import com.garlafen.durian.main.mine.bean.InviteDesResp
import com.garlafen.durian.main.mine.bean.InvitePost
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InvitePresenter : MvpPresenter<InviteView>() {
    private val TAG: String = "InvitePresenter"

    fun getInviteDetail() {
        Service.getInstance().getInviteDetail(
            TokenHelper.getUserId()
        ).subscribeOn(Schedulers.io())
            .filter {
                // A failed response is reported through its own showError and then dropped. If the
                // stream ends with no successful response, firstOrError signals
                // NoSuchElementException, so onError also logs the error and shows a toast.
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, InviteDesResp::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<InviteDesResp> {
                // view is null when no view is attached; the parsed result is then silently
                // discarded.
                override fun onSuccess(t: InviteDesResp) {
                    view?.updateMyInviteDes(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getInviteDes", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取邀请详情异常")
                }
            })


    }

    fun getInviteList() {
        // Uses the same endpoint and map as getInviteHelpReward except that inviterWay is "1" here
        // and "2" there, and the reply is parsed into InvitationListResp instead of
        // HelpInvitationResp.
        Service.getInstance().getInviteList(
            mapOf(
                "inviterId" to TokenHelper.getUserId(),
                "inviterType" to "1",
                "inviterWay" to "1"
            )
        ).subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, InvitationListResp::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<InvitationListResp> {
                override fun onSuccess(t: InvitationListResp) {
                    view?.updateInviteList(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getInviteList", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取邀请列表异常")
                }
            })

    }

    /**
     * Requests the inviterWay "2" records from the invite-list endpoint and shows them through
     * updateHelpInvite; getReward calls it again after a successful claim.
     */
    fun getInviteHelpReward() {
        Service.getInstance().getInviteList(
            mapOf(
                "inviterId" to TokenHelper.getUserId(),
                "inviterType" to "1",
                "inviterWay" to "2"
            )
        ).subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, HelpInvitationResp::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<HelpInvitationResp> {
                override fun onSuccess(t: HelpInvitationResp) {
                    view?.updateHelpInvite(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getInviteHelpReward", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取异常")
                }
            })
    }

    fun getReward(id: Int) {
        // id is passed straight to the reward endpoint, and the returned obj is only logged, not
        // parsed into a bean.
        Service.getInstance().getInviteReward(id)
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map { it.obj }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JsonElement> {
                override fun onSuccess(t: JsonElement) {
                    Log.d(TAG, "onSuccess() called with: t = [$t]")
                    ToastUtil.instance.showToast("领取成功")
                    // After a successful claim, detail and help-reward data are fetched again so
                    // the view reflects the claim; the two requests run independently, with no set
                    // order between their results.
                    getInviteDetail()
                    getInviteHelpReward()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getInviteHelpReward", d)
                }

                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取异常")
                }
            })
    }

    fun getInvitePost() {
        // The user ID only seeds the chain: the hop to the main thread shows the loading indicator
        // first, then observeOn(io) moves the network request back off the UI thread.
        Observable.just(TokenHelper.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                view?.startLoading("正在为你生成海报")
                it
            }
            .observeOn(Schedulers.io())
            .flatMap { Service.getInstance().getInvitePost(TokenHelper.getUserId()) }
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map { GsonHelper.getGson().fromJson(it.obj, InvitePost::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<InvitePost> {
                override fun onSuccess(t: InvitePost) {
                    // endLoading is called on both success and error, so the indicator closes
                    // whichever way the Single ends.
                    view?.endLoading()
                    view?.showInvitePost(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getInvitePost", d)
                }

                override fun onError(e: Throwable) {
                    view?.endLoading()
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("获取邀请异常")
                }
            })
    }
}
