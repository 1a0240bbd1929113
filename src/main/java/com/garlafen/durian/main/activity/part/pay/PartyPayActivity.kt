/*
 * Shows a party's payment details and lets the user pay for a sign-up. The activity id and sign-up
 * id come from the launching intent. The presenter is asked for details when the screen opens and
 * to create an order when confirm is tapped. It answers through payDetailComing and paySuccess.
 */
package com.garlafen.durian.main.activity.part.pay

import android.content.Context
import android.content.Intent
import android.view.View

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.part.bean.PartyPayDesResp
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_party_pay.*

class PartyPayActivity : MvpActivity<PartyPayView, PartyPayPresenter>(), PartyPayView {


    override fun initPresenter(): PartyPayPresenter = PartyPayPresenter()

    override fun initView(): PartyPayView = this

    override fun getContentView(): Int {
        setLightMode()
        return R.layout.activity_party_pay
    }

    override fun afterView() {
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        party_pay_confirm.setOnClickListener {
            val i = intent
            if (i != null) {
                val actSignId = i.getIntExtra(ACT_SIGN_ID, -1)
                // Missing extras default to -1, so any value of zero or below counts as absent and
                // only a toast is shown.
                if (actSignId > 0) {
                    presenter?.createOrder(actSignId)
                } else {
                    ToastUtil.instance.showToast("支付失败，请退出后再试")
                }
            }
        }

        val i = intent
        if (i != null) {
            val actId = i.getIntExtra(ACT_ID, -1)
            // Without a positive activity id no details are requested, so the fields keep their
            // layout defaults.
            if (actId > 0) {
                presenter?.getDetail(actId)
            }
        }
    }

    companion object {
        val ACT_ID = "actId"
        val ACT_SIGN_ID = "actSignId"

        /**
         * Opening the screen through this sets both extras under the keys that afterView reads.
         */
        fun starter(context: Context, actId: Int, actSignId: Int) {
            val i = Intent(context, PartyPayActivity::class.java).apply {
                putExtra(ACT_ID, actId)
                putExtra(ACT_SIGN_ID, actSignId)
            }
            context.startActivity(i)
        }
    }

    override fun payDetailComing(detail: PartyPayDesResp) {
        party_pay_time.text = detail.day + "\n" + detail.startTime + " - " + detail.endTime
        party_pay_place.text = detail.place
        party_pay_fee.text = "￥ " + detail.fee + "元"
        party_pay_wupin.text = detail.remark
    }

    // Once the success overlay is visible, tapping either background view closes the screen.
    override fun paySuccess() {
        party_pay_success.visibility = View.VISIBLE
        party_pay_success_bg2.setOnClickListener {
            finish()
        }
        party_pay_success_bg.setOnClickListener {
            finish()
        }
    }
}
