package com.garlafen.durian.main.activity.qa.start

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.qa.bean.QaQuestionResp

interface QaAnswerView : MvpView {
    /**
     * questionResp may be null, so implementations must handle a missing question.
     */
    fun showQuestion(questionResp: QaQuestionResp?, currentCount: Int)
    fun getNextQuestionError()
    fun noCoupon()
    fun createQuestionError()
    fun ready()
    fun answerException()
    fun answerSuccess()
    fun answerFatal()
}
