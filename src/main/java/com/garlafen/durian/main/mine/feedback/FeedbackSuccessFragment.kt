package com.garlafen.durian.main.mine.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlafen.durian.R
import com.garlafen.durian.base.BaseFragment

/**
 * Shown in place of the input screen once the server has accepted the feedback.
 */
class FeedbackSuccessFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_success, container, false)
    }
}
