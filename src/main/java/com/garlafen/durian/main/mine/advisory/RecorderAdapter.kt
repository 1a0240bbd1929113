/*
 * Binds each advisory record to a row showing the avatar, nickname, content, relative time and a
 * notice icon, and opens the record's detail screen on tap. It reads the list it is given
 * directly, so the activity's edits followed by its notify calls are what refresh the rows.
 */
package com.garlafen.durian.main.mine.advisory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.mine.advisory.des.RecorderDesActivity
import com.garlafen.durian.main.mine.bean.AdvisoryItem
import com.garlafen.durian.util.TimeUtil
import com.garlafen.durian.widget.RoundImageView

class RecorderAdapter(val advisories: List<AdvisoryItem>) : TipRecyclerViewAdapter<RecorderAdapter.RecorderHolder>() {

    class RecorderHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun fillData(advisory: AdvisoryItem) {
            itemView.findViewById<ImageView>(R.id.notice).also {
                // The notice icon shows only when trackStatusChanged is 2; any other value hides
                // it.
                it.visibility = if (advisory.trackStatusChanged == 2) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // Glide shows the placeholder head image in the header until the avatar URL loads.
            Glide.with(itemView.findViewById<RoundImageView>(R.id.header).context)
                .load(advisory.avatarUrl)
                .placeholder(R.mipmap.love_answer_head1)
                .into(itemView.findViewById(R.id.header))

            itemView.findViewById<TextView>(R.id.content).also {
                it.text = advisory.counselContent
            }

            itemView.findViewById<TextView>(R.id.name).also {
                it.text = advisory.nickName
            }

            itemView.findViewById<TextView>(R.id.time).also {
                it.text = TimeUtil.calcTime(advisory.counselTime)
            }

        }

    }


    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): RecorderHolder {
        return RecorderHolder(LayoutInflater.from(parent.context).inflate(R.layout.advisory_record_item, parent, false))
    }

    override fun onBindViewHolderA(holder: RecorderHolder, position: Int) {
        holder.fillData(advisories[position])
        // position is captured when the row is bound, so the click opens the detail for the record
        // that sat at that index at bind time.
        holder.itemView.setOnClickListener {
            RecorderDesActivity.starter(holder.itemView.context, advisories[position].counselId)
            // Posting the rebind defers it until after the click handler returns, so the row is
            // then redrawn from the current list item.
            it.post {
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCountA(): Int {
        return advisories.size
    }

}
