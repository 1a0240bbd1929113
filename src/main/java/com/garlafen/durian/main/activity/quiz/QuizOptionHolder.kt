/*
 * Writes one Option into a row, mirroring its selected flag on the item view and showing its name
 * and content.
 */
package com.garlafen.durian.main.activity.quiz

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.bean.Option

class QuizOptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun fillData(option: Option) {
        itemView.isSelected = option.selected
        // GONE rather than INVISIBLE, so unselected rows reserve no space for the icon.
        itemView.findViewById<ImageView>(R.id.quiz_item_icon).visibility =
            if (option.selected) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.quiz_item_title).text = option.optionName
        itemView.findViewById<TextView>(R.id.quiz_item_des).text = option.content
    }
}
