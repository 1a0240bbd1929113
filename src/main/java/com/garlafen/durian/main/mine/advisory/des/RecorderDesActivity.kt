/*
 * Shows the detail of one consultation record. starter puts an integer id into the intent,
 * afterView reads it and asks the presenter to fetch the record, and the presenter then calls
 * loadDes to fill the text views or loadError to close the screen.
 */
package com.garlafen.durian.main.mine.advisory.des

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.mine.bean.AdvisoryDesResp
import com.garlafen.durian.util.TimeUtil
import com.garlafen.durian.util.ToastUtil

class RecorderDesActivity : MvpActivity<RecorderDesView, RecorderDesPresenter>(),
    RecorderDesView {
    private var recorderId: Int? = null
    override fun initPresenter(): RecorderDesPresenter = RecorderDesPresenter()

    override fun initView(): RecorderDesView = this

    override fun getContentView(): Int {
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return R.layout.activity_recorder_des
    }

    override fun afterView() {
        setLightMode()

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)
        // getIntExtra falls back to -1 when the extra is absent, so an intent not built by starter
        // reaches the error branch below; a null intent leaves recorderId null and the block is
        // skipped.
        recorderId = intent?.getIntExtra(RECORDER_ID, -1)

        recorderId?.apply {
            // Only positive ids are fetched; 0 or the -1 default shows a parameter-error toast and
            // closes the screen.
            if (this > 0) {
                presenter?.getAdvisoryDes(this)
            } else {
                ToastUtil.instance.showToast("参数错误")
                finish()
            }
        }

    }

    /**
     * A null response leaves every view with its layout text.
     */
    override fun loadDes(desResp: AdvisoryDesResp?) {
        desResp?.run {
            val time = findViewById<TextView>(R.id.record_time)
            time.text = TimeUtil.calcTime(this.counselTime)

            val question = findViewById<TextView>(R.id.record_question)
            question.text = this.counselContent

            val effective = findViewById<TextView>(R.id.record_effective)
            effective.text = if(this.effective)"是" else "否"

            val callback = findViewById<TextView>(R.id.record_callback)
            callback.text = if(this.visit)"是" else "否"

            val teacher = findViewById<TextView>(R.id.record_teacher)
            // When trackUser is null the view shows none; otherwise the name and user id are
            // joined into one line.
            teacher.text = if(this.trackUser == null)"无" else "情感老师${this.trackUser.userName},工号${this.trackUser.userId}"

            val step = findViewById<TextView>(R.id.record_step)
            // Follows the field's documented codes (1 pending, 2 tracked); any other value shows
            // none.
            step.text = when (this.trackState) {
                1 -> "待跟踪"
                2 -> "已跟踪"
                else -> "无"
            }
        }

    }

    override fun loadError() {
        finish()
    }

    companion object {
        const val RECORDER_ID = "recorderId"
        /**
         * Stores the id under RECORDER_ID, the key afterView reads.
         */
        fun starter(context: Context, recorderId: Int) {
            val intent = Intent(context, RecorderDesActivity::class.java).apply {
                putExtra(RECORDER_ID, recorderId)
            }
            context.startActivity(intent)
        }
    }
}
