/*
 * Shows a modal prompt for a question-answering flow whose layout, text and countdown depend on an
 * integer type fixed at construction. onCreate picks the branch, and types 1 and 2 start an
 * eight-second timer that drives the circular progress bar. Both buttons dismiss the dialog before
 * reporting the type to the listener. Dismissing always cancels the timer, so a button press stops
 * any later automatic callback, while a timer that runs out reports a cancel by itself.
 */
package com.garlafen.durian.main.activity.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.garlafen.durian.R
import com.garlafen.durian.base.BaseDialog
import com.garlafen.durian.widget.CustomCircleProgressBar

class QaPromptDialog(context: Context, type: Int) : BaseDialog(context, R.style.translucentDialog) {

    private val TAG = "QaPromptDialog"
    var type: Int = 0
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setListener(IQaPromptListener?) method below.
     */
    @set:JvmName("setListenerProp")
    var listener: IQaPromptListener? = null

    fun setListener(l: IQaPromptListener?) { listener = l }
    private var timeDown: MyCountDownTimer? = null

    interface IQaPromptListener {
        fun onCancelClicked(type: Int)
        fun onDetermineClicked(type: Int)
    }

    init {
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qa_answer_dialog)
        setCanceledOnTouchOutside(false)
        // Types 1 and 2 count down with the progress bar, and 3 and 4 have no timer; any other
        // value keeps the layout's default visibility and text and starts nothing.
        when (type) {
            1 -> {
                findViewById<Group>(R.id.qa_dialog_g_v).visibility = View.GONE
                findViewById<CustomCircleProgressBar>(R.id.qa_dialog_pb).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qa_dialog_tv_prompt).text = "离开后答题终止，您的挑战\n到此结束,确定离开吗？"
                timeDown = MyCountDownTimer(8 * 1000, 1000)
                timeDown?.start()
            }
            2 -> {
                findViewById<Group>(R.id.qa_dialog_g_v).visibility = View.GONE
                findViewById<CustomCircleProgressBar>(R.id.qa_dialog_pb).visibility = View.VISIBLE
                findViewById<TextView>(R.id.qa_dialog_tv_prompt).text = "您没有免答权\n可在我的-邀请好友赚大钱中\n获得"
                timeDown = MyCountDownTimer(8 * 1000, 1000)
                timeDown?.start()
            }
            3 -> {
                findViewById<Group>(R.id.qa_dialog_g_v).visibility = View.GONE
                findViewById<CustomCircleProgressBar>(R.id.qa_dialog_pb).visibility = View.GONE
                findViewById<TextView>(R.id.qa_dialog_tv_prompt).text = "回答错误！您的挑战到此结束\n可前往我的-我参与的活动\n查看结果"
            }
            4 -> {
                findViewById<Group>(R.id.qa_dialog_g_v).visibility = View.VISIBLE
                findViewById<CustomCircleProgressBar>(R.id.qa_dialog_pb).visibility = View.GONE
                findViewById<TextView>(R.id.qa_dialog_tv_prompt).text = "倒计时截止，您尚未作答"
            }
        }
        // dismiss() runs before the callback and also cancels the timer, so onFinish cannot report
        // a second result.
        findViewById<Button>(R.id.qa_dialog_btn_cancel).setOnClickListener {
            dismiss()
            listener?.onCancelClicked(type)
        }
        findViewById<Button>(R.id.qa_dialog_btn_determine).setOnClickListener {
            dismiss()
            listener?.onDetermineClicked(type)
        }
        setWidth(0.5f, Gravity.CENTER)
    }

    override fun dismiss() {
        super.dismiss()
        timeDown?.cancel()
    }

    private inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Expiry is treated like pressing cancel: the listener gets onCancelClicked with the same
         * type.
         */
        override fun onFinish() {
            listener?.onCancelClicked(type)
            dismiss()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows whole seconds left, truncated by integer division, so 5400 ms remaining sets
            // progress 5.
            findViewById<CustomCircleProgressBar>(R.id.qa_dialog_pb).progress = (millisUntilFinished / 1000).toInt()
        }

    }
}
