/*
 * Shows the withdrawal amounts as a single-select list. Tapping a row clears every select flag,
 * sets the tapped one, schedules a full rebind and passes the position to the listener. Each row
 * shows its amount with a 元 suffix and mirrors select in the view's selected state.
 */
package com.garlafen.durian.main.mine.redpackage.draw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.mine.redpackage.bean.WithdrawItem

class WithDrawAdapter(var cashList: MutableList<WithdrawItem>, var listener: ItemClickListener?) :
    RecyclerView.Adapter<WithDrawAdapter.Holder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.with_draw_item_layout, parent, false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return cashList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.fillData(cashList[position])
        holder.itemView.setOnClickListener { it ->
            selectItem(position)
            // notifyDataSetChanged is posted to the row view, so the rebind runs after this click
            // handler returns.
            it.post {
                notifyDataSetChanged()
            }
            listener?.withdrawSelect(position)
        }
    }

    /**
     * Leaves exactly one item selected; position must lie inside cashList or the lookup throws.
     */
    fun selectItem(position: Int) {
        cashList.forEach { item ->
            item.select = false
        }
        cashList[position].select = true
    }

    public interface ItemClickListener {
        fun withdrawSelect(position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {

        fun fillData(item: WithdrawItem) {
            itemView.findViewById<TextView>(R.id.cash_item_money).text =
                item.money?.stripTrailingZeros()?.toPlainString() + "元"
            itemView.findViewById<TextView>(R.id.cash_item_money).isSelected = item.select
        }
    }
}
