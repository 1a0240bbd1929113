package com.garlafen.durian.main.love.history

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.love.bean.SpeedHistoryBean

/**
 * 速配历史的View
 */
interface SpeedHistoryView : MvpFragmentView {

    /**
     * 加载速配历史成功
     */
    fun loadHistorySuccess(histories: List<SpeedHistoryBean>, pageNo: Int)

    /**
     * 加载速配历史失败
     */
    fun loadError(pageNo: Int)
}
