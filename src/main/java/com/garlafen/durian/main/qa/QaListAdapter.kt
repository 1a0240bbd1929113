/*
 * Shows a list of Q&A posts, each with the poster's round avatar, name, text, place, time, comment
 * count and an optional grid of pictures. RecyclerView creates QaListHolder rows from
 * qa_list_item, and binding fills each row from the QaListBean at its position. Bind also wires
 * the row and avatar clicks to the optional listener. Each picture grid gets its own
 * GridLayoutManager, whose span sizes follow the 96-span scheme in the comment below, with an
 * ImageAdapter set inside a posted Runnable.
 */
package com.garlafen.durian.main.qa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.qa.bean.QaListBean
import com.garlafen.durian.main.qa.img.ImageAdapter
import com.garlafen.durian.util.img.GlideCircleTransform

class QaListAdapter(
    val context: Context,
    private val qaListBean: List<QaListBean>
) :
    TipRecyclerViewAdapter<QaListAdapter.QaListHolder>() {

    /*
    * 对于不同的图片信息，图片规格如下：
    * 1，对于只有1个图片信息的，图片占数据项宽度的一半
    * 2，对于包含4个图片信息的，每行排列2个图片（比1/3宽度略大，使第3个图片换行）
    * 3，对于其他情况，一律按照1/3宽度排列
    *
    * 因此这里的绘制规格是：每行区域的划分为96个子区域（3和4的公倍数），框架所绘制的规则按照如下来绘制
    *
    *   MAX_COUNT(96) ==> 100%
    *   MAX_COUNT(96) / 2 ==> 1/2 宽度
    *   MAX_COUNT(96) / 3 ==> 1/3 宽度
    * */
    companion object {
        /**3 和 4 的公倍数*/
        const val MAX_COUNT = 96
    }

    /**
     * Callbacks for row taps, which pass the post's id, and avatar taps, which pass the poster's
     * user id.
     */
    interface TopicClickListener {
        fun topicClick(topicId: Int)
        fun avatarClick(userId: Int)
    }

    /**
     * Stays null until a caller sets it, and while it is null taps do nothing.
     */
    var listener: TopicClickListener? = null

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): QaListHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.qa_list_item, parent, false)
        return QaListHolder(view)
    }

    override fun getItemCountA(): Int {
        return qaListBean.size
    }

    override fun onBindViewHolderA(holder: QaListHolder, position: Int) {
        holder.fillData(qaListBean[position])
        holder.itemView.setOnClickListener {
            listener?.topicClick(qaListBean[position].id)
        }
        // The avatar gets its own handler, so a tap on it calls avatarClick and does not also
        // reach the row's topicClick.
        holder.itemView.findViewById<ImageView>(R.id.qa_list_header).setOnClickListener {
            listener?.avatarClick(qaListBean[position].publishUserId)
        }
    }

    inner class QaListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun fillData(qaListBean: QaListBean) = with(itemView) {
            Glide.with(context)
                .load(qaListBean.publishUserAvatarUrl)
                .transform(GlideCircleTransform(context))
                .into(findViewById<ImageView>(R.id.qa_list_header))
            findViewById<TextView>(R.id.qa_list_name).text = qaListBean.publishUserNickName
            findViewById<TextView>(R.id.qa_list_content).text = qaListBean.content
            findViewById<TextView>(R.id.qa_list_location).text = qaListBean.publishAddress
            findViewById<TextView>(R.id.qa_list_time).text = qaListBean.publishTime
            findViewById<TextView>(R.id.qa_list_comment).text =
                qaListBean.commentsNumber.toString()

            val imgs = qaListBean.styleImages

            // Holders are reused, so both branches set visibility on every bind. GONE removes the
            // grid's space for posts without pictures, and VISIBLE restores it for a row that last
            // held such a post.
            if (imgs.isEmpty()) {
                findViewById<RecyclerView>(R.id.qa_list_imgs).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.qa_list_imgs).visibility = View.VISIBLE
                // Layout manager and adapter are set in a Runnable posted to the grid's view, so
                // they run on a later main-thread pass and not during this bind.
                findViewById<RecyclerView>(R.id.qa_list_imgs)
                    .post(object : Runnable {
                        override fun run() {
                            // Both lists from the bean go to ImageAdapter, which turns them into
                            // the grid's cells.
                            val adapter = ImageAdapter(imgs, qaListBean.images)
                            findViewById<RecyclerView>(R.id.qa_list_imgs).layoutManager =
                                getImgLayoutManager(imgs.size)
                            findViewById<RecyclerView>(R.id.qa_list_imgs).adapter = adapter
                        }
                    })
            }
        }

        /**
         * A new manager per bind, so each row's spans follow its own picture count.
         */
        fun getImgLayoutManager(imgSize: Int): GridLayoutManager {
            val layoutManager = object : GridLayoutManager(context, MAX_COUNT) {
                // Forced on so the grid measures its height from the cells it lays out.
                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }
            }
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The span depends on the total count and not on position, so all cells in one
                    // grid share a width. With 1 picture, 48 of 96 spans fills half a row. With 4,
                    // each takes 33 spans and three would need 99 > 96, so rows hold two. Any
                    // other count gives 32, which puts three in a row.
                    return when (imgSize) {
                        1 -> {
                            MAX_COUNT / 2
                        }
                        4 -> {
                            MAX_COUNT / 3 + 1
                        }
                        else -> {
                            MAX_COUNT / 3
                        }
                    }

                }
            }

            return layoutManager
        }
    }

}
