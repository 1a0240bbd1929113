/*
 * Binds a list of ActivityBean items to fragment_activity_item rows through the A-suffixed hooks
 * of TipRecyclerViewAdapter. A tap on a row opens ActDetailActivity with that item's type and id.
 */
package com.garlafen.durian.main.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.activity.detail.ActDetailActivity

class ActivityAdapter(private val activities: List<ActivityBean>) :
    TipRecyclerViewAdapter<ActivityHolder>() {
    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): ActivityHolder {
        return ActivityHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_activity_item,
                parent,
                false
            )
        )
    }

    override fun getItemCountA(): Int {
        return activities.size
    }

    override fun onBindViewHolderA(holder: ActivityHolder, position: Int) {
        holder.fillActivity(activities[position])
        holder.itemView.setOnClickListener {
            // The listener keeps the position from bind time, so it points at the right item only
            // while the list is not changed without rebinding its rows.
            ActDetailActivity.starter(it.context, activities[position].type, activities[position].id)
        }
    }

}
