/*
 * Red packet balance screen. On view creation it sets the title, wires the withdraw and records
 * buttons, loads the balance and asks the presenter whether withdrawal is enabled. The presenter
 * answers through drawCashEnable, which sets cashEnable and the button label. While it is
 * disabled, the button starts a WeChat login with this fragment as listener. The returned code
 * goes to presenter.wechatConfirm.
 */
package com.garlafen.durian.main.mine.redpackage.balance

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.main.mine.WealthBean
import com.garlafen.durian.main.mine.redpackage.draw.RedCashFragment
import com.garlafen.durian.main.mine.redpackage.list.RedListFragment
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.wxapi.WxLogin
import com.garlafen.durian.wxapi.WxUserInfo

import io.reactivex.functions.Consumer

import java.math.BigDecimal

/**
 * Red packet balance. Withdrawal needs WeChat bound for it: until the server says so, the button
 * asks WeChat for an auth code and confirms it with the server.
 */
class RedMainFragment : MvpFragment<RedMainView, RedMainPresenter>(), RedMainView, WxLogin.LoginListener {
    private val TAG = "RedMainFragment"

    /**
     * Starts at zero, so a withdrawal screen opened before the balance response arrives receives
     * zero.
     */
    private var balance: BigDecimal = BigDecimal.ZERO
    /**
     * False until the presenter reports otherwise, so taps before then start WeChat binding
     * instead of withdrawal.
     */
    private var cashEnable = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_red_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setTitle("我的红包")
        view.findViewById<TextView>(R.id.red_cash).setOnClickListener {
            if (cashEnable) {
                addFragment(RedCashFragment.newInstance(balance))
            } else {
                // context is null while the fragment is detached, and then the tap does nothing.
                context?.let { WxLogin(it).apply { loginListener = this@RedMainFragment }.startLogin() }
            }
        }
        view.findViewById<TextView>(R.id.red_log).setOnClickListener { addFragment(RedListFragment()) }
        // Comes back here after a withdrawal, so the balance is read again each time.
        presenter?.addDispose("getBalance", Service.Mine.wealthInfo(TokenHelper.getUserId(),
            Consumer<BaseResp<WealthBean>> {
                if (it.isSuccess) {
                    // A missing "balance" entry is read as "0"; BigDecimal keeps the exact decimal
                    // text for display and for the withdrawal screen.
                    balance = BigDecimal(it.obj.redPackageAccount["balance"] ?: "0")
                    // The view may be gone when the response arrives, so the label lookup is
                    // null-safe.
                    this.view?.findViewById<TextView>(R.id.red_balance)?.text = balance.toPlainString()
                } else {
                    it.showError()
                }
            }, Consumer<Throwable> {
                ToastUtil.instance.showToast("获取红包余额失败")
                Log.w(TAG, "get balance flied : ", it)
            }))
        presenter?.checkWechatDrawCash()
    }

    override fun initPresenter(): RedMainPresenter = RedMainPresenter()

    override fun initView(): RedMainView = this

    override fun drawCashEnable(enable: Boolean) {
        cashEnable = enable
        // The label tells the user which of the two tap actions is current.
        view?.findViewById<TextView>(R.id.red_cash)?.text = if (enable) "提现" else "绑定微信提现"
    }

    override fun wxLoginTip(tip: String) {
    }

    override fun onWxCode(code: String) {
        // Hands the auth code to the presenter; the button changes only when drawCashEnable is
        // called again.
        presenter?.wechatConfirm(code)
    }

    override fun onWxSuccess(wxUserInfo: WxUserInfo) {
    }

    override fun onWxError(errMsg: String) {
        // WeChat errors are shown to the user as a toast with their message unchanged.
        ToastUtil.instance.showToast(errMsg)
    }
}
