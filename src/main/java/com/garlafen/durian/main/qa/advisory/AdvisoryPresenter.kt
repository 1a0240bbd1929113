/*
 * Sends the current user id, phone and question text through Service.QA.singleAdvisory. A success
 * flag tells the view to confirm, and otherwise the response shows its own error. Request failures
 * are logged and toasted, and the returned disposable is registered under "singleAdvisory".
 */
package com.garlafen.durian.main.qa.advisory

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil

import io.reactivex.functions.Consumer

class AdvisoryPresenter : MvpPresenter<AdvisoryView>() {
    private val TAG = "AdvisoryPresenter"

    /**
     * The service takes phone before content, the reverse of this method's parameters.
     */
    fun submit(content: String, phone: String) = Service.QA.singleAdvisory(
        TokenHelper.getUserId(),
        phone,
        content,
        Consumer {
            if (it.isSuccess) {
                view?.submitSuccess()
            } else {
                it.showError()
            }
        },
        Consumer {
            Log.w(TAG, "submit: ", it)
            ToastUtil.instance.showToast("提交错误，请稍后再试")
        }
    ).let { addDispose("singleAdvisory", it) }
}
