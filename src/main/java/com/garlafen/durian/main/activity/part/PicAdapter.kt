/*
 * Shows a fixed list of Flow items in a RecyclerView, giving each row a PicHolder that fills it
 * from the Flow at that position.
 */
package com.garlafen.durian.main.activity.part

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.bean.Flow

class PicAdapter(private val pics: List<Flow>): RecyclerView.Adapter<PicHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val root = LayoutInflater.from(parent.context).inflate(R.layout.party_detail_pic_item, parent, false)

        return PicHolder(root)
    }

    override fun getItemCount(): Int {
        return pics.size
    }

    override fun onBindViewHolder(holder: PicHolder, position: Int) {
        holder.fillData(pics[position])
    }

}
