/*
 * Binds one wealth row. For positions 0 to 3, the position alone picks the icon, loaded with
 * Glide, and a fixed label, while the count text always comes from the given string. Only position
 * 3 makes the row clickable, opening login or the red package screen.
 */
package com.garlafen.durian.main.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.mine.redpackage.RedPackageActivity

class WealthHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun fillWealth(wealth: String, position: Int) {
        // Positions above 3 match no branch, so the icon and label stay as the reused view had
        // them and only the count changes.
        when (position) {
            0 -> {
                Glide.with(itemView.findViewById<ImageView>(R.id.wealth_item_iv_ic).context)
                    .load(R.mipmap.mine_coupon_cai).into(itemView.findViewById(R.id.wealth_item_iv_ic));
                itemView.findViewById<TextView>(R.id.wealth_item_tv_name).text = "竞猜券";
            }
            1 -> {
                Glide.with(itemView.findViewById<ImageView>(R.id.wealth_item_iv_ic).context)
                    .load(R.mipmap.mine_coupon_free).into(itemView.findViewById(R.id.wealth_item_iv_ic));
                itemView.findViewById<TextView>(R.id.wealth_item_tv_name).text = "免答券";
            }
            2 -> {
                Glide.with(itemView.findViewById<ImageView>(R.id.wealth_item_iv_ic).context)
                    .load(R.mipmap.mine_door_ticket).into(itemView.findViewById(R.id.wealth_item_iv_ic));
                itemView.findViewById<TextView>(R.id.wealth_item_tv_name).text = "门票";
            }
            3 -> {
                Glide.with(itemView.findViewById<ImageView>(R.id.wealth_item_iv_ic).context)
                    .load(R.mipmap.mine_wallet).into(itemView.findViewById(R.id.wealth_item_iv_ic));
                itemView.findViewById<TextView>(R.id.wealth_item_tv_name).text = "红包";
                // Other branches do not clear this listener, so it stays in place if the holder is
                // later bound to a different position. The user id is read at click time, and an
                // empty id means the user is not logged in.
                itemView.setOnClickListener {
                    if (TokenHelper.getUserId().isEmpty()) LoginActivity.starter(itemView.context)
                    else RedPackageActivity.starter(it.context)
                }
            }
        }

        itemView.findViewById<TextView>(R.id.wealth_item_tv_count).text = wealth;
    }
}
