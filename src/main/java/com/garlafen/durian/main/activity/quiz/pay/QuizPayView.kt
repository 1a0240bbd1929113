/*
 * Callbacks the presenter makes into the payment screen, one for each outcome of applying, pricing
 * and paying.
 */
package com.garlafen.durian.main.activity.quiz.pay

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.quiz.bean.ApplyQuizResp

interface QuizPayView : MvpView {
    fun applyQuizSuccess(obj: ApplyQuizResp)

    fun couponPaySuccess()

    fun payFail()

    fun paySuccess()

    fun applyQuizFail()

    fun couponPayNotEnough()

    fun updateMoney(orderAmount: String)

}
