/*
 * Shows the entry screen for one activity: on view creation it asks ApplyPresenter for the wallet,
 * then showBuy switches the main button between buying a ticket and spending one. Spending calls
 * applyQa, whose success comes back through startQa to open the answering screen and leave this
 * fragment; a wallet failure leaves at once through loadWalletError.
 */
package com.garlafen.durian.main.activity.qa.apply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.activity.qa.pay.QaPayFragment
import com.garlafen.durian.main.activity.qa.start.QaAnswerActivity
import com.garlafen.durian.main.mine.invite.InviteActivity

/**
 * Instances come from newInstance, which puts actId into the fragment arguments.
 */
class ApplyFragment : MvpFragment<ApplyView, ApplyPresenter>(),ApplyView {
    private var actId:Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holds the id passed to newInstance; stays null when the fragment has no arguments.
        actId = arguments?.getInt(ACT_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qa_apply, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setTitle("我要参赛")

        // The result arrives later through showBuy or loadWalletError.
        presenter?.queryWallet()

        view.findViewById<TextView>(R.id.apply_next_tip)
            .setOnClickListener {
                aContext?.let { InviteActivity.starter(it) }
            }
    }

    override fun initPresenter(): ApplyPresenter {
        return ApplyPresenter()
    }

    override fun initView(): ApplyView {
        return this
    }

    override fun loadWalletError() {
        listener?.fragmentBackPress(false)
    }

    /**
     * With count 0 or below the button opens QaPayFragment to buy a ticket and the invite tip
     * shows; with count 3 the tip reads that three tickets are held and one will be spent, and the
     * button starts applyQa.
     */
    override fun showBuy(count:Int) {
        if(count<=0){
            view!!.findViewById<TextView>(R.id.apply_next_tip).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.apply_next).text = "购买门票"
            view!!.findViewById<TextView>(R.id.apply_next).setBackgroundResource(R.drawable.qa_apply_btn_bg_1)
            view!!.findViewById<TextView>(R.id.apply_next).setOnClickListener {
                addFragment(QaPayFragment.newInstance(actId), true)
            }
        }else{
            view!!.findViewById<TextView>(R.id.apply_next_tip).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.apply_tip).text = "您拥有的门票：${count}张\n本次参赛将消耗1张门票"
            view!!.findViewById<TextView>(R.id.apply_next).text = "使用门票，开始答题"
            view!!.findViewById<TextView>(R.id.apply_next).setBackgroundResource(R.drawable.qa_apply_btn_bg_2)
            view!!.findViewById<TextView>(R.id.apply_next).setOnClickListener {
                actId?.let {
                    presenter?.applyQa(it)
                }
            }
        }
        // Set in both branches, so the button appears once a wallet count has arrived.
        view!!.findViewById<TextView>(R.id.apply_next).visibility = View.VISIBLE
    }

    /**
     * Called by the presenter after signing up and paying; actSignId is the id the sign-up
     * response returned.
     */
    override fun startQa(actSignId: Int) {
        aContext?.let { QaAnswerActivity.starter(it,actSignId) }
        listener?.fragmentBackPress(false)
    }

    companion object {
        val ACT_ID = "ACT_ID"
        fun newInstance(actId:Int): ApplyFragment {
            val args = Bundle()
            args.putInt(ACT_ID, actId)
            val fragment = ApplyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
