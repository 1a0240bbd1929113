/*
 * Makes the network calls for a quiz payment and reports each outcome to QuizPayView. applyQuiz
 * comes first; then preCreateOrder caches an order id while the user chooses. wxPay reuses that
 * cached order or creates a new one, fetches WeChat payment parameters and hands them to WxPay,
 * whose listener callbacks end the loading state and report the result. Coupon payment is a
 * separate request that maps code "9999" to a shortage. Each subscription is registered with
 * addDispose under its own key.
 */
package com.garlafen.durian.main.activity.quiz.pay

import android.text.TextUtils
import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.bean.WxPayResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxPay

import io.reactivex.functions.Consumer

class QuizPayPresenter : MvpPresenter<QuizPayView>(), WxPay.WxPayResultListener {
    private val TAG = "QuizPayPresenter"
    private var wxPay: WxPay? = null
    /**
     * Set only when preCreateOrder succeeds; createOrder reads it to skip creating a second order.
     */
    private var orderID: String? = null

    fun applyQuiz(actId: Int, optionId : Int) {
        view?.startLoading("正在提交您的竞猜")
        // On failure, loading is ended before applyQuizFail because the activity finishes itself
        // in that callback.
        val applyQuizDis = Service.Act.applyQuiz(TokenHelper.getUserId(), actId, optionId, Consumer {
            if(it.isSuccess) {
                view?.applyQuizSuccess(it.obj)
                view?.endLoading()
            } else {
                it.showError()
                view?.endLoading()
                view?.applyQuizFail()
            }
        }, Consumer {
            Log.w(TAG, "applyQuiz: ", it)
            ToastUtil.instance.showToast("竞猜提交失败，请稍后再试")
            view?.endLoading()
            view?.applyQuizFail()
        })
        addDispose("applyQuiz", applyQuizDis)
    }

    fun wxPay(actSignId: Int) {
        createOrder(actSignId)
    }

    fun couponPay(actSignId: Int) {
        view?.startLoading("竞猜券支付中")
        // Every branch ends in endLoading, whether it reports success, a shortage or a failure.
        val couponPayDis =  Service.Act.quizCouponPay(TokenHelper.getUserId(), actSignId, Consumer {
            if(it.isSuccess) {
                view?.couponPaySuccess()
            } else if(TextUtils.equals(it.code, "9999")) {
                // not enough coupons
                view?.couponPayNotEnough()
            } else {
                it.showError()
                view?.payFail()
            }
            view?.endLoading()
        }, Consumer {
            Log.e(TAG, "couponPay: ", it)
            view?.payFail()
            view?.endLoading()
        })
        addDispose("couponPay", couponPayDis)
    }

    fun advPay(actSignId: Int) {
    }

    /**
     * Runs without a loading indicator and only logs errors. If it fails, orderID stays null and
     * createOrder requests its own order.
     */
    fun preCreateOrder(actSignId: Int) {
        val querOrderDis = Service.Act.quizCreateOrder(actSignId, Consumer {
            if(it.isSuccess) {
                view?.updateMoney(it.obj.realOrderAmount)
                orderID = it.obj.orderId
            }
        }, Consumer {
            Log.w(TAG, "createOrder: ", it)
        })
        addDispose("PreCreateQuizOrder", querOrderDis)
    }

    private fun createOrder(actSignId: Int) {
        // reuse the order created in advance, if any
        if(!TextUtils.isEmpty(orderID)) {
            orderID?.let {
                getWxPay(it)
            }
            return
        }
        view?.startLoading("正在创建订单")
        // Success does not end loading here: getWxPay keeps a loading state on until WxPay reports
        // a result.
        val querOrderDis = Service.Act.quizCreateOrder(actSignId, Consumer {
            if(it.isSuccess) {
                getWxPay(it.obj.orderId)
            } else {
                it.showError()
                view?.endLoading()
            }
        }, Consumer {
            view?.endLoading()
            ToastUtil.instance.showToast("订单创建失败，请稍后再试")
            Log.w(TAG, "createOrder: ", it)
        })
        addDispose("createQuizOrder", querOrderDis)
    }

    /**
     * Loading stays on through the WeChat payment and ends only in wxPaySuccess, wxPayError or an
     * error from this request.
     */
    private fun getWxPay(orderNo: String) {
        view?.startLoading("进行微信支付")
        val wxPayDis = Service.Act.applyQuizWxPay(orderNo, Consumer {
            if(it.isSuccess) {
                startWxPay(it.obj)
            } else {
                it.showError()
                view?.endLoading()
            }
        }, Consumer {
            ToastUtil.instance.showToast("获取支付参数失败，请稍后再试")
            Log.w(TAG, "getWxPay: ", it)
            view?.endLoading()
        })
        addDispose("getWxPayParam", wxPayDis)
    }

    /**
     * WxPay is created once, from the view's context, with this presenter as its listener. If the
     * view or its context is null, wxPay stays null and startPay is skipped.
     */
    private fun startWxPay(wxPayResp: WxPayResp) {
        if(wxPay == null) {
            view?.aContext?.apply {
                wxPay = WxPay(this)
                wxPay?.setListener(this@QuizPayPresenter)
            }
        }
        wxPay?.startPay(wxPayResp)
    }

    override fun wxPaySuccess() {
        Log.i(TAG, "wxPaySuccess: ")
        view?.endLoading()
        view?.paySuccess()
    }

    /**
     * The error message is shown to the user before the view switches to the failure layout.
     */
    override fun wxPayError(errorMsg: String) {
        Log.d(TAG, "wxPayError() called with: errorMsg = [$errorMsg]")
        view?.endLoading()
        ToastUtil.instance.showToast(errorMsg)
        view?.payFail()
    }

}
