/*
 * Shows a dialog where the user picks one to three hobbies from a four-column grid. The dialog and
 * its adapter share the same ConstantBean list, and each bean's checked flag is the selection
 * state. Taps in the adapter set those flags, and the OK button later reads them. OK closes the
 * dialog and hands only the checked beans to the listener.
 */
package com.garlafen.durian.main.activity.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseDialog
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.util.ToastUtil

class HobbyDialog(context: Context,
                  private val hobbies: List<ConstantBean>) : BaseDialog(context, R.style.translucentDialog) {

    private val TAG: String = "HobbyDialog"
    @set:JvmName("setListenerProp")
    var listener: ISelectedListener? = null

    fun setListener(l: ISelectedListener?) { listener = l }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.party_apply_hobby_dialog)
        // With no hobbies the dialog closes right after its layout is set, before the grid or
        // buttons are wired.
        if (hobbies.isEmpty()) {
            dismiss()
            return
        }
        this.findViewById<RecyclerView>(R.id.hobby_dialog_item).adapter =
                HobbyAdapter(hobbies)
        this.findViewById<RecyclerView>(R.id.hobby_dialog_item).layoutManager =
                GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)

        findViewById<Button>(R.id.hobby_dialog_ok).setOnClickListener {
            if (hobbies.none { it.checked }) {
                ToastUtil.instance.showToast("请至少选择一项兴趣爱好")
            } else {
                // The checked flags are not reset, so a caller that reuses the same list sees the
                // earlier selection again.
                dismiss()
                listener?.hobbySelect(hobbies.filter { it.checked })
            }
        }
        findViewById<ImageView>(R.id.hobby_dialog_close).setOnClickListener {
            dismiss()
        }

        setWidth(1.0f, Gravity.BOTTOM)
    }

    class HobbyAdapter(private val hobbies: List<ConstantBean>) : RecyclerView.Adapter<HobbyHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HobbyHolder {
            return HobbyHolder(LayoutInflater
                    .from(parent.context).inflate(R.layout.party_hobby_item, parent, false))
        }

        override fun getItemCount(): Int {
            return hobbies.size
        }

        override fun onBindViewHolder(holder: HobbyHolder, position: Int) {
            holder.fillData(hobbies[position])

            holder.itemView.setOnClickListener {
                // A new selection is refused once three beans are checked. With 3 checked, a
                // fourth tap only shows a toast, while tapping an already checked item always
                // unchecks it.
                if (!hobbies[position].checked) {
                    if (hobbies.filter { it.checked }.size >= 3) {
                        ToastUtil.instance.showToast("最多可选3项")
                    } else {
                        hobbies[position].checked = true
                    }
                } else {
                    hobbies[position].checked = !hobbies[position].checked
                }

                // The refresh is posted rather than run inside the click, so every visible holder
                // rebinds from the flags after the handler returns.
                holder.itemView.post {
                    notifyDataSetChanged()
                }
            }
        }
    }

    class HobbyHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun fillData(bean: ConstantBean) {
            itemView.findViewById<TextView>(R.id.hobby_item).isSelected = bean.checked
            itemView.findViewById<TextView>(R.id.hobby_item).text = bean.value
        }
    }

    interface ISelectedListener {
        fun hobbySelect(hobbies: List<ConstantBean>)
    }
}
