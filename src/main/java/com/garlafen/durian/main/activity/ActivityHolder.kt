/*
 * Binds one ActivityBean into an activity list row: the unread mark, a rounded poster, the type
 * label, the title, a description block and an optional top-right icon and tip. The numeric type
 * (1 to 4) picks which ext map entries make up the description, the flag background and whether
 * the tip is shown. Any other type fills only the shared fields.
 */
package com.garlafen.durian.main.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.util.img.GlideRoundTransform
import java.math.BigDecimal

class ActivityHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    fun fillActivity(bean: ActivityBean) {
        // The mark stays visible until the bean reports it was browsed.
        itemView.findViewById<View>(R.id.mark).visibility = if (bean.browsed) View.GONE else View.VISIBLE
        // Glide loads bgUrl into activity_post with a GlideRoundTransform built from that view's
        // context and 7.
        Glide.with(itemView.findViewById<ImageView>(R.id.activity_post).context)
            .load(bean.bgUrl).transform(
                GlideRoundTransform(
                    itemView.findViewById<ImageView>(R.id.activity_post).context,
                    7
                )
            )
            .into(itemView.findViewById(R.id.activity_post))
        itemView.findViewById<TextView>(R.id.activity_flag).text = bean.typeDesc
        itemView.findViewById<TextView>(R.id.activity_title).text = bean.name
        val des = itemView.findViewById<TextView>(R.id.activity_des)
        // The icon shows for hot items (isHot == 1) and for every type 4 item. Type 4 gets the
        // sign icon and the others get the fire icon.
        val show = bean.isHot == 1 || bean.type == 4
        val topRightIcon = itemView.findViewById<ImageView>(R.id.activity_TR_icon)
        topRightIcon.visibility = if (show) View.VISIBLE else View.GONE
        topRightIcon.setImageResource(if (bean.type == 4) R.mipmap.activity_icon_sign else R.mipmap.activity_icon_fire)
        val topRightTip = itemView.findViewById<TextView>(R.id.activity_TR_tip)
        // The tip is hidden first because rows are reused. Only types 3 and 4 turn it back on, so
        // a row reused from one of them does not keep its tip.
        topRightTip.visibility = View.GONE
        when (bean.type) {
            1 -> {
                // Missing time or head-count keys print as "null" in the template. The fee falls
                // back to "0". stripTrailingZeros plus toPlainString turns "120.50" into "120.5"
                // and "100.00" into "100". A non-numeric fee throws NumberFormatException here.
                des.text = "时间：${bean.ext["startTime"]}\n" + "人数：男生${bean.ext["maleNumber"]}人 女生${bean.ext["femaleNumber"]}人" + "\n" + "费用：${
                    BigDecimal(
                        bean.ext["fee"] ?: "0"
                    ).stripTrailingZeros()
                        .toPlainString()
                }元"
                itemView.findViewById<TextView>(R.id.activity_flag).setBackgroundResource(R.mipmap.activity_flag_party)
            }
            2 -> {
                // Type 2 shows a single participants count instead of separate male and female
                // counts.
                des.text = "时间：${bean.ext["startTime"]}\n" + "人数：${bean.ext["participants"]}人 费用：${
                    BigDecimal(
                        bean.ext["fee"] ?: "0"
                    ).stripTrailingZeros()
                        .toPlainString()
                }元"
                itemView.findViewById<TextView>(R.id.activity_flag).setBackgroundResource(R.mipmap.activity_flag_space)
            }
            3 -> {
                // Type 3 shows the top reward and the deadline. The tip shows the participant
                // count, defaulting to 0.
                des.text = "最高奖金：${
                    BigDecimal(
                        bean.ext["rewardFee"] ?: "0"
                    ).stripTrailingZeros()
                        .toPlainString()
                }元" + "\n" + "截止时间：${bean.ext["deadlineTime"]}"
                topRightTip.visibility = View.VISIBLE
                topRightTip.text =
                    "${bean.ext["participants"] ?: "0"}人已参与"
                itemView.findViewById<TextView>(R.id.activity_flag).setBackgroundResource(R.mipmap.activity_flag_quiz)
            }
            4 -> {
                // Type 4 puts the ticket fee in the tip instead of the participant count.
                des.text = "最高奖金：${
                    BigDecimal(
                        bean.ext["rewardFee"] ?: "0"
                    ).stripTrailingZeros()
                        .toPlainString()
                }元" + "\n" + "答题截止时间：${bean.ext["deadlineTime"]}"
                topRightTip.visibility = View.VISIBLE
                topRightTip.text =
                    "门票：${BigDecimal(bean.ext["fee"] ?: "0").stripTrailingZeros()
                        .toPlainString()}元"
                itemView.findViewById<TextView>(R.id.activity_flag)
                    .setBackgroundResource(R.mipmap.activity_flag_answer)
            }
        }
    }
}
