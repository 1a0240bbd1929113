/*
 * Binds one AnswerOption to a row: it sets the answer text and copies the selected flag onto the
 * row view's selected state. The check icon is shown only for the selected option.
 */
package com.garlafen.durian.main.activity.qa.start

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.qa.bean.AnswerOption

class AnswerHolder(view: View) : RecyclerView.ViewHolder(view) {


    fun fillData(option: AnswerOption) {
        val tv = itemView.findViewById<TextView>(R.id.qa_answer_item_tv_prompt)
        tv.setText(option.answer)
        itemView.setSelected(option.selected)
        val iv = itemView.findViewById<ImageView>(R.id.qa_answer_item_icon)
        iv.visibility = if (option.selected) View.VISIBLE else View.GONE
    }
}
