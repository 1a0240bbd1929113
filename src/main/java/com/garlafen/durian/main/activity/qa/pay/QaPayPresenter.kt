/*
 * Runs the ticket payment in steps: createTicketOrder requests a prepay order and keeps its
 * orderNo, wxBuyTicket uses that number to fetch WeChat pay parameters, and startWxPay hands them
 * to a WxPay built on first use. WxPay reports back through wxPaySuccess and wxPayError, which end
 * the loading state and update the view. Requests run on the io scheduler with results delivered
 * on the main thread, and each subscription is kept under a key through addDispose.
 */
package com.garlafen.durian.main.activity.qa.pay

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.bean.PerOrderBean
import com.garlafen.durian.bean.WxPayResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxPay

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.NoSuchElementException

class QaPayPresenter : MvpFragmentPresenter<QaPayView>(), WxPay.WxPayResultListener {

    private val TAG = "QaPresenter"

    /**
     * Null until a prepay order succeeds; wxBuyTicket needs it before asking for pay parameters.
     */
    private var orderNo: String? = null

    //创建订单，并响应支付金额
    fun createTicketOrder() {
        Service.getInstance().get(Service.getUrl("buy/ticket/prepay/order"), mapOf("userId" to TokenHelper.getUserId()))
            .subscribeOn(Schedulers.io())
            .filter {
                // A failed response shows its own error and is dropped, so firstOrError then fails
                // with NoSuchElementException and onError runs.
                if (!it.isSuccess)
                    it.showError()
                it.isSuccess
            }
            .firstOrError()
            .map {
                GsonHelper.getGson().fromJson(it.obj, PerOrderBean::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<PerOrderBean> {
                override fun onSuccess(t: PerOrderBean) {
                    orderNo = t.orderNo
                    view?.showAmount(t.realOrderAmount)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("PerOrder", d)
                }

                // Any failure, including a dropped response, sends the view back.
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ")
                    view?.perOrderFail()
                }
            })
    }

    fun wxBuyTicket() {
        if (orderNo != null) {
            getWxPayParam(orderNo!!)
        } else {
            // With no order yet, the tap only retries order creation, so the user must tap again
            // to pay.
            ToastUtil.instance.showToast("请稍后再试")
            createTicketOrder()
        }
    }


    fun getWxPayParam(orderNo: String) {
        view?.startLoading("获取微信支付参数")
        Service.getInstance().get("buy/ticket/wx/prepay", mapOf("orderNo" to orderNo))
            .subscribeOn(Schedulers.io())
            .filter {
                if (!it.isSuccess)
                    it.showError()
                it.isSuccess
            }
            .firstOrError()
            .map {
                GsonHelper.getGson().fromJson(it.obj, WxPayResp::class.java)
            }
            .map {
                // Payment starts inside the chain, so onSuccess only shows a toast, and loading
                // stays on until a WxPay callback or onError ends it.
                startWxPay(it)
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<WxPayResp> {
                override fun onSuccess(t: WxPayResp) {
                    ToastUtil.instance.showToast("跳转微信支付")
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getQAWxpay", d)
                }

                override fun onError(e: Throwable) {
                    view?.endLoading()
                    // NoSuchElementException means showError already reported the failed response,
                    // so no second toast is shown.
                    if (e !is NoSuchElementException)
                        ToastUtil.instance.showToast("获取微信支付参数失败")
                }
            })
    }


    private var wxPay: WxPay? = null

    private fun startWxPay(wxPayResp: WxPayResp) {
        // If the view or its context is gone, no WxPay is made and the startPay call below is
        // skipped by the safe call.
        if (wxPay == null) {
            view?.aContext?.let {
                wxPay = WxPay(it)
                wxPay?.setListener(this)
            }
        }
        wxPay?.startPay(wxPayResp)
    }


    override fun wxPaySuccess() {
        Log.i(TAG, "wxPaySuccess: ")
        view?.endLoading()
        view?.paySuccess()

    }

    override fun wxPayError(errorMsg: String) {
        Log.d(TAG, "wxPayError() called with: errorMsg = [$errorMsg]")
        view?.endLoading()
        ToastUtil.instance.showToast(errorMsg)
    }

}
