/*
 * Fills one picture row: the description and title come from the Flow, and the background image is
 * loaded by Glide with a rounded-corner transform of radius 5.
 */
package com.garlafen.durian.main.activity.part

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.main.activity.bean.Flow
import com.garlafen.durian.util.img.GlideRoundTransform
import com.garlafen.durian.widget.RoundImageView

class PicHolder(view: View): RecyclerView.ViewHolder(view) {

    fun fillData(pic: Flow){
        itemView.findViewById<TextView>(R.id.party_item_des).text = pic.profile
        // Calling into() on a recycled view makes Glide drop any load still pending for that view.
        Glide.with(itemView.findViewById<RoundImageView>(R.id.party_item_pic).context).load(pic.bgUrl).transform(GlideRoundTransform(itemView.findViewById<RoundImageView>(R.id.party_item_pic).context, 5)).into(itemView.findViewById<RoundImageView>(R.id.party_item_pic))
        itemView.findViewById<TextView>(R.id.party_item_title).text = pic.title
    }

}
