/*
 * Drives the payment flow for a party sign-up. It loads event details, and on payment it creates
 * an order, fetches WeChat Pay signing parameters for that order number and hands them to WxPay.
 * Each network call is registered with addDispose under its own key. Loading starts in createOrder
 * and ends on any failure along the payment chain, or when WxPay reports back through the listener
 * callbacks.
 */
package com.garlafen.durian.main.activity.part.pay

import android.util.Log

import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.bean.WxPayResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxPay

import io.reactivex.functions.Consumer

class PartyPayPresenter : MvpPresenter<PartyPayView>(), WxPay.WxPayResultListener {
    private val TAG = "PartyPayPresenter"
    /**
     * Created on the first payment and reused afterwards, so the listener is set only once.
     */
    private var wxPay: WxPay? = null

    fun getDetail(actid: Int) {
        val disposable = Service.Act.getPartyPayDes(actid,
                Consumer {
                    if (it.isSuccess()) {
                        view?.payDetailComing(it.obj)
                    } else {
                        it.showError()
                    }
                },
                Consumer {
                    ToastUtil.instance.showToast("获取活动详情异常")
                    Log.e(TAG, "getDetail: Error ", it)
                }
        )
        addDispose("getPayDetail", disposable)
    }

    /**
     * The loading indicator stays up across the chained requests, and every error branch in the
     * chain calls endLoading to clear it.
     */
    fun createOrder(actSignId: Int) {
        view?.startLoading("正在支付")
        val disposable = Service.Act.createPartyOrder(actSignId,
                Consumer {
                    if (it.isSuccess()) {
                        getWxPaySign(it.obj.orderNo)
                    } else {
                        it.showError()
                        view?.endLoading()
                    }
                },
                Consumer {
                    view?.endLoading()
                    ToastUtil.instance.showToast("创建订单错误")
                }
        )
        addDispose("createApplyOrder", disposable)
    }

    /**
     * Only reached from a successful createOrder response.
     */
    private fun getWxPaySign(orderNo: String) {
        val disposable = Service.Act.applyPartWxPay(orderNo,
                Consumer {
                    if (it.isSuccess()) {
                        ToastUtil.instance.showToast("微信支付跳转")
                        startWxPay(it.obj)
                    } else {
                        it.showError()
                        view?.endLoading()
                    }
                },
                Consumer {
                    view?.endLoading()
                    ToastUtil.instance.showToast("微信支付参数获取错误")
                })
        addDispose("getWxPaySign", disposable)
    }

    private fun startWxPay(wxPayResp: WxPayResp) {
        if (wxPay == null) {
            // If the view or its context is gone, wxPay stays null, no payment starts, and the
            // next call tries to create it again.
            wxPay = view?.aContext?.let { WxPay(it) }
            wxPay?.setListener(this)
        }
        wxPay?.startPay(wxPayResp)
    }

    override fun wxPaySuccess() {
        Log.i(TAG, "wxPaySuccess: ")
        view?.endLoading()
        view?.paySuccess()
    }

    /**
     * The message from WxPay is shown to the user unchanged.
     */
    override fun wxPayError(errorMsg: String) {
        Log.d(TAG, "wxPayError() called with: errorMsg = [$errorMsg]")
        view?.endLoading()
        ToastUtil.instance.showToast(errorMsg)
    }
}
