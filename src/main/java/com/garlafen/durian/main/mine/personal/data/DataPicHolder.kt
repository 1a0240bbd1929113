/*
 * Fills one tile by loading either a photo URL or the add drawable into personal_pic_item with
 * Glide, using rounded corners of radius 5. The delete icon is shown only on photo tiles. The
 * branches follow the same counts as DataPicAdapter.getItemCount, so the position passed in always
 * matches a real tile.
 */
package com.garlafen.durian.main.mine.personal.data

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.main.mine.bean.PersonalPhoto
import com.garlafen.durian.util.img.GlideRoundTransform
import kotlinx.android.synthetic.main.personal_pic_item.view.*

class DataPicHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun fillPic(picPaths: List<PersonalPhoto>, position: Int) {

        val root = itemView

        // Empty list: position 0 is the only tile and it is the add tile.
        if (picPaths.isEmpty()) {
            Glide.with(root.personal_pic_item.context)
                .load(R.drawable.pic_add)
                .placeholder(R.drawable.placeholder_loading)
                .transform(GlideRoundTransform(root.personal_pic_item.context, 5))
                .into(root.personal_pic_item)
            // Holders are recycled, so every branch sets the icon's visibility again and never
            // keeps the state from an earlier bind.
            root.personal_pic_item_delete.visibility = View.GONE
        } else if (picPaths.size > 5) {

            // With six or more photos the adapter shows positions 0 to 5 only, so every index is
            // within the list.
            Glide.with(root.personal_pic_item.context)
                .load(picPaths[position].url)
                .placeholder(R.drawable.placeholder_loading)
                .transform(GlideRoundTransform(root.personal_pic_item.context, 5))
                .into(root.personal_pic_item)
            root.personal_pic_item_delete.visibility = View.VISIBLE

        } else if (picPaths.size > position) {
            // 图片数量不包含添加的holder,所以索引小于数量时是图片,否则是添加的holder
            Glide.with(root.personal_pic_item.context)
                .load(picPaths[position].url)
                .placeholder(R.drawable.placeholder_loading)
                .transform(GlideRoundTransform(root.personal_pic_item.context, 5))
                .into(root.personal_pic_item)
            root.personal_pic_item_delete.visibility = View.VISIBLE

        } else {
            // Reached only when position equals the size, for example 3 photos at position 3.
            Glide.with(root.personal_pic_item.context)
                .load(R.drawable.pic_add)
                .placeholder(R.drawable.placeholder_loading)
                .transform(GlideRoundTransform(root.personal_pic_item.context, 5))
                .into(root.personal_pic_item)
            root.personal_pic_item_delete.visibility = View.GONE
        }
    }
}
