/*
 * Callbacks the presenter uses to show loaded mate data, advance, or report a failed load.
 */
package com.garlafen.durian.main.love.speed.target

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.love.bean.MateInfoBean

interface MyTargetView: MvpFragmentView {

	fun fillMate(mateInfo: MateInfoBean)

	fun next()

	fun getMateError()
}
