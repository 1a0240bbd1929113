/*
 * Result screen shown after payment or a free first service. starter packs the teacher, the base
 * bean and the free flag into Intent extras. afterView reads them back and sets the title and an
 * HTML tip naming the teacher. The next button then reopens SpeedDetailActivity for the pair
 * before finishing.
 */
package com.garlafen.durian.main.love.detail.pay

import android.content.Context
import android.content.Intent
import android.text.Html
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseActivity
import com.garlafen.durian.main.love.bean.PairUserBaseBean
import com.garlafen.durian.main.love.bean.TeacherBean
import com.garlafen.durian.main.love.detail.SpeedDetailActivity

class PaySuccessActivity : BaseActivity() {

    companion object {
        const val PAIR_INFO = "PairUserBaseBean"
        const val TEACHER = "Teacher"
        const val FIRST_FREE = "firstFree"

        fun starter(context: Context, teacherBean: TeacherBean,
                    pairUserBaseBean: PairUserBaseBean?, firstFree: Boolean) {
            val intent = Intent(context, PaySuccessActivity::class.java)
            intent.putExtra(TEACHER, teacherBean)
            intent.putExtra(PAIR_INFO, pairUserBaseBean)
            intent.putExtra(FIRST_FREE, firstFree)
            context.startActivity(intent)
        }
    }

    private var teacher: TeacherBean? = null
    private var pairUserBaseBean: PairUserBaseBean? = null
    private var firstFree: Boolean? = null

    override fun getContentView(): Int = R.layout.fragment_paired_pay_success
    override fun afterView() {
        setLightMode()
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)
        teacher = intent?.getSerializableExtra(TEACHER) as TeacherBean?
        pairUserBaseBean = intent?.getSerializableExtra(PAIR_INFO) as PairUserBaseBean?
        firstFree = intent?.getBooleanExtra(FIRST_FREE, false)

        findViewById<TextView>(R.id.paired_pay_result).text = if (firstFree != null) {
            if (firstFree!!) {
                "首次情感服务免费"
            } else {
                "支付成功"
            }
        } else {
            null
        }

        // The font tag colors the teacher's name and each <br> starts a new line; a null teacher
        // puts the text "null" there.
        findViewById<TextView>(R.id.paired_pay_tip).text = Html.fromHtml(
                "系统已分配<font color='#FF7593'>${teacher?.userName}</font>老师为您服务，" +
                        "<br>老师为核实您的信息，会在24小时内致电您，" +
                        "<br>请注意接听来电")

        findViewById<Button>(R.id.paired_pay_next).setOnClickListener {
            // Without a base bean the button only closes this screen.
            pairUserBaseBean?.let {
                SpeedDetailActivity.starter(this, it.active, it.speedDatingId, 2)
            }
            // Finishing removes this result screen from the back stack, so Back does not return to
            // it.
            finish()
        }
    }
}
