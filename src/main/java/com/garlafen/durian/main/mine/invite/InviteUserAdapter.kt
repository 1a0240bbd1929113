/*
 * Shows a fixed list of UserInvitation entries as rows inflated from invite_user_list_item,
 * through TipRecyclerViewAdapter's A-suffixed hooks. The item count is the list size, and each row
 * is filled by its holder from the entry at that position.
 */
package com.garlafen.durian.main.mine.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.mine.bean.UserInvitation
import com.garlafen.durian.widget.RoundImageView

class InviteUserAdapter constructor(val list: List<UserInvitation>) :
    TipRecyclerViewAdapter<InviteUserAdapter.InviteHolder>() {
    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): InviteHolder {
        return InviteHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.invite_user_list_item, parent,
                false
            )
        )

    }

    override fun onBindViewHolderA(holder: InviteHolder, position: Int) {
        holder.fillData(list[position])
    }

    override fun getItemCountA(): Int {
        return list.size
    }

    class InviteHolder(view: View) : RecyclerView.ViewHolder(view) {


        /**
         * Views are looked up by ID on every bind. Glide takes its context from the avatar view
         * and loads avatarUrl into it, while nickName and time are set as plain text.
         */
        fun fillData(userInvitation: UserInvitation) {
            Glide.with(itemView.findViewById<RoundImageView>(R.id.invite_user_header).context)
                .load(userInvitation.avatarUrl)
                .into(itemView.findViewById<RoundImageView>(R.id.invite_user_header))
            itemView.findViewById<TextView>(R.id.invite_user_name).text = userInvitation.nickName
            itemView.findViewById<TextView>(R.id.invite_user_time).text = userInvitation.time
        }

    }
}
