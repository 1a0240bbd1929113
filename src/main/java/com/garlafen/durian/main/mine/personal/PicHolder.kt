/*
 * Holds one picture cell and loads its URL with Glide into the RoundImageView found by id, showing
 * a loading placeholder until the image arrives.
 */
package com.garlafen.durian.main.mine.personal

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.widget.RoundImageView

class PicHolder(view: View) :RecyclerView.ViewHolder(view){

    fun fillPic(picPath: String) {
        Glide.with(itemView.findViewById<RoundImageView>(R.id.personal_pic_item)
                .context)
                .load(picPath)
                .placeholder(R.drawable.placeholder_loading)
                .into(itemView.findViewById(R.id.personal_pic_item))
    }

}
