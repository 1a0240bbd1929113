/*
 * Shows the status constants as rows with single-choice selection. The list belongs to the caller
 * and is changed here in place. A tap clears every checked flag, checks the tapped row and reports
 * that row's pickerViewText through the listener.
 */
package com.garlafen.durian.main.mine.personal.data.marital

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.bean.ConstantBean

class MaritalAdapter(private val maritalList: MutableList<ConstantBean>) :
    RecyclerView.Adapter<MaritalHolder>() {

    /**
     * Optional. When it is null, taps still move the check mark but nothing is reported.
     */
    var listener: MaritalListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaritalHolder {
        return MaritalHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.mine_marital_item,parent,false)
        )
    }

    override fun getItemCount(): Int {
        return maritalList.size
    }

    override fun onBindViewHolder(holder: MaritalHolder, position: Int) {
        holder.fillData(maritalList[position])

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // All flags are cleared first so that only the tapped row stays checked.
                for (bean in maritalList) {
                    bean.checked = false
                }
                maritalList[position].checked = true
                listener?.onReturnMarital(maritalList[position].pickerViewText)
                // The full refresh is posted to run after the current click has been handled,
                // rather than rebinding rows from inside their own click handler.
                holder.itemView.post(object : Runnable {
                    override fun run() {
                        notifyDataSetChanged()
                    }
                })
            }
        })
    }

    interface MaritalListener {
        fun onReturnMarital(marital: String)
    }
}
