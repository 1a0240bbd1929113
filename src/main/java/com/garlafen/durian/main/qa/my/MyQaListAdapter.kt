/*
 * Binds each MyQaListBean to a row showing a round avatar, name, content, relative time and a
 * new-comment marker. Row and avatar taps are forwarded to a TopicClickListener, and tapping a row
 * also clears that row's marker locally.
 */
package com.garlafen.durian.main.qa.my

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.qa.bean.MyQaListBean
import com.garlafen.durian.util.TimeUtil
import com.garlafen.durian.util.img.GlideCircleTransform
import kotlinx.android.synthetic.main.my_qa_list_item.view.*

/**
 * 我的问答列表
 */
class MyQaListAdapter(val context: Context, private val qaListBean: MutableList<MyQaListBean>) :
    TipRecyclerViewAdapter<MyQaListAdapter.QaListHolder>() {

    // The fragment sets this; taps are dropped while it is null.
    var listener: TopicClickListener? = null

    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): QaListHolder {
        return QaListHolder(LayoutInflater.from(parent.context).inflate(R.layout.my_qa_list_item, parent, false))
    }

    override fun getItemCountA(): Int {
        return qaListBean.size
    }

    // The click listeners capture the bind-time position and index qaListBean with it.
    override fun onBindViewHolderA(holder: QaListHolder, position: Int) {
        holder.fillData(qaListBean[position])
        holder.itemView.setOnClickListener {
            listener?.topicClick(qaListBean[position].topicId)
            // Setting 1 hides the marker, and the posted notifyItemChanged rebinds the row once
            // the click handler has returned.
            qaListBean[position].hasNewComment = 1
            it.post {
                notifyItemChanged(position)
            }
        }

        holder.itemView.qa_list_header.setOnClickListener {
            listener?.avatarClick(qaListBean[position].userId)
        }
    }

    inner class QaListHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun fillData(qaListBean: MyQaListBean) {
            // Glide loads avatarUrl, cropped to a circle, into the header view.
            Glide.with(itemView.context).load(qaListBean.avatarUrl).apply {
                this.transform(GlideCircleTransform(itemView.context)).into(itemView.qa_list_header)
            }
            itemView.qa_list_name.text = qaListBean.nickName
            itemView.qa_list_content.text = qaListBean.publishContent
            itemView.qa_list_time.text = TimeUtil.calcTime(qaListBean.publishTime)
            val hasNewComment = qaListBean.hasNewComment
            // The marker shows only when hasNewComment is exactly 2; null and any other value hide
            // it.
            itemView.qa_list_notice.visibility = if (hasNewComment != null && hasNewComment == 2) View.VISIBLE else View.GONE
        }
    }

    interface TopicClickListener {
        fun topicClick(topicId: Int)
        fun avatarClick(userId: Int)
    }
}
