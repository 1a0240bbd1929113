/*
 * RecyclerView adapter that loads each photo URL with Glide into a rounded image view. The first
 * item always shows plainly with its tip hidden. Every later item shows the tip text, and while a
 * tip is set it is blurred. Tapping an item passes its adapter position to IDataPicListener.
 */
package com.garlafen.durian.main.love.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.garlafen.durian.R
import com.garlafen.durian.main.love.bean.ImagePhoto
import com.garlafen.durian.util.img.BlurTransform
import com.garlafen.durian.widget.RoundImageView

class PicAdapter(private var picPaths: List<ImagePhoto>) : RecyclerView.Adapter<PicAdapter.PicHolder>() {

    /**
     * lateinit, so setOnDataPicListener must be called before any item is tapped, or the click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var iDataPicListener: IDataPicListener
    /**
     * Renames the generated JVM setter so it does not clash with the explicit setTip(String?)
     * below.
     */
    @set:JvmName("setTipProp")
    var tip: String? = null

    /**
     * Only stores the value; items already on screen keep their old state until they are bound
     * again.
     */
    fun setTip(t: String?) {
        tip = t
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.paired_pic_item, parent, false)
        return PicHolder(itemView)
    }

    override fun getItemCount(): Int {
        return picPaths.size
    }

    override fun onBindViewHolder(holder: PicHolder, position: Int) {
        holder.fillPic(picPaths, position)
        holder.itemView.setOnClickListener {
            // The position is captured when the item is bound, not when it is clicked.
            iDataPicListener.onShowPic(position)
        }
    }

    fun setOnDataPicListener(listener: IDataPicListener) {
        this.iDataPicListener = listener
    }

    inner class PicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun fillPic(picPaths: List<ImagePhoto>, position: Int) {
            itemView.apply {

                // Both branches set the tip view explicitly, because a recycled holder may still
                // show the state of a previous item.
                if (position > 0) {
                    if (tip.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.photo_tip).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.photo_tip).setText(tip)
                        findViewById<TextView>(R.id.photo_tip).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.photo_tip).setText("")
                    findViewById<TextView>(R.id.photo_tip).visibility = View.GONE
                }
                // Pictures after the first one are blurred while a tip is set
                Glide
                        .with(findViewById<RoundImageView>(R.id.photo_view).context)
                        .load(picPaths[position].url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.placeholder_loading)
                        .transform(BlurTransform(findViewById<RoundImageView>(R.id.photo_view).context,
                                if (position > 0) {
                                    // Same rule as the tip: position 0 gets 0, and position 2 with
                                    // tip "x" gets 30. Position 2 with a null or empty tip also
                                    // gets 0. The value is the BlurTransform argument.
                                    if (!tip.isNullOrEmpty()) {
                                        30
                                    } else {
                                        0
                                    }
                                } else {
                                    0
                                }))
                        .into(findViewById<RoundImageView>(R.id.photo_view))
            }
        }
    }


    interface IDataPicListener {
        fun onShowPic(position: Int)
    }
}
