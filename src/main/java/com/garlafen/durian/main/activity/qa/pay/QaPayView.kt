/*
 * Callbacks the pay presenter uses to drive the payment screen.
 */
package com.garlafen.durian.main.activity.qa.pay

import com.garlafen.durian.base.MvpFragmentView

interface QaPayView :MvpFragmentView{
    fun paySuccess()
    fun perOrderFail()
    fun showAmount(realOrderAmount: String)
}
