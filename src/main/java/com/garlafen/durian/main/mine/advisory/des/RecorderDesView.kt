/*
 * Presenter callbacks: deliver a loaded record, or report that loading failed.
 */
package com.garlafen.durian.main.mine.advisory.des

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.AdvisoryDesResp

interface RecorderDesView:MvpView{
    fun loadDes(desResp:AdvisoryDesResp?)
    fun loadError()
}
