/*
 * Shows the detail screen for one of four kinds of activity, picked by an integer type extra, and
 * sends the user on to that kind's sign-up, booking, quiz payment or Q&A flow. starter puts the
 * type and id into the Intent. getContentView picks the layout from the type before any view
 * exists. afterView checks both extras and asks the presenter for details, and onResume asks again
 * so the screen shows the latest state. The presenter answers through updateUi, where the bean's
 * runtime class picks the branch; each branch touches only the views of its own layout, so the
 * bean must match the type that chose the layout.
 */
package com.garlafen.durian.main.activity.detail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.activity.bean.Flow
import com.garlafen.durian.main.activity.bean.Option
import com.garlafen.durian.main.activity.bean.PartDesBean
import com.garlafen.durian.main.activity.bean.QaDesBean
import com.garlafen.durian.main.activity.bean.QuizDesBean
import com.garlafen.durian.main.activity.bean.SpaceDesBean
import com.garlafen.durian.main.activity.my.MyQaPrizeActivity
import com.garlafen.durian.main.activity.part.PicAdapter
import com.garlafen.durian.main.activity.part.apply.PartyApplyActivity
import com.garlafen.durian.main.activity.qa.QaPayActivity
import com.garlafen.durian.main.activity.quiz.QuizOptionAdapter
import com.garlafen.durian.main.activity.quiz.pay.QuizPayActivity
import com.garlafen.durian.main.activity.space.ApplySpaceActivity
import com.garlafen.durian.main.activity.space.SpacePicAdapter
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_party_detail.*
import kotlinx.android.synthetic.main.activity_qa_detail.*
import kotlinx.android.synthetic.main.activity_quiz_detail.*
import kotlinx.android.synthetic.main.activity_space_detail.*

class ActDetailActivity : MvpActivity<ActDetailView, ActDetailPresenter>(),
    ActDetailView {
    // Extra keys shared by starter, getContentView, afterView and the click handlers, which all
    // read the same Intent.
    companion object {
        private const val TYPE = "Type"
        private const val ID = "ID"

        /**
         * Type 1 is a party, 2 a space, 3 a quiz and 4 a Q&A; afterView rejects a type or id of 0.
         */
        fun starter(context: Context, type: Int, id: Int) {
            val intent = Intent(context, ActDetailActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(ID, id)
            context.startActivity(intent)
        }
    }

    private val TAG = "PartyDetailActivity"

    // Filled from the Intent in afterView; null until then, which is why the query calls fall back
    // to 0.
    var type: Int? = null
    var id: Int? = null

    // pics is shared by the party and space branches and options by the quiz branch; each refresh
    // clears a list and refills it from the new bean.
    val pics = mutableListOf<Flow>()
    val options = mutableListOf<Option>()

    override fun initPresenter(): ActDetailPresenter {
        return ActDetailPresenter()
    }

    override fun initView(): ActDetailView {
        return this
    }

    // Reads the extra straight from the Intent because the type field is not set yet here. Any
    // unknown type, including a missing one read as 0, falls back to the party layout, so
    // afterView can still run and close the screen.
    override fun getContentView(): Int {
        setLightMode()
        val type = intent?.getIntExtra(TYPE, 0)
        return when (type) {
            1 -> R.layout.activity_party_detail
            2 -> R.layout.activity_space_detail
            3 -> R.layout.activity_quiz_detail
            4 -> R.layout.activity_qa_detail
            else -> R.layout.activity_party_detail
        }
    }

    // The toolbar lookup comes after super.onCreate, so the layout holding R.id.toolbar has to be
    // in place by then.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "活动详情"
        findViewById<Toolbar>(R.id.toolbar).background = ColorDrawable(Color.WHITE)
    }

    override fun afterView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)

        // getIntExtra returns 0 when the extra is absent, so 0 is the "missing" value tested
        // below.
        type = intent?.getIntExtra(TYPE, 0)
        id = intent?.getIntExtra(ID, 0)

        Log.d(TAG, "afterView: type -> $type ->$id")
        // For example, starter(context, 3, 0) shows the parameter-error toast and finishes without
        // querying.
        if (type == null || type == 0 || id == null || id == 0) {
            //参数错误
            ToastUtil.instance.showToast("参数错误")
            finish()
            return
        }

        // TokenHelper.userId may be empty when nobody is logged in; the click handlers test that
        // same emptiness before going anywhere.
        presenter?.queryDetail(type ?: 0, id ?: 0, TokenHelper.userId)
    }

    override fun onResume() {
        super.onResume()
        // Querying again on every resume lets the page show a changed sign-up state after the user
        // returns from an apply or pay screen.
        presenter?.queryDetail(type ?: 0, id ?: 0, TokenHelper.userId)
    }

    // The branch is chosen by detailBean's class, not by the type argument.
    override fun updateUi(type: Int, detailBean: Any) {

        when (detailBean) {
            is PartDesBean -> {
                //基本信息
                party_date.text = Html.fromHtml(detailBean.startTime)
                party_crowd.text =
                    Html.fromHtml("男生${detailBean.maleNumber}人 女生${detailBean.femaleNumber}人")
                party_location.text = Html.fromHtml(detailBean.place)
                // stripTrailingZeros plus toPlainString turns 50.00 into "50" and avoids
                // scientific notation, so 100 shows as "100" rather than "1E+2".
                party_fee.text =
                    Html.fromHtml(detailBean.fee.stripTrailingZeros().toPlainString() + "元")

                //背景
                Glide.with(this).load(detailBean.bgUrl).into(party_bg)

                // The label only reflects hasSign; the click handler below makes the same check
                // and refuses a second sign-up.
                party_apply.text = if (detailBean.hasSign) "已报名" else "立即报名"

                //图片
                pics.clear()
                pics.addAll(detailBean.flows)
                party_pics.adapter = PicAdapter(pics)
                // Party pictures go in a two-column grid, while the space branch uses a
                // single-column list.
                party_pics.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

                //报名
                party_apply.setOnClickListener {

                    // The listener captures this detailBean, so each later updateUi call must set
                    // the listener again to act on fresher data.
                    if (detailBean.hasSign) {
                        ToastUtil.instance.showToast("您已报名此次活动啦")
                        return@setOnClickListener
                    }
                    //跳转到报名
                    Log.i(
                        TAG,
                        "updateUi: 跳转报名，是否需要补全：" + detailBean.needImproveInfo
                    )

                    // An empty user id means logged out, so the user is sent to login instead of
                    // the apply screen.
                    if (TokenHelper.userId.isEmpty()) {
                        LoginActivity.starter(this)
                        return@setOnClickListener
                    }
                    // The id comes from the Intent again rather than the id field, and
                    // needImproveInfo tells the apply screen whether profile details must be
                    // completed.
                    intent?.getIntExtra(ID, 0)?.let {
                        PartyApplyActivity.starter(this, it, detailBean.needImproveInfo)
                    }
                }
            }

            is SpaceDesBean -> {
                //基本信息
                Glide.with(this).load(detailBean.bgUrl).into(space_bg)

                space_tip1.text = Html.fromHtml(detailBean.content)

                space_max_name.text = Html.fromHtml(detailBean.name)
                space_date.text = Html.fromHtml(detailBean.startTime)
                space_location.text = Html.fromHtml(detailBean.place)
                space_other.text = Html.fromHtml(detailBean.extContent)

                space_apply.text = if (detailBean.hasSign) "您已预约" else "活动预约"

                //图片
                pics.clear()
                pics.addAll(detailBean.walls)
                space_pics.adapter = SpacePicAdapter(pics)
                space_pics.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

                //报名
                space_apply.setOnClickListener {
                    //跳转到预约
                    Log.i(
                        TAG,
                        "updateUi: 跳转预约活动"
                    )

                    if (TokenHelper.userId.isEmpty()) {
                        LoginActivity.starter(this)
                        return@setOnClickListener
                    }
                    intent?.getIntExtra(ID, 0)?.let {
                        ApplySpaceActivity.starter(this, it)
                    }
                }
            }

            is QuizDesBean -> {

                //基本信息
                if (!detailBean.hasSign && options.size > 0) {
                    Log.i(TAG, "updateUi: 未报名，之前已加载，不重复加载")
                    return
                }

                Glide.with(this).load(detailBean.bgUrl).into(quiz_bg)

                quiz_tip1_title.text = detailBean.topic

                options.clear()
                options.addAll(detailBean.options)
                var myOption: Option? = null
                // For a signed-up user, the option whose id equals userOption is marked selected
                // and kept as myOption for the reward text further down.
                if (detailBean.hasSign) {
                    //已报名
                    quiz_apply.text = "您已参与竞猜，请等待结果公布"
                    quiz_apply.setBackgroundColor(Color.parseColor("#DADE00"))

                    options.forEach {
                        if (it.id == detailBean.userOption) {
                            it.selected = true
                            myOption = it
                        }
                    }
                } else {
                    //没有选择
                    quiz_tv_prompt.text = "当前尚未公布获奖结果！"
                    quiz_apply.text = "确认选项，报名参与"
                    quiz_apply.setBackgroundColor(Color.parseColor("#37C05C"))
                }

                // An empty drawnOption means no result has been published, so the notice end time
                // is shown instead.
                if (TextUtils.isEmpty(detailBean.drawnOption)) {
                    //当前尚未知晓答案
                    quiz_tip3_title.text = "当前尚未公布获奖结果！\n公布时间：${detailBean.noticeEndTime}"
                } else {
                    quiz_tip3_title.text = Html.fromHtml("本次话题的结果为：\n ${detailBean.drawnOption}")

                    if (!detailBean.hasSign) {
                        quiz_tv_prompt.text = "有人获得大奖了，下次参与哦！"
                    }
                }

                // hasSign is passed to the adapter together with the options.
                quiz_list.adapter = QuizOptionAdapter(options, detailBean.hasSign)
                quiz_list.layoutManager = LinearLayoutManager(
                    this,
                    RecyclerView.VERTICAL,
                    false
                )

                if (!TextUtils.isEmpty(detailBean.explainContent)) {
                    quiz_tip2_des.text = Html.fromHtml(detailBean.explainContent)
                }

                //报名
                quiz_apply.setOnClickListener {
                    if (detailBean.hasSign) {
                        ToastUtil.instance.showToast("您已参与竞猜，请等待结果公布")
                        return@setOnClickListener
                    }

                    Log.i(TAG, "updateUi: 跳转提交")

                    if (TokenHelper.userId.isEmpty()) {
                        LoginActivity.starter(this)
                        return@setOnClickListener
                    }

                    // Only the first selected option's id is passed to the pay screen, so if
                    // several are flagged, the earliest in list order wins.
                    val s = options.filter { it.selected }
                    if (s.isEmpty()) {
                        ToastUtil.instance.showToast("请选择一项后继续")
                    } else {
                        intent?.getIntExtra(ID, 0)?.let {
                            QuizPayActivity.starter(this, it, s[0].id)
                        }
                    }

                }
                // This runs after the hasSign block, so it overrides the prompt text. 1 means a
                // miss; 2, 3 and 4 mean a win paid out as myOption's rewardFee; 5 means the reward
                // is void. 6 resets the button to the waiting look and hides the tip, and any
                // other state shows quiz_tip1_title_0.
                when (detailBean.drawnState) {
                    1 -> {
                        quiz_tip1_title_0.visibility = View.GONE
                        quiz_tv_prompt.text = "再接再厉，差一点就猜中了"
                    }
                    2, 3, 4 -> {
                        quiz_tip1_title_0.visibility = View.GONE
                        quiz_tv_prompt.text = "恭喜你猜中了结果，获得${myOption?.rewardFee}元奖励"
                    }
                    5 -> {
                        //奖励已经作废
                        quiz_tip1_title_0.visibility = View.GONE
                        quiz_tv_prompt.text = "奖励作废"
                    }
                    6 -> {
                        //未公开
                        quiz_tip1_title_0.visibility = View.GONE
                        quiz_apply.text = "您已参与竞猜，请等待结果公布"
                        quiz_apply.setBackgroundColor(Color.parseColor("#DADE00"))
                        quiz_tip0_text.visibility = View.GONE
                    }
                    else -> {
                        quiz_tip1_title_0.visibility = View.VISIBLE
                    }
                }

                // Checked last, so it wins over every button setting above. Expired with a result
                // drawn gives a grey, disabled button; expired with no result and no sign-up gives
                // a red, disabled button; expired, signed up and not yet drawn keeps the earlier
                // waiting text.
                if (detailBean.expire) {
                    if (!TextUtils.isEmpty(detailBean.drawnOption)) {
                        //已经开奖，正在展现
                        quiz_apply.text = "活动已结束,正在获奖公示"
                        quiz_apply.setBackgroundColor(Color.parseColor("#888888"))
                        quiz_apply.isEnabled = false
                    } else {
                        if (!detailBean.hasSign) {
                            //活动已结束，没有参与活动，无需开奖
                            quiz_apply.text = "活动已截至报名"
                            quiz_apply.setBackgroundColor(Color.parseColor("#ff0000"))
                            quiz_apply.isEnabled = false
                        }
                    }
                }
            }

            is QaDesBean -> {

                //基本信息
                Glide.with(this).load(detailBean.bgUrl).into(qa_bg)

                qa_title.text = Html.fromHtml("赛季奖项")
                qa_tip1_des.text = Html.fromHtml(detailBean.content)
                qa_tip2_des.text = Html.fromHtml(detailBean.ruleContent)
                qa_tip3_des.text = Html.fromHtml("时间：${detailBean.noticeStartTime}")

                // Each prize uses the same BigDecimal formatting as the party fee, e.g. 200.50
                // shows as "200.5元".
                qa_result1.text =
                    Html.fromHtml(detailBean.firstPrize.stripTrailingZeros().toPlainString() + "元")
                qa_result2.text =
                    Html.fromHtml(detailBean.secondPrize.stripTrailingZeros().toPlainString() + "元")
                qa_result3.text =
                    Html.fromHtml(detailBean.thirdPrize.stripTrailingZeros().toPlainString() + "元")

                // Disabling the button stops the click listener below from firing once the
                // activity has ended.
                if (detailBean.expire) {
                    qa_apply.text = "活动已结束"
                    qa_apply.isEnabled = false
                }
                //报名
                qa_apply.setOnClickListener {
                    //跳转到答题
                    Log.i(
                        TAG,
                        "updateUi: 跳转答题"
                    )

                    if (TokenHelper.userId.isEmpty()) {
                        LoginActivity.starter(this)
                        return@setOnClickListener
                    }
                    intent?.getIntExtra(ID, 0)?.let {

                        // A user who has already signed up goes to the prize screen after the
                        // toast instead of paying again; only the others reach QaPayActivity.
                        if (detailBean.hasSign) {
                            ToastUtil.instance.showToast("您已报名超过一定次数")
                            MyQaPrizeActivity.starter(this, it)
                            return@setOnClickListener
                        }

                        QaPayActivity.starter(this, it)
                    }
                }
            }
        }
    }

}
