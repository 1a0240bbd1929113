/*
 * Binds one status constant to a row: the label shows the value, and the label and marker both
 * take the checked flag as their selected state.
 */
package com.garlafen.durian.main.mine.personal.data.marital

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.bean.ConstantBean

class MaritalHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun fillData(bean : ConstantBean){
        itemView.findViewById<TextView>(R.id.marital_item_name).apply {
            text = bean.value
            // Set on every bind, so a recycled row loses its old selection.
            isSelected = bean.checked
        }
        itemView.findViewById<View>(R.id.marital_item_v).apply {
            isSelected = bean.checked
            
        }
    }
}
