/*
 * Supplies rows from the list shared with the activity through the A-suffixed overrides of
 * TipRecyclerViewAdapter. Each row shows a record's name and sign time. Tapping a row opens a
 * screen chosen by the record's type, using its actId.
 */
package com.garlafen.durian.main.activity.recorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.activity.bean.ActiveRecorderResp
import com.garlafen.durian.main.activity.detail.ActDetailActivity
import com.garlafen.durian.main.activity.my.MyQaPrizeActivity

class ActiveRecorderAdapter(val recorder: MutableList<ActiveRecorderResp>) :
    TipRecyclerViewAdapter<ActiveRecorderAdapter.ItemHolder>() {

    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.active_recorder_item, parent, false)
        )
    }

    override fun onBindViewHolderA(holder: ItemHolder, position: Int) {
        holder.fillData(recorder[position])
        // Setting the listener on every bind replaces the one left on a reused holder; the record
        // is looked up by the bound position when the click happens.
        holder.itemView.setOnClickListener {
            // type 4 entries open the prize page instead of the activity detail
            if (recorder[position].type == 4) {
                MyQaPrizeActivity.starter(holder.itemView.context, recorder[position].actId)
            } else {
                // Every type other than 4 goes to the activity detail with both the type and the
                // actId.
                ActDetailActivity.starter(
                    holder.itemView.context,
                    recorder[position].type,
                    recorder[position].actId
                )
            }
        }
    }

    override fun getItemCountA(): Int {
        // Reads the size of the shared list directly, so it follows the activity's appends and
        // clears.
        return recorder.size
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Looks both text views up on every bind rather than keeping them in the holder.
         */
        fun fillData(recorder: ActiveRecorderResp) {
            itemView.findViewById<TextView>(R.id.title).text = recorder.name
            itemView.findViewById<TextView>(R.id.time).text = recorder.signTime
        }

    }
}
