/*
 * Callbacks an answer screen implements beyond MvpView: show a question with its running count,
 * signal readiness and success, and report several separate failure cases.
 */
package com.garlafen.durian.main.activity.qa.start

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.qa.bean.QaQuestionResp

interface QaAnswerView : MvpView {
    fun showQuestion(questionResp: QaQuestionResp, currentCount: Int)
    fun getNextQuestionError()
    fun noCoupon()
    fun createQuestionError()
    fun ready()
    fun answerException()
    fun answerSuccess()
    fun answerFatal()
}
