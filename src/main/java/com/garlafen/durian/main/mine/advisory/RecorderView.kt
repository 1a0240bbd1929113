package com.garlafen.durian.main.mine.advisory

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.AdvisoryItem

/**
 * Callbacks the presenter uses to hand a loaded page, or a failure, to the screen.
 */
interface RecorderView : MvpView {

    fun updateRecordSuccess(list: List<AdvisoryItem>, pageNo: Int)

    fun updateRecordFail(pageNo: Int)
}
