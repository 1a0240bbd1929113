/*
 * Shows each Option as a quiz answer row and, unless hasSign is true, makes a tapped row the
 * single selected option.
 */
package com.garlafen.durian.main.activity.quiz

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.bean.Option

class QuizOptionAdapter(private val options: List<Option>, private val hasSign: Boolean) :
    RecyclerView.Adapter<QuizOptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuizOptionHolder {
        return QuizOptionHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.quiz_detail_item_answer,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return options.size
    }

    /**
     * Selection is stored on the shared Option objects, so clearing all of them first leaves at
     * most one selected.
     */
    private fun cleanSelected() = options.forEach {
        it.selected = false
    }

    override fun onBindViewHolder(holder: QuizOptionHolder, position: Int) {
        holder.fillData(options[position])
        holder.itemView.setOnClickListener {
            if (hasSign) {
                return@setOnClickListener
            }
            cleanSelected()
            options[position].selected = true
            // Posted so it runs after the click handler returns; the whole list rebinds so the
            // previously selected row also clears.
            holder.itemView.post { notifyDataSetChanged() }
        }
    }
}
