/*
 * RecyclerView adapter that inflates space_detail_pic_item for each Flow in the list it is given,
 * binding item n to pics[n] through SpacePicHolder. The list is only read here, and no change
 * notifications are sent, so the item count is pics.size.
 */
package com.garlafen.durian.main.activity.space

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.main.activity.bean.Flow

class SpacePicAdapter(private val pics: List<Flow>) : RecyclerView.Adapter<SpacePicHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacePicHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.space_detail_pic_item, parent, false)
        return SpacePicHolder(view)
    }

    override fun getItemCount(): Int = pics.size

    override fun onBindViewHolder(holder: SpacePicHolder, position: Int) {
        holder.fillData(pics[position])
    }
}
