/*
 * Receives whether WeChat cash withdrawal is currently allowed.
 */
package com.garlafen.durian.main.mine.redpackage.balance

import com.garlafen.durian.base.MvpFragmentView

interface RedMainView: MvpFragmentView {
    fun drawCashEnable(enable: Boolean)
}
