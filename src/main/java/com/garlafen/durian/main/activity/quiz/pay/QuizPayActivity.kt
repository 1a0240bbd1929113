/*
 * Runs the payment screen for joining a quiz. On start it reads the activity and option ids from
 * the intent and asks the presenter to apply. If that succeeds, the screen shows the payment
 * choice and pre-creates an order so it can show the price. The screen moves between four view
 * groups (payment choice, coupon confirmation, coupon shortage and result status) by switching
 * their visibility. The window title also acts as state that the home button reads. Presenter
 * callbacks through QuizPayView drive every change, and a failed application closes the activity.
 */
package com.garlafen.durian.main.activity.quiz.pay

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.quiz.bean.ApplyQuizResp
import com.garlafen.durian.main.mine.invite.InviteActivity
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_quiz_pay.*

class QuizPayActivity : MvpActivity<QuizPayView, QuizPayPresenter>(), QuizPayView {
    override fun initPresenter() = QuizPayPresenter()

    override fun initView() = this

    override fun getContentView() = R.layout.activity_quiz_pay

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)

        // getIntExtra gives -1 for a missing extra, and a null intent gives null through the safe
        // calls, so no request is made unless both ids are present and positive.
        val actId = intent?.getIntExtra(ACT_ID, -1)
        val optionId = intent?.getIntExtra(OPTION_ID, -1)
        if(actId != null && optionId != null && actId > 0 && optionId > 0) {
            presenter?.applyQuiz(actId, optionId)
        }
    }

    // Each button listener captures actSignId from this response. The order is pre-created in the
    // background so updateMoney can fill in the price and wxPay can reuse the same order.
    override fun applyQuizSuccess(obj: ApplyQuizResp) {
        title = "支付"
        pay_g_pay.visibility = View.VISIBLE
        presenter?.preCreateOrder(obj.actSignId)
        pay_btn_wechat.setOnClickListener {
            weixinPay(obj.actSignId)
        }
        pay_btn_coupon.setOnClickListener {
            couponPay(obj.actSignId)
        }
        pay_btn_adv.setOnClickListener {
            advPay(obj.actSignId)
        }
    }

    private fun advPay(actSignId: Int) {
        ToastUtil.instance.showToast("广告怎么支付？？？")
    }

    // The home button is handled here and returns true, so the superclass never sees it.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            // from the coupon confirmation step, back returns to the payment choice
            if(TextUtils.equals(title, "竞猜券支付")) {
                gotoPay()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Setting the "竞猜券支付" title is what lets the home button return to the payment choice. Tapping
    // the confirm button, not this method, sends the coupon request.
    private fun couponPay(actSignId: Int) {
        title = "竞猜券支付"
        pay_g_pay.visibility = View.GONE
        pay_g_coupon_error.visibility = View.GONE
        pay_g_statue.visibility = View.GONE

        pay_g_coupon.visibility = View.VISIBLE
        // Html.fromHtml turns the font tag into coloured text and the br into a line break.
        val couponText = "本次支付将消耗<font color = '#FE5432'>一张竞猜券</font><br>是否支付？"
        pay_tv_coupon.text = Html.fromHtml(couponText)
        pay_btn_coupon_paying.setOnClickListener {
            presenter?.couponPay(actSignId)
        }
    }

    private fun weixinPay(actSignId: Int) {
        presenter?.wxPay(actSignId)
    }

    override fun applyQuizFail() {
        finish()
    }

    override fun couponPaySuccess() {
        // Paid: the "支付" title makes the home button leave instead of going back to the choice.
        title = "支付"
        pay_g_pay.visibility = View.GONE
        pay_g_coupon.visibility = View.GONE
        pay_g_coupon_error.visibility = View.GONE
        pay_g_statue.visibility = View.VISIBLE
        pay_tv_prompt.text = "支付成功"
        pay_btn_statue.text = "查看我的竞猜"
        pay_iv_prompt.setImageResource(R.mipmap.quiz_pay_success)
        pay_btn_statue.setOnClickListener {
            onBackPressed()
        }
    }

    // This also hides the price tip, which gotoPay shows again. The retry button goes back to the
    // choice, where the earlier listeners still hold the same actSignId.
    override fun payFail() {
        pay_g_pay.visibility = View.GONE
        pay_g_coupon.visibility = View.GONE
        pay_g_coupon_error.visibility = View.GONE
        pay_tv_price_tip.visibility = View.GONE
        pay_g_statue.visibility = View.VISIBLE
        pay_tv_prompt.text = "支付失败"
        pay_btn_statue.text = "重新支付"
        pay_iv_prompt.setImageResource(R.mipmap.quiz_pay_error)
        pay_btn_statue.setOnClickListener {
            gotoPay()
        }
    }

    // From the shortage panel the user can go back to the payment choice or open the invite
    // screen.
    override fun couponPayNotEnough() {
        pay_g_pay.visibility = View.GONE
        pay_g_coupon.visibility = View.GONE
        pay_g_statue.visibility = View.GONE

        pay_g_coupon_error.visibility = View.VISIBLE
        pay_btn_coupon_error.setOnClickListener {
            gotoPay()
        }
        pay_btn_invite.setOnClickListener {
            InviteActivity.starter(this)
        }
    }

    // A successful WeChat payment shows a toast and then reuses the coupon success layout,
    // including its "支付" title and its back button.
    override fun paySuccess() {
        ToastUtil.instance.showToast("已成功参与")
        couponPaySuccess()
    }

    override fun updateMoney(orderAmount: String) {
        pay_tv_price.text = "￥$orderAmount"
    }

    // After the base behaviour, this shows a loading indicator with the given text; endLoading
    // dismisses it.
    override fun startLoading(str: CharSequence) {
        super.startLoading(str)
        showLoading(str, false)
    }

    override fun endLoading() {
        super.endLoading()
        dismissLoading()
    }

    // Restores the payment choice state, including the price tip that payFail hides. The "支付"
    // title makes a later home press leave the screen.
    private fun gotoPay() {
        title = "支付"
        pay_g_pay.visibility = View.VISIBLE
        pay_g_coupon.visibility = View.GONE
        pay_g_statue.visibility = View.GONE
        pay_g_coupon_error.visibility = View.GONE
        pay_tv_price_tip.visibility = View.VISIBLE
    }

    // The extra keys written by starter and read by afterView.
    companion object {
        val ACT_ID = "actId"
        val OPTION_ID  = "optionId"

        /**
         * Entry point that passes both ids as int extras; afterView ignores them unless both are
         * positive.
         */
        fun starter(context: Context, actId: Int, optionId: Int) {
            val intent = Intent(context, QuizPayActivity::class.java).apply {
                putExtra(ACT_ID, actId)
                putExtra(OPTION_ID, optionId)
            }
            context.startActivity(intent)
        }
    }

}
