/*
 * Adapter over a caller-owned mutable list of speed dates. The active flag is fixed per adapter
 * and decides, in every bound row, whether the toUser or fromUser fields are shown. Rows are
 * inflated from speed_history_item and filled by the holder. A tap passes the flag, id and
 * seeState to the detail screen.
 */
package com.garlafen.durian.main.love.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.love.bean.SpeedHistoryBean
import com.garlafen.durian.main.love.detail.SpeedDetailActivity

/**
 * One row per speed date: the other side of the date, the toUser fields for dates I started
 * (active) and the fromUser fields for dates I received. A row opens the pair detail.
 */
class SpeedHistoryAdapter(private val histories: MutableList<SpeedHistoryBean>, private val active: Boolean) :
    TipRecyclerViewAdapter<SpeedHistoryAdapter.HistoryHolder>() {

    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): HistoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.speed_history_item, parent, false)
        return HistoryHolder(view)
    }

    override fun onBindViewHolderA(holder: HistoryHolder, position: Int) {
        val bean = histories[position]
        // The flag is passed on each bind because the holder keeps no state of its own.
        holder.fillData(bean, active)
        holder.itemView.setOnClickListener {
            // The bean is captured at bind time, so a recycled row opens the date it currently
            // shows.
            SpeedDetailActivity.starter(it.context, active, bean.id, bean.seeState)
        }
    }

    /**
     * The count follows the list the caller passed in, which is kept as the same object rather
     * than copied.
     */
    override fun getItemCountA(): Int = histories.size

    class HistoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun fillData(bean: SpeedHistoryBean, active: Boolean) {
            val avatar = if (active) bean.toUserAvatarUrl else bean.fromUserAvatarUrl
            val name = if (active) bean.toUserNickName else bean.fromUserNickName
            val age = if (active) bean.toUserAge else bean.fromUserAge
            val city = if (active) bean.toUserCurCity else bean.fromUserCurCity
            val edu = if (active) bean.toUserSubEducation else bean.fromUserSubEducation
            itemView.findViewById<TextView>(R.id.history_name).text = name
            // Age, city and education are joined with two spaces, for example age 28 gives "28岁"
            // followed by the city and the education.
            itemView.findViewById<TextView>(R.id.history_info).text = "${age}岁  $city  $edu"
            itemView.findViewById<TextView>(R.id.history_time).text = bean.speedDatingTime
            Glide.with(itemView.context).load(avatar).into(itemView.findViewById<ImageView>(R.id.history_avatar))
        }
    }
}
