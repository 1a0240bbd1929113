/*
 * Callbacks through which the presenter hands the screen a result page or a failure.
 */
package com.garlafen.durian.main.love.search

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.love.bean.LoveResp

interface LoveSearchView : MvpView {

    fun showAnswer(pageNo: Int, content: String, obj: LoveResp)

    fun loadAnswerError()
}
