/*
 * Lets the feedback presenter tell the input screen that submission succeeded.
 */
package com.garlafen.durian.main.mine.feedback

import com.garlafen.durian.base.MvpFragmentView

/**
 * @Description: 输入反馈内容
 */
interface FeedbackInputView : MvpFragmentView {
    fun feedbackSuccess()
}
