/*
 * Displays a user's results for one question-answering activity, whose id arrives as an Intent
 * extra set by starter. afterView checks the id and asks the presenter to load data. The presenter
 * then calls back the view methods here to fill in the background, the attempt history, and either
 * the unpublished notice or the prize text.
 */
package com.garlafen.durian.main.activity.my

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.my.bean.MyPrizeResult
import com.garlafen.durian.main.activity.my.bean.PrizeUser
import com.garlafen.durian.main.activity.my.bean.UserAnswerRecord
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_my_qa_prize.*

class MyQaPrizeActivity : MvpActivity<MyQaPrizeView, MyQaPrizePresenter>(), MyQaPrizeView {

    companion object {
        fun starter(context: Context, actid: Int) {
            Intent(context, MyQaPrizeActivity::class.java).apply {
                putExtra(ACT_ID, actid)
            }.run {
                context.startActivity(this)
            }
        }

        const val ACT_ID = "actId"
    }

    override fun initPresenter(): MyQaPrizePresenter {
        return MyQaPrizePresenter()
    }

    override fun initView(): MyQaPrizeView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_qa_prize
    }

    override fun afterView() {
        setLightMode()
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)
        intent?.let {
            // A missing extra yields -1, so only a positive id starts the request; anything else
            // shows an error toast and leaves the screen.
            val actId = it.getIntExtra(ACT_ID, -1)
            if (actId > 0) {
                getPresenter()?.getResult(actId)
            } else {
                ToastUtil.instance.showToast("参数错误")
                onBackPressed()
            }
        }
    }

    override fun loadRecord(userAnswerRecords: List<UserAnswerRecord>) {
        qa_tip2_des0.text = "您已参与答题 ${userAnswerRecords.size} 次，满 3 次后不可再参与本次活动"
        val sb = StringBuilder()
        // Each record becomes its own line ending in a newline; an empty list leaves the text
        // empty and the count at 0.
        userAnswerRecords.forEach {
            sb.append("时间：${it.answerTime}  答对题数：${it.rightNumber}题")
            sb.append("\n")
        }
        qa_tip2_des.text = sb.toString()
    }

    override fun resultNoPublish(noticeEndTime: String) {
        qa_result_tip.text = "当前尚未公布获奖结果！"
        qa_tip3_des.text = "\n名单尚未公布~\n公布时间：$noticeEndTime\n"
    }

    override fun updateResult(myPrize: MyPrizeResult?, prizeUsers: List<PrizeUser>?) {
        // A null prize means the user is not among the winners; otherwise the message shows its
        // level.
        qa_result_tip.text = if (myPrize == null) {
            "对不起，您的答题数未进入前三名，再接再厉哦~"
        } else {
            "恭喜您获得第${myPrize.level}名，奖金将于3个工作日发送到您的红包，请到我的-我的财富查看"
        }
        // When prizeUsers is null the winners text keeps whatever it held before.
        prizeUsers?.apply {
            val sb = StringBuilder()
            sb.append("<br>")
            forEach {
                // nicknames are user input, escape them before rendering as HTML
                sb.append("<font color='#FF0542'>第${it.level}名：</font> <font color='#333333'>${TextUtils.htmlEncode("${it.nickName}")}</font> <font color='#FF0542'>奖金${it.fee}元</font>")
                sb.append("<br>")
            }
            // Parses the built HTML so the colored font spans render, with each winner on its own
            // line after a break tag.
            qa_tip3_des.text = Html.fromHtml(sb.toString())
        }
    }

    override fun loadBg(noticeBgUrl: String) {
        Glide.with(this).load(noticeBgUrl).into(findViewById<ImageView>(R.id.qa_bg))
    }

}
