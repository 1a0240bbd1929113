/*
 * Callbacks through which ApplySpacePresenter reports the result of an apply request to its
 * screen.
 */
package com.garlafen.durian.main.activity.space

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.space.bean.ApplySpaceResp

interface ApplySpaceView : MvpView {

    fun applySuccess(resp: ApplySpaceResp)

    fun applyError()

}
