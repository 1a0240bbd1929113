/*
 * Shows a user's photos as tiles followed by an add tile, and sends taps to a listener.
 * getItemCount sets how many tiles exist, DataPicHolder.fillPic picks what each position shows,
 * and the click handlers use the same position rules to choose add, show or delete.
 * setOnDataPicListener must be called before any tile is tapped.
 */
package com.garlafen.durian.main.mine.personal.data

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.main.mine.bean.PersonalPhoto

class DataPicAdapter(private var picPaths: List<PersonalPhoto>) : RecyclerView.Adapter<DataPicHolder>() {

    /**
     * lateinit, so a tap before setOnDataPicListener throws UninitializedPropertyAccessException.
     */
    private lateinit var iDataPicListener: IDataPicListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataPicHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.personal_pic_item, parent, false)
        return DataPicHolder(view)
    }

    override fun getItemCount(): Int {

        // 当没有图片时,显示一个添加的hodler;
        // 当少于等于5张图片时,显示全部图片和一个添加的holder;
        // 当图片大于5张时,只显示前6张图片,不显示添加图片的holder;
        return if (picPaths.isNotEmpty()) {
            // Examples: 0 photos gives 1 add tile, 3 photos give 4 tiles (the last one adds), and
            // 7 photos give 6 tiles with no add tile.
            if (picPaths.size > 5)
                6
            else
                picPaths.size + 1
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: DataPicHolder, position: Int) {

        holder.fillPic(picPaths, position)

        holder.itemView.setOnClickListener {

            // An empty list means the only tile is position 0, the add tile.
            if (picPaths.isEmpty()) {
                iDataPicListener.onAddPic()
            } else {
                // 当点击最后一个索引的holder时,如果有显示添加栏说明需要触发添加照片事件;
                // 当展示了6张照片时,不存在索引为6的,所以不会触发添加的点击事件
                if (position == picPaths.size)
                    iDataPicListener.onAddPic()
                else
                    iDataPicListener.onShowPic(position)
            }
        }

        // 初始化删除图片的操作
        holder.itemView.findViewById<ImageView>(R.id.personal_pic_item_delete).setOnClickListener {
            // Also set on the add tile, but fillPic hides the delete icon there, so it cannot be
            // tapped.
            iDataPicListener.onDeletePic(position)
        }

    }

    interface IDataPicListener {
        // 添加图片
        fun onAddPic()

        // 显示大图
        fun onShowPic(position: Int)

        // 删除图片
        fun onDeletePic(position: Int)
    }

    fun setOnDataPicListener(listener: IDataPicListener) {
        this.iDataPicListener = listener
    }
}
