/*
 * Runs one quiz session for the activity-sign id passed in the intent. The presenter first creates
 * the question set, and after ready() the screen waits two seconds before loading questions one at
 * a time. Each question refills the options list shared with the adapter and starts a countdown.
 * Picking an option stops the timer and submits it, and a correct answer fetches the next
 * question. A wrong answer, a timeout, a missing coupon or a back press opens a QaPromptDialog
 * whose type decides where the screen goes.
 */
package com.garlafen.durian.main.activity.qa.start

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.dialog.QaPromptDialog
import com.garlafen.durian.main.activity.qa.bean.AnswerOption
import com.garlafen.durian.main.activity.qa.bean.QaQuestionResp
import com.garlafen.durian.main.activity.recorder.ActiveRecorderActivity
import com.garlafen.durian.main.mine.invite.InviteActivity
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.widget.CustomCircleProgressBar
import com.garlafen.durian.widget.StrokeTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

//答题
class QaAnswerActivity : MvpActivity<QaAnswerView, QaAnswerPresenter>(), QaAnswerView, AnswerAdapter.AnswerSelectListener {

    private val TAG = "QaStartActivity"
    /**
     * The adapter holds this same list object, so showQuestion must clear and refill it in place
     * rather than replace it.
     */
    private val options: MutableList<AnswerOption> = mutableListOf()
    /**
     * Number of the question on screen, null until the first question arrives; with null,
     * presenter.upAnswer fetches a question instead of submitting.
     */
    private var currentNo: Int? = null
    private var isOver = false


    override fun initPresenter(): QaAnswerPresenter {
        return QaAnswerPresenter()
    }

    override fun initView(): QaAnswerView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_qa_answer
    }

    override fun afterView() {
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        findViewById<RecyclerView>(R.id.qa_answer_rv_list).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.qa_answer_rv_list).adapter = AnswerAdapter(options).also {
            it.listener = this
        }
        intent?.let {
            val actId = it.getIntExtra(ACT_SIGN_ID, -1)
            // The extra defaults to -1, and only a positive id starts the quiz, so without it the
            // screen stays empty.
            if (actId > 0) {
                presenter?.startQa(actId)
            }
        }
    }

    override fun ready() {
        ToastUtil.instance.showToast("准备答题")
        // The toolbar is used only as a handler for the two-second pause before the first
        // question.
        findViewById<Toolbar>(R.id.toolbar).postDelayed(object : Runnable {
            override fun run() {
                presenter?.getNextQuestion()
            }
        }, 2_000)
    }

    override fun createQuestionError() {
        ToastUtil.instance.showToast("获取问题失败")
    }

    override fun showQuestion(questionResp: QaQuestionResp, currentCount: Int) {
        // The listener is replaced for each question so the skip button always sends the current
        // question number.
        findViewById<TextView>(R.id.qa_answer_tv_skill).setOnClickListener {
            presenter?.useCoupon("", questionResp.no)
        }
        // With currentCount 3 the title reads "第3题".
        findViewById<StrokeTextView>(R.id.qa_answer_tv_title).text = String.format(Locale.CHINA, "第%d题", currentCount)
        findViewById<TextView>(R.id.qa_answer_tv_prompt).text = questionResp.title
        options.clear()
        questionResp.options.forEach {
            options.add(AnswerOption(it, false))
        }
        // The whole list is replaced, so a full refresh is needed.
        findViewById<RecyclerView>(R.id.qa_answer_rv_list).adapter?.notifyDataSetChanged()
        currentNo = questionResp.no
        // The progress bar is reset before the new countdown starts.
        resetTimer()
        startTimer()
    }

    override fun getNextQuestionError() {
        Log.i(TAG, "getNextQuestionError: 接口获取异常")
        ToastUtil.instance.showToast("获取题目异常")
    }

    //答题成功了
    override fun answerSuccess() {
        // The timer is stopped here; showQuestion starts a new one when the next question arrives.
        stopTimer()
        presenter?.getNextQuestion()
    }

    //答错了
    override fun answerFatal() {
        // For type 3, both dialog buttons close the quiz and open ActiveRecorderActivity.
        showQaDialog(3)
    }

    override fun answerException() {
        ToastUtil.instance.showToast("答题异常")
    }

    //没有领到免答卷就用了
    override fun noCoupon() {
        showQaDialog(2)
    }

    override fun onAnswerSelect(option: AnswerOption) {
        Log.d(TAG, "onAnswerSelect() called with: option = [$option]")
        // Stopping first keeps a timeout dialog from opening while the answer is being checked.
        stopTimer()
        presenter?.upAnswer(option.answer, currentNo, false)

    }


    override fun onBackPressed() {
        // While isOver is false, back press asks with dialog type 1 instead of leaving.
        if (isOver) {
            ActiveRecorderActivity.starter(this)
            finish()
        } else {
            showQaDialog(1)
        }
    }

    private fun showQaDialog(type: Int) {
        val dialog = QaPromptDialog(this@QaAnswerActivity, type)
        dialog.setListener(object : QaPromptDialog.IQaPromptListener {
            override fun onCancelClicked(type: Int) {
                // Cancel leaves the screen only after a wrong answer (3) or a timeout (4); for
                // types 1 and 2 nothing happens here.
                if (type == 3 || type == 4) {
                    ActiveRecorderActivity.starter(this@QaAnswerActivity)
                    finish()
                }
            }

            override fun onDetermineClicked(type: Int) {
                // The types are 1 for back press, 2 for no coupon, 3 for a wrong answer and 4 for
                // a timeout; confirm leaves on 1, 3 and 4 and opens InviteActivity on 2.
                when (type) {
                    1, 3, 4 -> {
                        ActiveRecorderActivity.starter(this@QaAnswerActivity)
                        finish()
                    }
                    2 -> {
                        InviteActivity.starter(this@QaAnswerActivity)
                    }
                    else -> {
                    }
                }
            }

        })
        dialog.show()
    }


    /**
     * 倒计时操作
     */
    private var timerDown: Disposable? = null

    private fun startTimer() {
        // Disposing the old countdown first keeps two timers from driving the same progress bar.
        stopTimer()
        // intervalRange emits 1 through 15, the first at once and then one per second, so the
        // progress goes 14, 13, …, 0. The stream completes after the value 15, about 14 seconds
        // in, and completion calls timerOut.
        timerDown = Observable.intervalRange(1, 15, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.i(TAG, "startTimer: $it")
                    findViewById<CustomCircleProgressBar>(R.id.qa_timer).progress = (15 - it).toInt()
                }, {
                    Log.w(TAG, "startTimer: error $it")
                }, {
                    timerOut()
                })
    }

    private fun timerOut() {
        showQaDialog(4)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    private fun stopTimer() {
        // A disposed Disposable stays in the field until the next startTimer replaces it.
        if (timerDown != null && !timerDown!!.isDisposed) {
            timerDown?.dispose()
        }
    }

    private fun resetTimer() {
        // This value shows only until the countdown's first emission sets the progress to 14.
        findViewById<CustomCircleProgressBar>(R.id.qa_timer).progress = 8
    }

    companion object {
        const val ACT_SIGN_ID: String = "actSignId"
        fun starter(context: Context, actSignId: Int) {
            val starter = Intent(context, QaAnswerActivity::class.java)
            starter.putExtra(ACT_SIGN_ID, actSignId)
            context.startActivity(starter)
        }
    }
}
