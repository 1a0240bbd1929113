/*
 * Shows the ticket payment screen and serves as its own presenter view. Once the view exists, it
 * sets the title and asks the presenter to create a prepay order. The presenter answers with
 * showAmount, which fills in the price and only then wires the WeChat button to payment.
 * paySuccess swaps the start group for the status group, and both an order failure and the status
 * button leave the screen through the listener.
 */
package com.garlafen.durian.main.activity.qa.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment

/**
 * Instances come from newInstance, which always sets an arguments Bundle.
 */
class QaPayFragment : MvpFragment<QaPayView, QaPayPresenter>(), QaPayView {

    private val TAG = "QaActivity"

    private var actId: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance sets arguments, but if it got no id the key is absent and getInt returns 0,
        // not null.
        actId = arguments?.getInt(ACT_ID)
    }

    override fun initPresenter(): QaPayPresenter {
        return QaPayPresenter()
    }

    override fun initView(): QaPayView {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_qa_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        listener?.setTitle("支付")

        // Starts the order request; the pay button stays unwired until its result reaches
        // showAmount.
        presenter?.createTicketOrder()

    }

    override fun paySuccess() {
        val gStart: Group = requireView().findViewById(R.id.qa_pay_g_start)
        val gStatue: Group = requireView().findViewById(R.id.pay_g_statue)
        gStart.visibility = View.GONE
        gStatue.visibility = View.VISIBLE

        requireView().findViewById<Button>(R.id.qa_pay_btn_statue).setOnClickListener {
            listener?.fragmentBackPress(isauto = false)
        }
    }

    override fun perOrderFail() {
        listener?.fragmentBackPress(isauto = false)
    }

    override fun showAmount(realOrderAmount: String) {
        requireView().findViewById<TextView>(R.id.qa_pay_tv_price).apply {
            text = realOrderAmount
        }
        // Wired here so a tap can reach wxBuyTicket only after an order amount has come back.
        requireView().findViewById<Button>(R.id.qa_pay_btn_wechat).setOnClickListener {
            presenter?.wxBuyTicket()
        }
    }

    override fun startLoading(str: CharSequence) {
        showLoading(message = str, cancelable = false)
    }

    override fun endLoading() {
        dismissLoading()
    }

    companion object {
        val ACT_ID = "ACT_ID"

        fun newInstance(actId: Int?) =
                QaPayFragment().apply {
                    arguments = Bundle().apply {
                        // A null id leaves the key out of the Bundle.
                        actId?.let { putInt(ACT_ID, it) }
                    }
                }

    }
}
