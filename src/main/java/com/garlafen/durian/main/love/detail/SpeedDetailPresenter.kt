/*
 * Drives a speed-dating detail screen. It loads a matched user's details in two chained requests
 * and places an order, either through a free first-order endpoint or through a prepay order
 * followed by WxPay. It also records agreement to the other side's request and, after payment,
 * asks the server for an allocated teacher. Each chain shows loading on the main thread, does
 * network work on io and reports back to the view on the main thread, registering its subscription
 * with addDispose under its own key. Fields carry state between calls: getPairDetail stores what
 * refresh reuses, and confirmPay or confirmAgree store datingId, which wxPaySuccess reads.
 */
package com.garlafen.durian.main.love.detail

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.JsonElement
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.WxPayResp
import com.garlafen.durian.main.love.bean.PairOrder
import com.garlafen.durian.main.love.bean.PairUserBaseBean
import com.garlafen.durian.main.love.bean.PairUserOtherBean
import com.garlafen.durian.main.love.bean.TeacherBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxPay
import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

/**
 * The presenter registers itself as the WxPay listener inside confirmPay, so wxPaySuccess and
 * wxPayError are callbacks from that payment flow; the free first-order path also calls
 * wxPaySuccess directly.
 */
class SpeedDetailPresenter : MvpPresenter<SpeedDetailView>(), WxPay.WxPayResultListener {
    val TAG = SpeedDetailPresenter::class.java.simpleName

    /**
     * Written by confirmPay and confirmAgree; while it is still null, wxPaySuccess does nothing.
     */
    private var datingId: Int? = null

    private var pairId: Int? = null

    /**
     * active, pairId and seeState are always written together by getPairDetail, so once active and
     * pairId are non-null seeState is too, which keeps the !! in refresh from throwing.
     */
    private var active: Boolean? = null

    private var seeState: Int? = null

    /**
     * Does nothing until getPairDetail has run once; afterwards it repeats the request with the
     * stored arguments, including a seeState other than the default 2 if one was passed.
     */
    fun refresh() {
        if (active != null && pairId != null) {
            getPairDetail(active!!, pairId!!, seeState!!)
        }
    }

    /**
     * The second request starts only after the first has succeeded and its bean has reached the
     * view, so a failed base stage skips the "more" request entirely.
     */
    @SuppressLint("CheckResult")
    fun getPairDetail(active: Boolean, pairId: Int, seeState: Int = 2) {
        this.active = active
        this.pairId = pairId
        this.seeState = seeState

        // Each stage switches threads: startLoading runs on the main thread, requests run on io,
        // and parsing and view updates return to the main thread. A failed base request calls
        // only loadingBaseError, not loadingOtherError too.
        var baseFailed = false
        // The emitted pairId becomes the speedDatingId parameter of the base request.
        Observable.just(pairId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view?.startLoading("正在加载……")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                Service.instance.post(
                    Service.getUrl("speed/dating/match/user/detail"),
                    mapOf(
                        "speedDatingId" to it.toString(),
                        "active" to active.toString(),
                        "seeState" to seeState.toString()
                    )
                )
            }
            .filter {
                // A response whose isSuccess is false shows its own error and is dropped; if
                // nothing passes, firstOrError emits NoSuchElementException, which the error
                // handlers below receive like any other failure.
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                baseFailed = true
                view?.loadingBaseError()
            }
            .map {
                // This map sits after the doOnError above, so a parse failure of the base JSON
                // skips loadingBaseError and flows on to the second doOnError with baseFailed
                // still false, where the view receives loadingOtherError instead.
                GsonHelper.gson.fromJson(
                    it.obj,
                    PairUserBaseBean::class.java
                )
            }
            .doOnSuccess {
                view?.loadUserBaseInfo(it)
            }
            .observeOn(Schedulers.io())
            .flatMapObservable {
                // Uses the method's pairId and active parameters, not data from the base response,
                // so this request depends on the first stage only for ordering.
                Service.instance.post(
                    Service.getUrl("speed/dating/match/user/more"),
                    mapOf("speedDatingId" to pairId.toString(), "active" to active.toString())
                )
            }
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                if (!baseFailed) view?.loadingOtherError()
            }
            .map {
                GsonHelper.gson.fromJson(
                    it.obj,
                    PairUserOtherBean::class.java
                )
            }
            .subscribe(object : SingleObserver<PairUserOtherBean> {
                // endLoading runs only here after both stages succeed, or in onError, so the
                // loading state stays up across both requests.
                override fun onSuccess(userOtherBean: PairUserOtherBean) {
                    view?.loadUserOtherInfo(userOtherBean)
                    view?.endLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getPairDetail", d)
                }

                // Any failure ends here after its view callback has already run upstream; this
                // handler only logs and clears the loading state.
                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError() called with: e = [$e]")
                    view?.endLoading()
                }
            })
    }

    @SuppressLint("CheckResult")
    fun confirmPay(firstFree: Boolean, datingId: Int) {
        this.datingId = datingId

        if (firstFree) {
            @Suppress("DuplicatedCode")
            Observable.just(datingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.startLoading("正在下单……")
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    Service.instance.get(
                        Service.getUrl("speed/dating/first/order"),
                        mapOf("speedDatingId" to it.toString())
                    )
                }
                .filter {
                    if (!it.isSuccess) {
                        it.showError()
                    }
                    it.isSuccess
                }
                .firstOrError()
                .map {
                    GsonHelper.gson.fromJson(
                        it.obj,
                        PairOrder::class.java
                    )
                }
                .filter {
                    // Only an order with status 4 counts as completed without payment. Any other
                    // status makes the Maybe complete empty and reach onComplete; for example, an
                    // order with status 1 ends loading but never starts teacher allocation.
                    it.status == 4
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MaybeObserver<PairOrder> {
                    override fun onSuccess(t: PairOrder) {
                        Log.i(TAG, "onSuccess: 首次无需支付成功")
                        view?.endLoading()
                        // Calls the listener method directly, bypassing WxPay, so the teacher
                        // allocation runs just as it would after a paid order.
                        wxPaySuccess()
                    }

                    override fun onComplete() {
                        Log.i(TAG, "onComplete: 首次订单未完成")
                        view?.endLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose("firstPay", d)
                    }

                    override fun onError(e: Throwable) {
                        Log.d(TAG, "onError() called with: e = [$e]")
                        view?.endLoading()
                        // NoSuchElementException comes from firstOrError after the filter dropped
                        // an unsuccessful response whose error was already shown, so no second
                        // toast is raised for it.
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("操作异常，请稍后再试")
                        }
                    }
                })
            // Stops here so the paid path below does not also place an order.
            return
        }

        // Two requests run in sequence: the first creates the order and yields its orderNo, the
        // second fetches the WxPay parameters for that orderNo.
        @Suppress("DuplicatedCode")
        Observable.just(datingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view?.startLoading("正在下单……")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                Service.instance.get(
                    Service.getUrl("speed/dating/prepay/order"),
                    mapOf("speedDatingId" to it.toString())
                )
            }
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                GsonHelper.gson.fromJson(
                    it.obj,
                    PairOrder::class.java
                )
            }
            .map {
                it.orderNo
            }
            .flatMapObservable {
                Service.instance.get(
                    Service.getUrl("speed/dating/wx/prepay"),
                    mapOf("orderNo" to it)
                )
            }
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                GsonHelper.gson.fromJson(
                    it.obj,
                    WxPayResp::class.java
                )
            }
            .map {
                // startPay runs inside map on an io thread, and only if the view and its context
                // exist; if either is null the response passes on without payment, and onSuccess
                // just ends loading.
                view?.aContext?.let { context ->
                    WxPay(context).apply {
                        setListener(this@SpeedDetailPresenter)
                    }.startPay(it)
                }
                // Returns the response unchanged so the Single still emits it after the payment
                // has been started.
                return@map it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<WxPayResp> {
                // Success here only means payment was started; its outcome arrives later through
                // wxPaySuccess or wxPayError.
                override fun onSuccess(t: WxPayResp) {
                    view?.endLoading()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("pairedPay", d)
                }

                // Failures from either request or either parse end here; only the empty-filter
                // case, already reported by showError, skips the toast.
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    view?.endLoading()
                    if (e !is NoSuchElementException) {
                        ToastUtil.instance.showToast("操作异常，请稍后再试")
                    }
                }
            })
    }

    /**
     * 根据用户状态，显示不同的弹窗（待支付/未同意）
     */
    fun showFirstPayOrAgree(userBaseBean: PairUserBaseBean?) {
        // A null bean does nothing. Inside run, active resolves to the bean's own property, not
        // the presenter field of the same name.
        userBaseBean?.run {
            // An inactive user only gets the agreement dialog, with no network call.
            if (!active) {
                val message = "对方想获取您的联系方式，查看生活照以及其他资料，是否同意给TA？"
                view?.showPayOrAgreeDialog(false, message, "同   意")
            } else {
                // Asks the server, for the current user's id, whether the first order is free; the
                // Boolean result drives both the fee text and the dialog flag.
                Service.instance.get(
                    Service.getUrl("speed/dating/first/pay"),
                    mapOf("userId" to TokenHelper.userId)
                )
                    .subscribeOn(Schedulers.io())
                    .filter {
                        if (!it.isSuccess) {
                            it.showError()
                        }
                        it.isSuccess
                    }
                    .firstOrError()
                    .map {
                        GsonHelper.gson.fromJson(
                            it.obj,
                            Boolean::class.java
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Boolean> {
                        // Example: t = true puts "0元/次" into the text and passes true as the
                        // dialog flag; t = false shows the value handed to the listener and passes
                        // false.
                        override fun onSuccess(t: Boolean) {
                            C.getPayMoney(object : C.ConstantValueListener {
                                override fun success(value: String) {
                                    val message =
                                        "<font color='#888888'>为保障男女双方的真实性、可靠性，本次服务须知如下：</font>" +
                                                "<p>" +
                                                "1.您需要通过榴莲的情感老师与对方联系，完善自身资料更利于速配成功;<br>" +
                                                "2.老师沟通后，对方愿意与您交往，您才能获知对方联系方式，更多照片以及其他资料，否则速配不成功；<br>" +
                                                "3.情感服务费为：${if (t) "0" else value}元/次;<br>" +
                                                "4.如对方不愿提供其联系方式，费用将退还至您的红包。"

                                    view?.showPayOrAgreeDialog(
                                        t,
                                        message,
                                        "确   认"
                                    )
                                }
                            })
                        }

                        override fun onSubscribe(d: Disposable) {
                            addDispose("queryFirstOrder", d)
                        }

                        // On any failure, including a dropped unsuccessful response, the dialog is
                        // still shown, treated as not free, with the value handed to the listener
                        // as the fee.
                        override fun onError(e: Throwable) {
                            Log.d(TAG, "onError() called with: e = [$e]")
                            C.getPayMoney(object : C.ConstantValueListener {
                                override fun success(value: String) {
                                    val message =
                                        "<font color='#888888'>为保障男女双方的真实性、可靠性，本次服务须知如下：</font>" +
                                                "<p>" +
                                                "1.您需要通过榴莲的情感老师与对方联系，完善自身资料更利于速配成功;<br>" +
                                                "2.老师沟通后，对方愿意与您交往，您才能获知对方联系方式，更多照片以及其他资料，否则速配不成功；<br>" +
                                                "3.情感服务费为：${value}元/次;<br>" +
                                                "4.如对方不愿提供其联系方式，费用将退还至您的红包。"

                                    view?.showPayOrAgreeDialog(
                                        false,
                                        message,
                                        "确   认"
                                    )
                                }
                            })
                        }
                    })
            }
        }
    }

    /**
     * 同意对方的请求
     */
    @SuppressLint("CheckResult")
    fun confirmAgree(datingId: Int) {
        // Stored so that wxPaySuccess, if it runs later, uses this dating id.
        this.datingId = datingId

        Observable.just(datingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                view?.startLoading("请稍后……")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                Service.instance.post(
                    Service.getUrl("speed/dating/matched/user/confirm"),
                    mapOf(
                        "speedDatingId" to it.toString(),
                        "userId" to TokenHelper.userId,
                        "speedDatingState" to "4"
                    )
                )
            }
            .filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                // The body is passed on as raw JSON without parsing; only the success of the
                // request matters, and onSuccess just logs it.
                it.obj
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<JsonElement> {
                override fun onSuccess(t: JsonElement) {
                    Log.d(TAG, "onSuccess() called with: t = [$t]")
                    view?.endLoading()
                    view?.confirmSuccess()
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("toAgree", d)
                }

                // Toasts only for failures other than the empty-filter case, whose error showError
                // has already reported, then clears loading.
                override fun onError(e: Throwable) {
                    Log.d(TAG, "onError() called with: e = [$e]")
                    if (e !is NoSuchElementException) {
                        ToastUtil.instance.showToast("数据处理异常，请稍后再试")
                    }
                    view?.endLoading()
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun wxPaySuccess() {
        // Does nothing if neither confirmPay nor confirmAgree has stored a datingId in this
        // presenter yet.
        datingId?.let { datingId ->
            Observable.just(datingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    view?.startLoading("正在为您分配情感老师")
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    Service.instance.get(
                        Service.getUrl("speed/dating/match/user/allocate/track"),
                        mapOf("speedDatingId" to it.toString())
                    )
                }
                .filter {
                    if (!it.isSuccess) {
                        it.showError()
                    }
                    it.isSuccess
                }
                .firstOrError()
                .map {
                    GsonHelper.gson.fromJson(
                        it.obj,
                        TeacherBean::class.java
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<TeacherBean> {
                    // The parsed teacher goes to the view only after loading has ended.
                    override fun onSuccess(t: TeacherBean) {
                        view?.endLoading()
                        view?.paySuccess(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose("getTeacher", d)
                    }

                    // Failures other than the dropped unsuccessful response raise a toast; loading
                    // is cleared in every case.
                    override fun onError(e: Throwable) {
                        Log.w(TAG, "onError: ", e)
                        if (e !is NoSuchElementException) {
                            ToastUtil.instance.showToast("数据处理异常")
                        }
                        view?.endLoading()
                    }
                })
        }
    }

    /**
     * Only logs and shows the message from WxPay as a toast; no view callback and no request
     * follows a failed payment.
     */
    override fun wxPayError(errorMsg: String) {
        Log.d(TAG, "wxPayError() called with: errorMsg = [$errorMsg]")
        ToastUtil.instance.showToast(errorMsg)
    }
}
