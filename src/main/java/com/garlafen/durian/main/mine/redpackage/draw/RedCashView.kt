/*
 * Callbacks the withdrawal presenter uses to report a completed withdrawal and the loaded list of
 * amounts.
 */
package com.garlafen.durian.main.mine.redpackage.draw

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.mine.redpackage.bean.WithdrawItem

interface RedCashView : MvpFragmentView {
    fun drawCashSuccess()

    fun drawCashList(drawList: List<WithdrawItem>)
}
