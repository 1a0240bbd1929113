/*
 * Binds one subscribed user by loading avatarUrl into the item_header view with Glide, passed
 * through GlideCircleTransform. The name, nickName and userId fields are not shown.
 */
package com.garlafen.durian.main.activity.space.apply

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.main.activity.space.bean.SubscribeUser
import com.garlafen.durian.util.img.GlideCircleTransform

import kotlinx.android.synthetic.main.space_apply_item.view.*

class ApplyHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun fillData(user: SubscribeUser) {
        Glide.with(itemView.item_header.context)
            .load(user.avatarUrl)
            .transform(GlideCircleTransform(itemView.item_header.context))
            .into(itemView.item_header)
    }
}
