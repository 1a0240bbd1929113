/*
 * Callbacks ApplyPresenter uses to drive ApplyFragment's entry screen.
 */
package com.garlafen.durian.main.activity.qa.apply

import com.garlafen.durian.base.MvpFragmentView

interface ApplyView : MvpFragmentView{
    fun showBuy(count :Int)
    fun loadWalletError()
    fun startQa(actSignId:Int)
}
