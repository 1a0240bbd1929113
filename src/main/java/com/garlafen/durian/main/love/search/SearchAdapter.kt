/*
 * Shows the search rows in a RecyclerView, using each SearchBean's type as its view type. Type 1
 * inflates the question layout, and any other type inflates the answer layout. The list is the
 * activity's own contents, read live rather than copied. The adapter therefore depends on the
 * activity's notify calls after each change.
 */
package com.garlafen.durian.main.love.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.love.bean.SearchBean
import com.garlafen.durian.util.ClipManager

class SearchAdapter(private val contents: MutableList<SearchBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.love_answer_1, parent, false)
            return QuestionHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.love_answer_2, parent, false)
            return AnswerHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return contents.size
    }

    /**
     * RecyclerView passes this value back to onCreateViewHolder as viewType, which picks the
     * holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return contents[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QuestionHolder) {
            holder.fillData(contents[position])
        } else if (holder is AnswerHolder) {
            holder.fillData(contents[position])
            // Only answer rows can be copied; a long press puts the row's text on the clipboard
            // through ClipManager.
            holder.itemView.setOnLongClickListener {
                copyContent(contents[position])
            }
        }
    }

    /**
     * Returns true so the long click counts as handled.
     */
    private fun copyContent(searchBean: SearchBean): Boolean {
        ClipManager.copy(searchBean.content)
        return true
    }

    /**
     * Writes the row's content into the TextView with id content.
     */
    class QuestionHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun fillData(bean: SearchBean) {
            itemView.findViewById<TextView>(R.id.content).text = bean.content
        }
    }

    /**
     * Binds the same way as QuestionHolder; only the inflated layout differs.
     */
    class AnswerHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun fillData(bean: SearchBean) {
            itemView.findViewById<TextView>(R.id.content).text = bean.content
        }
    }

}
