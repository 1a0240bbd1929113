/*
 * Shows picture URLs from a list that PersonalActivity refills in place, inflating one item layout
 * per picture and letting PicHolder load each image.
 */
package com.garlafen.durian.main.mine.personal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R

class PicAdapter( var picPaths:List<String>) :RecyclerView.Adapter<PicHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
        return PicHolder(LayoutInflater.from(parent.context).inflate(R.layout.personal_pic_item,parent,false))
    }

    /**
     * The count is capped at six, so 8 paths show 6 items and 4 paths show 4.
     */
    override fun getItemCount() = if(picPaths.size<=6) picPaths.size else 6

    override fun onBindViewHolder(holder: PicHolder, position: Int) {
        holder.fillPic(picPaths[position])
    }
}
