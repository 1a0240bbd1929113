/*
 * Shows a screen with a rotating alarm line, a pair count and a list of teachers, tied to
 * LoverPresenter through the MVP base. initPresenter and initView supply the presenter and this
 * fragment as its view. onViewCreated requests the alarm and the teacher list, and the results
 * come back through updateAlarm, updateTeacherSuccess and updateTeacherFail. The search tip and
 * the history menu item open the login screen while TokenHelper.userId is empty. The search menu
 * item always opens LoveSearchActivity with an empty argument.
 */
package com.garlafen.durian.main.love

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.love.bean.TeacherBean
import com.garlafen.durian.main.love.history.SpeedHistoryActivity
import com.garlafen.durian.main.love.search.LoveSearchActivity
import com.garlafen.durian.main.love.speed.SpeedActivity

class FragmentLove : MvpFragment<LoverView, LoverPresenter>(), LoverView, TeacherAdapter.TeacherClickListener{

    private var tipHeader: TipHeader? = null
    private val teachers = mutableListOf<TeacherBean>()
    /**
     * The adapter is built over the same teachers list, so changing that list and notifying is
     * enough to refresh the rows.
     */
    private val adapter = TeacherAdapter(teachers)
    /**
     * Counts updateAlarm calls; its parity picks which flipper page gets the next text.
     */
    var flipperCount = 0



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_love, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setBackgroundColor(resources.getColor(R.color.color_FFFFFF))
        // The header is created only when aContext is non-null. Otherwise setTip receives null and
        // tipHeader stays null, so later tip calls are skipped silently.
        adapter.setTip(this.aContext?.let {
            tipHeader = TipHeader(it)
            tipHeader?.tipView
        })
        // Starting text; updateTeacherFail replaces it.
        tipHeader?.setTip("暂无导师")
        requireView().findViewById<RecyclerView>(R.id.lover_teacher_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.lover_teacher_list).layoutManager =
                LinearLayoutManager(aContext, RecyclerView.VERTICAL, false)

        presenter?.getAlarm()
        presenter?.getTeacherList()
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)

        requireView().findViewById<TextView>(R.id.lover_search_tip).setOnClickListener {
            aContext?.let {
                if (TokenHelper.userId.isEmpty()){
                    LoginActivity.starter(it)
                } else {
                    SpeedActivity.starter(it)
                }
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.lover_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.lover_history) {
            aContext?.let {
                if (TokenHelper.userId.isEmpty()){
                    LoginActivity.starter(it)
                } else {
                    SpeedHistoryActivity.starter(it)
                }
            }
        } else if (item.itemId == R.id.love_search) {
            aContext?.let { LoveSearchActivity.starter(it, "") }
        }
        // The base result is returned even when an item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun initPresenter(): LoverPresenter {
        return LoverPresenter()
    }

    override fun initView(): LoverView {
        return this
    }

    override fun updateAlarm(show: CharSequence, count: CharSequence) {
        // An empty text only hides the flipper; the page writes, the flip and the counter still
        // run.
        requireView().findViewById<ViewFlipper>(R.id.lover_alarm).visibility = if (show.isEmpty()){
            View.GONE
        } else {
            View.VISIBLE
        }
        // The two flipper pages alternate: write into the hidden one, then flip to it
        if (flipperCount == 0){
            requireView().findViewById<TextView>(R.id.lover_alarm_1).text = show
        } else{
            // Trace: at count 0, page 1 is written with no flip. At 1, page 2 is written and the
            // flipper moves to it. At 2, page 1 is written and it flips back, so odd counts write
            // page 2.
            if (flipperCount%2==1){
                requireView().findViewById<TextView>(R.id.lover_alarm_2).text = show
            } else {
                requireView().findViewById<TextView>(R.id.lover_alarm_1).text = show
            }
            requireView().findViewById<ViewFlipper>(R.id.lover_alarm).showNext()
        }
        flipperCount += 1
        requireView().findViewById<TextView>(R.id.lover_pair_count).text = count
    }

    override fun updateTeacherSuccess(t: List<TeacherBean>) {
        // New teachers are appended without clearing, so a second successful load repeats earlier
        // rows.
        teachers.addAll(t)
        adapter.notifyDataSetChanged()
    }

    override fun updateTeacherFail() {
        // Only the tip text changes; rows already loaded stay.
        tipHeader?.setTip("导师获取失败")
    }

    override fun teacherClick(item: TeacherBean) {

    }

}
