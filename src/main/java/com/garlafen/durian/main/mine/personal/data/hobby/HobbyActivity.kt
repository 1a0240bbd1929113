/*
 * Lets the user pick at most three hobbies from a grid of options and uploads them as
 * comma-separated text on the PersonalResp passed in the intent. The shared list hobbySelects
 * holds the current choice. It is seeded from personalInfo.hobby, shown in three slots by
 * refreshHobbies, replaced by the adapter's callback on grid taps, and shortened by slot taps. The
 * confirm button joins it into personalInfo.hobby and hands that to HobbyPresenter. The presenter
 * then calls back uploadSuccess or uploadFlied.
 */
package com.garlafen.durian.main.mine.personal.data.hobby

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.util.ToastUtil
import kotlinx.android.synthetic.main.activity_mine_hobby.*
import kotlinx.android.synthetic.main.party_hobby_item.view.*
import java.util.ArrayList

class HobbyActivity : MvpActivity<HobbyView, HobbyPresenter>(), HobbyView {

    private lateinit var adapter: HobbyAdapter;
    /**
     * Parallel to hobbyView: index i in both lists is the same slot, and there are three slots for
     * the three-item limit.
     */
    private lateinit var hobbyGroups: List<Group>
    private lateinit var hobbyView: List<TextView>

    /**
     * Selected values in slot order; index i here is shown in slot i.
     */
    private val hobbySelects = mutableListOf<String>()
    /**
     * The same list object is handed to HobbyAdapter, so filling or changing it here changes what
     * the grid shows once notified.
     */
    private val constant = mutableListOf<ConstantBean>()

    lateinit var personalInfo: PersonalResp

    override fun getContentView(): Int = R.layout.activity_mine_hobby

    override fun initPresenter(): HobbyPresenter = HobbyPresenter()

    override fun initView(): HobbyView = this

    override fun afterView() {

        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)

        hobbyGroups = listOf(hobby_g_1, hobby_g_2, hobby_g_3)

        hobbyView = listOf(hobby_select_1, hobby_select_2, hobby_select_3)

        // 填充页面数据
        personalInfo = intent?.getParcelableExtra(PERSONAL_DATA_DETAILS)!!
        // TextUtils.isEmpty covers null too; skipping empty text avoids adding the single "" entry
        // that splitting "" would give. For example, "a,b" becomes [a, b].
        if (!TextUtils.isEmpty(personalInfo.hobby)) {
            personalInfo.hobby?.let { hobbySelects.addAll(it.split(",")) }
        }

        // Slots are filled from the saved hobbies before the option list is loaded.
        refreshHobbies()
        showData()

        // Unchecks the grid option matching slot 0 and removes that selection; later entries shift
        // down, so refreshHobbies relabels them. For example, [a, b, c] becomes [b, c] and the
        // third slot is hidden.
        hobby_select_1.setOnClickListener {
            for (c in constant)
                if (c.value == hobbySelects[0]) c.checked = false
            adapter.notifyDataSetChanged()
            hobbySelects.removeAt(0)
            refreshHobbies()
        }
        hobby_select_2.setOnClickListener {
            for (c in constant)
                if (c.value == hobbySelects[1]) c.checked = false
            adapter.notifyDataSetChanged()
            hobbySelects.removeAt(1)
            refreshHobbies()
        }
        hobby_select_3.setOnClickListener {
            for (c in constant)
                if (c.value == hobbySelects[2]) c.checked = false
            adapter.notifyDataSetChanged()
            hobbySelects.removeAt(2)
            refreshHobbies()
        }

        // At least one hobby is required; [a, b] is stored as "a,b" on personalInfo itself before
        // upload.
        hobby_determine.setOnClickListener {
            if (hobbySelects.isEmpty()) {
                ToastUtil.instance.showToast("最少选一项才能上传")
                return@setOnClickListener
            }
            personalInfo.hobby = hobbySelects.joinToString(separator = ",")
            presenter?.uploadPersonal(personalInfo)
        }

    }

    /**
     * Hides all three slots and then shows one per selection. This relies on there being no more
     * than three selections, which is the limit the adapter enforces.
     */
    private fun refreshHobbies() {
        for (index in hobbyGroups.indices) {
            hobbyGroups[index].visibility = View.INVISIBLE
        }
        for (index in hobbySelects.indices) {
            hobbyView[index].text = hobbySelects[index]
            hobbyGroups[index].visibility = View.VISIBLE
        }
    }

    private fun showData() {
        adapter = HobbyAdapter(constant)
        hobby_list.adapter = adapter
        hobby_list.layoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)

        // A grid tap replaces the whole selection with the checked values in grid order, so slot
        // order then follows grid order.
        adapter.listener = object : HobbyAdapter.IHobbyListener {
            override fun onReturnHobbies(selects: MutableList<String>) {
                hobbySelects.clear()
                hobbySelects.addAll(selects)
                refreshHobbies()
            }
        }

        // Options whose value is already selected are marked checked; any other option keeps the
        // checked flag it arrived with.
        C.getHobby(object : C.ConstantListener {
            override fun success(constant: List<ConstantBean>) {
                for (c in constant) {
                    for (selectHobby in hobbySelects) {
                        if (c.value == selectHobby) {
                            c.checked = c.value == selectHobby
                            break
                        }
                    }
                }
                // Appending to the shared list and notifying is what fills the grid.
                this@HobbyActivity.constant.addAll(constant)
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Closes the screen only on success; on failure it stays open so the user can confirm again.
     */
    override fun uploadSuccess() {
        ToastUtil.instance.showToast("数据上传成功")
        dismissLoading()
        finish()
    }


    override fun uploadFlied() {
        ToastUtil.instance.showToast("数据上传失败")
        dismissLoading()
    }


    /**
     * Toggles the checked flag on the shared options and reports every checked value to listener
     * after each accepted tap.
     */
    class HobbyAdapter(val hobbies: MutableList<ConstantBean>) : RecyclerView.Adapter<HobbyHolder>() {

        var listener: IHobbyListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HobbyHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.party_hobby_item, parent, false)
            return HobbyHolder(view)
        }

        override fun getItemCount(): Int = hobbies.size

        override fun onBindViewHolder(holder: HobbyHolder, position: Int) {
            holder.fillData(hobbies[position])
            holder.itemView.setOnClickListener {
                val isChange: Boolean;
                // A checked item is always unchecked. An unchecked one is checked only while fewer
                // than three are checked, so with three checked a fourth tap only shows a toast
                // and reports nothing.
                if (hobbies[position].checked) {
                    hobbies[position].checked = !hobbies[position].checked
                    isChange = true
                } else {
                    if (hobbies.filter { it.checked }.size >= 3) {
                        ToastUtil.instance.showToast("最多可选3项")
                        isChange = false
                    } else {
                        isChange = true
                        hobbies[position].checked = true
                    }
                }
                if (isChange)
                    // A fresh list of the checked values is sent, with null values dropped.
                    listener?.onReturnHobbies(ArrayList<String>().apply {
                        addAll(hobbies.filter { it.checked }.mapNotNull { it.value })
                    })

                // Every item is redrawn after the click handler returns.
                holder.itemView.post { notifyDataSetChanged() }
            }
        }

        interface IHobbyListener {
            fun onReturnHobbies(selects: MutableList<String>)
        }

    }

    class HobbyHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun fillData(bean: ConstantBean) {
            // The selected state of the item view mirrors the checked flag.
            itemView.hobby_item.isSelected = bean.checked
            itemView.hobby_item.text = bean.value
        }
    }

    companion object {

        /**
         * Intent extra key under which starter stores the PersonalResp and afterView reads it
         * back.
         */
        val PERSONAL_DATA_DETAILS = "personal_data_details"

        fun starter(context: Context, personalInfo: PersonalResp) {
            val intent = Intent(context, HobbyActivity::class.java).apply {
                putExtra(PERSONAL_DATA_DETAILS, personalInfo)
            }
            context.startActivity(intent)
        }
    }
}
