/*
 * Shows the answer options of one question in a RecyclerView as a single choice. A tap clears the
 * selected flag on every option and marks the tapped one. It then posts a full rebind to the row's
 * message queue and reports the option to the listener. The listener is lateinit, so it must be
 * assigned before any row is tapped.
 */
package com.garlafen.durian.main.activity.qa.start

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.qa.bean.AnswerOption

class AnswerAdapter(val options: List<AnswerOption>) : RecyclerView.Adapter<AnswerHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerHolder {
        return AnswerHolder(LayoutInflater.from(parent.context).inflate(R.layout.qa_answer_item, parent, false))
    }

    override fun getItemCount(): Int {
        return options.size
    }

    override fun onBindViewHolder(holder: AnswerHolder, position: Int) {
        holder.fillData(options[position])
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                cleanSelected()
                options[position].selected = true
                // The rebind is posted rather than run inside the click, so the listener call
                // below goes out first and the redraw follows on a later main-thread pass.
                holder.itemView.post(object : Runnable {
                    override fun run() {
                        notifyDataSetChanged()
                    }

                })
                listener.onAnswerSelect(options[position])
            }

        })
    }

    interface AnswerSelectListener {
        fun onAnswerSelect(option: AnswerOption)
    }

    lateinit var listener: AnswerSelectListener

    private fun cleanSelected() {
        for (i in options) {
            i.selected = false
        }
    }
}
