/*
 * Collects a question and a phone number, checks that neither is blank, and hands them to
 * AdvisoryPresenter. When the presenter reports success it shows a TipDialog. The dialog's next
 * action opens RecorderActivity and closes this screen. A global-layout listener keeps the form
 * scrolled above the soft keyboard as it opens and closes.
 */
package com.garlafen.durian.main.qa.advisory

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.ViewTreeObserver

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.base.TipDialog
import com.garlafen.durian.main.mine.advisory.RecorderActivity
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_single_advisory.*

class AdvisoryActivity : MvpActivity<AdvisoryView, AdvisoryPresenter>(), AdvisoryView,
    TipDialog.NextListener {

    companion object {
        /**
         * Plain Intent with no extras; the form starts empty.
         */
        fun starter(context: Context) =
            context.startActivity(Intent(context, AdvisoryActivity::class.java))
    }

    override fun initPresenter(): AdvisoryPresenter {
        return AdvisoryPresenter()
    }

    // The activity is its own AdvisoryView, and submitSuccess is implemented below.
    override fun initView(): AdvisoryView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_single_advisory
    }

    override fun afterView() {
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#f5f5f5")))
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)

        single_next.setOnClickListener {
            submit()
        }

        // This runs on every layout pass. It scrolls by the change in the keyboard height, which
        // is root height minus the visible bottom. For example, 2000 − 1200 = 800 px. While that
        // height stays the same nothing scrolls.
        single_scroll.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val displayRect = Rect()
                //获取屏幕在窗口的可视区域
                val window = window
                window.decorView.getWindowVisibleDisplayFrame(displayRect)
                //获取屏幕的高度
                val screenH = window.decorView.rootView.height
                //获取键盘弹起高度
                val windowInputH = screenH - displayRect.bottom
                // Scrolls by the change since the last pass, so when the keyboard hides (800 → 0)
                // it scrolls back by −800.
                single_scroll.smoothScrollBy(0, windowInputH - inputH)
                inputH = windowInputH
            }

        })
    }

    // The keyboard height the form was last scrolled for.
    private var inputH = 0

    // Question is checked before phone, so with both blank only the question toast shows. Input
    // made only of spaces counts as blank, and the values sent are trimmed.
    private fun submit() {
        if (single_question.text.toString().trim().isEmpty()) {
            ToastUtil.instance.showToast("请写下您的单身问题")
            return
        }
        if (single_phone.text.toString().trim().isEmpty()) {
            ToastUtil.instance.showToast("请输入手机号")
            return
        }
        // With a null presenter the submit is skipped silently.
        presenter?.submit(
            single_question.text.toString().trim(),
            single_phone.text.toString().trim()
        )
    }

    override fun submitSuccess() {
        TipDialog(this).apply {
            // The activity is registered so that the dialog's next action calls onNext below.
            setNextListener(this@AdvisoryActivity)
            showTip("问题提交成功，稍后情感老师将会与您联系")
        }
    }

    override fun onNext() {
        RecorderActivity.starter(this)
        // Finishing means Back from the recorder does not return to the submitted form.
        finish()
    }
}
