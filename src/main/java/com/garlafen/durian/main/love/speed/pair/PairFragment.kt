/*
 * Runs one speed-pairing round: the fragment asks its PairPresenter for a match and shows a
 * loading label while it waits. It then swaps in either a match card or an empty-result panel,
 * each inflated from a ViewStub on first use. The presenter drives the screen through the PairView
 * callbacks and calls startPairing before any result or failure arrives. Buttons on the card
 * either submit the shown match, which ends by opening the detail screen, or skip it and start
 * another round. Repeated skips raise a dialog, and every way out goes through the host listener's
 * fragmentBackPress.
 */
package com.garlafen.durian.main.love.speed.pair

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.base.TipDialog
import com.garlafen.durian.main.love.bean.PairedResult
import com.garlafen.durian.main.love.detail.SpeedDetailActivity
import com.garlafen.durian.widget.RoundImageView

/**
 * Serves as its own view for the presenter and as the TipDialog callback, so the dialog's confirm
 * action comes back here through onNext.
 */
class PairFragment : MvpFragment<PairView, PairPresenter>(), PairView, TipDialog.NextListener {


    /**
     * Counts skips since the last dialog; a successful submit does not clear it, and only showing
     * the dialog resets it.
     */
    var passCount = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_speed_pair, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getListener()?.setTitle("开始速配")
        getListener()?.getToolBar()?.hide()
        // The first round starts as soon as the view exists, so the presenter's startPairing
        // callback finds the layout in place for requireView.
        presenter?.startSpeedPair()

        // Both toolbar buttons leave through the host, and only the boolean passed differs; the
        // host decides what that flag means.
        view.findViewById<TextView>(R.id.custToolbar_left).setOnClickListener {
            getListener()?.fragmentBackPress(false)
        }
        view.findViewById<TextView>(R.id.custToolbar_right).setOnClickListener {
            getListener()?.fragmentBackPress(true)
        }
    }

    override fun initPresenter(): PairPresenter {
        return PairPresenter()
    }

    override fun initView(): PairView {
        return this
    }

    override fun startPairing() {
        // The left toolbar button stays hidden while a request is in flight, and only
        // pairedSuccess shows it again.
        requireView().findViewById<TextView>(R.id.custToolbar_left).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.speed_loading).visibility = View.VISIBLE
        empty?.visibility = View.GONE
        paired?.visibility = View.GONE
    }

    /**
     * Holds the inflated match card. A ViewStub can be inflated only once and leaves the layout
     * afterwards, so the reference is kept rather than looking the stub up again.
     */
    var paired: View? = null

    override fun pairedSuccess(pairedResult: PairedResult) {
        requireView().findViewById<TextView>(R.id.custToolbar_left).visibility = View.VISIBLE
        if (paired == null) {
            paired = requireView().findViewById<ViewStub>(R.id.speed_paired).inflate()
        }
        paired?.visibility = View.VISIBLE
        empty?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.speed_loading).visibility = View.GONE
        fillPaired(pairedResult)
    }

    var empty: View? = null

    /**
     * Also called with an empty tip when the server rejected the request or found no match; in
     * that case the default text below is shown.
     */
    override fun pairFail(tip: String) {
        if (empty == null) {
            empty = requireView().findViewById<ViewStub>(R.id.speed_empty).inflate()
        }
        empty?.visibility = View.VISIBLE
        // The listener is attached again on every failure, replacing the previous one, and it
        // leaves the screen rather than rerunning startSpeedPair.
        requireView().findViewById<TextView>(R.id.speed_retry).setOnClickListener {
            getListener()?.fragmentBackPress(false)
        }
        requireView().findViewById<TextView>(R.id.speed_loading).visibility = View.GONE
        paired?.visibility = View.GONE
        if (tip.isEmpty()) {
            requireView().findViewById<TextView>(R.id.speed_Tip).text = "亲，您的条件太完美啦！\n暂时没有速配到合适的TA呢~"
        } else {
            requireView().findViewById<TextView>(R.id.speed_Tip).text = tip
        }
    }

    override fun showPairedDes(id: Int) {
        getAContext()?.let { SpeedDetailActivity.starter(it, true, id, 2) }
    }


    /**
     * Runs on every successful round, so the click listeners below are replaced each time and
     * always capture the result currently on screen.
     */
    private fun fillPaired(pairedResult: PairedResult) {
        Glide.with(requireView().findViewById<RoundImageView>(R.id.pair_avatar).context)
                .load(pairedResult.avatarUrl)
                .into(requireView().findViewById<RoundImageView>(R.id.pair_avatar))
        Glide.with(requireView().findViewById<RoundImageView>(R.id.pair_post).context)
                .load(pairedResult.displayPhoto)
                .into(requireView().findViewById<RoundImageView>(R.id.pair_post))
        requireView().findViewById<TextView>(R.id.pair_name).text = pairedResult.nickName
        requireView().findViewById<TextView>(R.id.pair_id).text = "榴莲ID:${pairedResult.id}"
        // Html.fromHtml renders each label plainly and the value after it in grey.
        requireView().findViewById<TextView>(R.id.pair_city).text = Html.fromHtml("现居住城市：<font color=\'#888888\'>${pairedResult.curCity}</font>")
        requireView().findViewById<TextView>(R.id.pair_age).text = Html.fromHtml("年龄：<font color=\'#888888\'>${pairedResult.age}岁</font>")
        requireView().findViewById<TextView>(R.id.pair_height).text = Html.fromHtml("身高：<font color=\'#888888\'>${pairedResult.height}cm</font>")
        requireView().findViewById<TextView>(R.id.pair_weight).text = Html.fromHtml("体重：<font color=\'#888888\'>${pairedResult.weight}kg</font>")
        requireView().findViewById<TextView>(R.id.pair_edu).text = Html.fromHtml("学历：<font color=\'#888888\'>${pairedResult.subEducation}</font>")
        // Income shows as a min-to-max range with a W suffix, so values 20 and 30 give 20-30W.
        requireView().findViewById<TextView>(R.id.pair_income).text = Html.fromHtml("年收入：<font color=\'#888888\'>${pairedResult.minAnnualIncome}-${pairedResult.maxAnnualIncome}W</font>")
        requireView().findViewById<TextView>(R.id.pair_continue).setOnClickListener {
            // Submitting hands the match id to the presenter, which ends in showPairedDes with the
            // id the server returns.
            presenter?.submitPairSuccess(pairedResult.id)
        }
        requireView().findViewById<TextView>(R.id.pair_pass).setOnClickListener {
            passCount++
            // After too many skips, suggest filling in the pairing profile again
            if (passCount > 6) {
                passCount = 0
                getAContext()?.let {
                    val tipDialog = TipDialog(it)
                    tipDialog.setNextListener(this)
                    tipDialog.showTip("你还没找到满意的对象吗，是否需要重新填写速配资料？")
                }
                return@setOnClickListener
            }

            presenter?.startSpeedPair()
        }
    }

    /**
     * Called from the TipDialog when the user accepts its suggestion, and leaves the screen the
     * same way as the left toolbar button.
     */
    override fun onNext() {
        getListener()?.fragmentBackPress(false)
    }
}
