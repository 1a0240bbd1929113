/*
 * RecyclerView adapter that fills the list with an optional tip view when there are no items,
 * while subclasses supply the real rows through the methods ending in A. Item count, view type,
 * creation and binding switch to the tip only when getItemCountA returns 0 and tip is set;
 * otherwise every call passes through to the subclass.
 */
package com.garlafen.durian.base

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class TipRecyclerViewAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "TipRecyclerViewAdapter"

    @set:JvmName("setTipProp")
    var tip: View? = null

    fun setTip(v: View?) {
        tip = v
    }


    @SuppressLint("LogNotTimber")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TIP) {
            // Reached only when tip is non-null, since getItemViewType returns TYPE_TIP only then.
            tip?.let {
                return HeaderHolder(it).apply {
                    itemView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }!!
        } else {
            onCreateViewHolderA(parent, viewType)
        }
    }

    @SuppressLint("LogNotTimber")
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            // the tip view is shown as it is, nothing to bind
        } else {
            // Every non-tip holder is cast unchecked to T, so the holders that onCreateViewHolderA
            // returns must be T.
            onBindViewHolderA(holder as T, position)
        }
    }

    /**
     * For example, 3 real items give 3, while 0 items give 1 with a tip set and 0 without one.
     */
    override fun getItemCount(): Int {
        return if (getItemCountA() > 0) {
            getItemCountA()
        } else {
            if (tip == null) 0 else {
                1
            }
        }
    }

    abstract fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): T
    abstract fun onBindViewHolderA(holder: T, position: Int)
    abstract fun getItemCountA(): Int

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Subclass view types must differ from TYPE_TIP, or onCreateViewHolder builds a tip holder for
     * them.
     */
    override fun getItemViewType(position: Int): Int {
        return if (tip == null) {
            getItemViewTypeA(position)
        } else {
            if (getItemCountA() == 0) {
                TYPE_TIP
            } else {
                return getItemViewTypeA(position)
            }
        }
    }

    open fun getItemViewTypeA(position: Int): Int {
        return super.getItemViewType(position)
    }

    companion object {
        const val TYPE_TIP = 233
    }
}
