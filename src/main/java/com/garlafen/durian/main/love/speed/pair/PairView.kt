/*
 * Callbacks PairPresenter uses to drive the pairing screen: loading, then a match, a failure tip,
 * or the submitted match's id.
 */
package com.garlafen.durian.main.love.speed.pair

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.love.bean.PairedResult

interface PairView : MvpFragmentView {
    fun startPairing()
    fun pairedSuccess(pairedResult: PairedResult)
    fun pairFail(tip: String)
    fun showPairedDes(id: Int)
}
