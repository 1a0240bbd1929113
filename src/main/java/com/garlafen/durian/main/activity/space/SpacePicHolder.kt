/*
 * View holder that loads a Flow's bgUrl into the space_item_pic image view with Glide, using that
 * view's own context for the request.
 */
package com.garlafen.durian.main.activity.space

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.main.activity.bean.Flow

import kotlinx.android.synthetic.main.space_detail_pic_item.view.*

class SpacePicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun fillData(pic: Flow) {
        Glide.with(itemView.space_item_pic.context)
            .load(pic.bgUrl)
            .into(itemView.space_item_pic)
    }
}
