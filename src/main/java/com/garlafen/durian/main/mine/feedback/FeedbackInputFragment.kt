/*
 * Shows the feedback form and passes the trimmed question to its presenter when submit is tapped.
 * The presenter comes from initPresenter and is bound back to this fragment through initView, so
 * its success callback reaches feedbackSuccess, which adds the success fragment.
 */
package com.garlafen.durian.main.mine.feedback

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.util.ToastUtil

class FeedbackInputFragment :
        MvpFragment<FeedbackInputView, FeedbackInputPresenter>(),
        FeedbackInputView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_feedback_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            // Trimming turns whitespace-only input such as "   " into an empty string, so it gets
            // the toast instead of being sent.
            val question = requireView().findViewById<EditText>(R.id.question).text.toString().trim()
            if (TextUtils.isEmpty(question)) {
                ToastUtil.instance.showToast("请输入您的问题")
                return@setOnClickListener
            }
            // If no presenter is attached, the tap does nothing.
            presenter?.startFeedback(question)
        }
    }

    override fun initPresenter(): FeedbackInputPresenter = FeedbackInputPresenter()

    override fun initView(): FeedbackInputView = this

    override fun feedbackSuccess() {
        addFragment(FeedbackSuccessFragment(), true)
    }
}
