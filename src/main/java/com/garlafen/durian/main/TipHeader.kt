/*
 * Inflates a tip layout and fills in its text and image. setTip and setImg act only on the view
 * created by the latest getTipView call or tipView read, and do nothing before one.
 */
package com.garlafen.durian.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garlafen.durian.R

class TipHeader(val context: Context) {
    var view: View? = null

    val tipView: View
        /**
         * Every read inflates a new view and replaces view, so read it once and keep the result.
         */
        @JvmName("tipViewProp") get() = getTipView()

    private val TAG = "TipHeader"

    fun getTipView(): View {
        this.view = LayoutInflater.from(context).inflate(R.layout.tip_layout, null, false)
        return view!!
    }

    fun setTip(tip: CharSequence) {
        view?.let {
            it.findViewById<TextView>(R.id.tip_txt).text = tip
        }
    }

    fun setImg(draw: Int) {
        view?.let {
            Glide.with(context).load(draw).into(it.findViewById<ImageView>(R.id.tip_img))
        }
    }
}
