/*
 * Callbacks that MinePresenter uses to hand wealth, profile and notice results to the screen, plus
 * personalFlied when the profile load fails.
 */
package com.garlafen.durian.main.mine

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.mine.bean.QaNotice
import com.garlafen.durian.main.mine.bean.SimpleInfo

interface MineView : MvpFragmentView {
    fun wealthSuccess(wealthBean: WealthBean)

    fun loadSimpleInfo(t: SimpleInfo)

    fun personalFlied()

    fun updateNotice(t: QaNotice)
}
