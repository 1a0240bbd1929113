/*
 * Shows comments in a RecyclerView, each row with a circular avatar, a name, HTML-rendered text
 * and a time computed by TimeUtil. Rows are inflated from one layout and filled by CommentHolder.
 * A tap hands the row's comment to an optional CommentClickListener.
 */
package com.garlafen.durian.main.qa.topic

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.qa.bean.Comment
import com.garlafen.durian.util.TimeUtil
import com.garlafen.durian.util.img.GlideCircleTransform

class CommentAdapter(val comments: List<Comment>) : TipRecyclerViewAdapter<CommentAdapter.CommentHolder>() {

    /**
     * Read at click time, so a listener set after binding still gets taps. While it is null, taps
     * do nothing.
     */
    var clickListener : CommentClickListener? = null

    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): CommentHolder {
        return CommentHolder(LayoutInflater.from(parent.context).inflate(R.layout.topic_comment_item, parent, false))
    }

    override fun getItemCountA(): Int {
        return comments.size
    }

    override fun onBindViewHolderA(holder: CommentHolder, position: Int) {
        holder.fillData(comments[position])
        // The comment is looked up with the position captured when the row was bound.
        holder.itemView.setOnClickListener { clickListener?.targetComment(comments[position]) }
    }


    class CommentHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun fillData(comment: Comment) {
            Glide.with(itemView.context)
                    .load(comment.fromUserAvatarUrl)
                    .transform(GlideCircleTransform(itemView.context))
                    .into(itemView.findViewById<ImageView>(R.id.topic_comment_header))
            itemView.findViewById<TextView>(R.id.topic_comment_name).text = comment.fromUserNickName
            var content = comment.content
            //处理回复某人
            if (comment.toUserNickName?.isNotEmpty() == true) {
                content = "<font color='#3399ff'>@${comment.toUserNickName}</font> ${comment.content}"
            }
            // Content without a reply target is still parsed as HTML, so markup inside a comment
            // is rendered rather than shown as text.
            itemView.findViewById<TextView>(R.id.topic_comment_content).text = Html.fromHtml(content)
            itemView.findViewById<TextView>(R.id.topic_comment_time).text = TimeUtil.calcTime(comment.commentTime)
        }

    }

    interface CommentClickListener{
        fun targetComment(comment: Comment)
    }

}
