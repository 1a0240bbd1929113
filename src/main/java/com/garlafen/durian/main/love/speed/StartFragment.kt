/*
 * Shows a numbered list of fixed matching rules and moves the user on to the next screen when they
 * tap the next button. onViewCreated sets the title through the host listener, fills the tips
 * field with six strings, hands that list to TipAdapter on a vertical RecyclerView and wires the
 * button to push SpeedMyFragment. TipAdapter inflates one row per string, and TipHolder writes the
 * 1-based number and text into it.
 */
package com.garlafen.durian.main.love.speed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.BaseFragment
import com.garlafen.durian.main.love.speed.my.SpeedMyFragment

import kotlinx.android.synthetic.main.fragment_speed_start.view.*
import kotlinx.android.synthetic.main.speed_start_item.view.*

class StartFragment:BaseFragment(){

    // The adapter reads this same list, so the rows show whatever this list holds when the
    // RecyclerView binds them.
    private val tips: MutableList<String> = ArrayList();

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_speed_start,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // listener is nullable; when no host listener is attached, the title is not set.
        listener?.setTitle("速配须知")


        tips.add("为打造最真实的速配平台，您需要认真填写您相关的个人信息。同时，信息会提供给与您速配的异性查阅。")
        tips.add("在填写完您的信息后，您还需要选择一定的择偶标准，以便速配。")
        tips.add("系统会为你自动匹配条件符合的异性，您可以选择您喜欢的异性，进行联系。")
        tips.add("点击我要联系TA，情感老师会为您提供一对一的服务。")
        tips.add("获取到对方的联系方式后，情感服务终止，您可以自由联系对方。")
        tips.add("速配即代表接受速配规则，并保证信息真实且单身。")

        // TipAdapter keeps a reference to tips rather than a copy, so the list must be filled
        // before the RecyclerView binds its rows.
        var adapter = TipAdapter(tips);

        view.speed_start_list.adapter = adapter
        view.speed_start_list.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter.notifyDataSetChanged()

        view.speed_start_next.setOnClickListener {
            // The false flag and the true argument are interpreted by SpeedMyFragment and
            // addFragment.
            addFragment(SpeedMyFragment.newInstance(false),true)
        }


    }

    class TipAdapter(val tips:List<String>): RecyclerView.Adapter<TipAdapter.TipHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TipHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.speed_start_item,parent,false)
            return TipHolder(view)
        }

        override fun getItemCount(): Int {
            // The count is read from the list on each call.
            return tips.size;
        }

        override fun onBindViewHolder(holder: TipHolder, position: Int) {
            // Positions are 0-based but the shown numbers are 1-based: position 0 shows 1 and the
            // sixth tip, position 5, shows 6.
            holder.fillText(position + 1,tips[position]);
        }


        class TipHolder(view:View) :RecyclerView.ViewHolder(view){
            fun fillText(number: Int,text:String){
                // The number is converted to a String because TextView.setText with an Int would
                // treat it as a resource id.
                itemView.speed_start_no.text = "${number}";
                itemView.speed_start_text.text = text
            }
        }
    }
}
