/*
 * Binds a list of RedLogDes records to RecyclerView rows, one row per element, each inflated from
 * the cash list item layout. The adapter keeps a reference to the list it was given, so whoever
 * owns that list changes it in place and then notifies the adapter.
 */
package com.garlafen.durian.main.mine.redpackage.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.mine.bean.RedLogDes
import kotlinx.android.synthetic.main.fragment_red_cash_list_item.view.*

class RedListAdapter(val redList: List<RedLogDes>) :
    TipRecyclerViewAdapter<RedListAdapter.RedHolder>() {
    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): RedHolder {
        return RedHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_red_cash_list_item, parent, false)
        )
    }

    override fun onBindViewHolderA(holder: RedHolder, position: Int) {
        // The position is used directly as an index into redList, so getItemCountA must report the
        // same list's size or binding would go out of range.
        holder.fillData(redList[position])
    }

    override fun getItemCountA(): Int {
        return redList.size
    }

    class RedHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun fillData(des: RedLogDes) {
            // The four text fields are shown exactly as the record supplies them, with no
            // formatting or parsing.
            itemView.cash_name.text = des.tradeTypeDesc
            itemView.cash_time.text = des.tradeTime
            itemView.cash_balance.text = des.balance
            itemView.cash_amount.text = des.tradeCount
            // Action type 2 is highlighted in orange
            itemView.cash_amount.setTextColor(
                if (des.actionType != 2) {
                    // Every actionType other than 2 gets this default colour.
                    Color.parseColor("#333333")
                } else {
                    Color.parseColor("#FFA200")
                }
            )
        }

    }

}
