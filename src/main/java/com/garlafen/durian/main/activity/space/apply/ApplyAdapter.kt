/*
 * Adapter behind the avatar grid on ApplySpaceActivity. It inflates one space_apply_item for each
 * SubscribeUser in the apply response, and ApplyHolder binds position n to users[n]. An empty list
 * yields an empty grid.
 */
package com.garlafen.durian.main.activity.space.apply

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.main.activity.space.bean.SubscribeUser

class ApplyAdapter(private val users: List<SubscribeUser>) : RecyclerView.Adapter<ApplyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.space_apply_item, parent, false)
        return ApplyHolder(view)
    }

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: ApplyHolder, position: Int) {
        holder.fillData(users[position])
    }
}
