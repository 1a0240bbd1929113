/*
 * Shows teachers in a RecyclerView through TipRecyclerViewAdapter's A-suffixed hooks. It inflates
 * one item layout per row and fills in the name, summary and avatar. A row tap goes to the
 * optional listener along with the teacher at that position.
 */
package com.garlafen.durian.main.love

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.TipRecyclerViewAdapter
import com.garlafen.durian.main.love.bean.TeacherBean

class TeacherAdapter(private val teachers: List<TeacherBean>) :
    TipRecyclerViewAdapter<TeacherAdapter.TeacherHolder>() {
    var listener: TeacherClickListener? = null

    override fun onCreateViewHolderA(parent: ViewGroup, viewType: Int): TeacherHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lover_teacher_item, parent, false)
        return TeacherHolder(view)
    }

    override fun onBindViewHolderA(holder: TeacherHolder, position: Int) {
        holder.fillData(teachers[position])
        // The handler reads teachers[position] using the position captured at bind time; the list
        // is fixed by the constructor, and a tap does nothing while no listener is set.
        holder.itemView.setOnClickListener {
            listener?.teacherClick(teachers[position])
        }
    }

    override fun getItemCountA(): Int {
        return teachers.size
    }


    class TeacherHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looks up each view again on every bind and loads the avatar with Glide into the same
         * ImageView.
         */
        fun fillData(bean: TeacherBean) {
            itemView.findViewById<TextView>(R.id.teacher_name).text = bean.userName
            itemView.findViewById<TextView>(R.id.teacher_summary).text = bean.remark
            Glide.with(itemView.findViewById<ImageView>(R.id.teacher_post).context)
                .load(bean.avatar)
                .into(itemView.findViewById(R.id.teacher_post))
        }
    }

    interface TeacherClickListener {
        fun teacherClick(item: TeacherBean)
    }

}
