/*
 * Callbacks through which the presenter hands back a loaded page or a failure, each with its page
 * number.
 */
package com.garlafen.durian.main.activity.recorder

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.bean.ActiveRecorderResp

interface ActiveRecorderView : MvpView {
    fun loadRecorderSuccess(pageNo: Int, records: MutableList<ActiveRecorderResp>)

    fun loadRecorderFail(pageNo: Int)
}
