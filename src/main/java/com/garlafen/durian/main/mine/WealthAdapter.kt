/*
 * Shows a list of wealth count strings in a RecyclerView, one mine_wealth_item row per entry. Each
 * WealthHolder chooses its icon and label from the row position, not from the data, so the list
 * order decides what each count means.
 */
package com.garlafen.durian.main.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R

class WealthAdapter(val wealths: List<String>) : RecyclerView.Adapter<WealthHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WealthHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.mine_wealth_item, parent, false);
        return WealthHolder(view);
    }

    override fun getItemCount(): Int {
        return wealths.size
    }

    override fun onBindViewHolder(holder: WealthHolder, position: Int) {
        holder.fillWealth(wealths[position], position);
    }

}
