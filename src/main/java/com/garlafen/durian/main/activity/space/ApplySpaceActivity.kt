/*
 * Screen that submits an apply request for the activity id given in its launch intent, and on
 * success shows the subscribed users' avatars in a grid. starter puts the id under ACT_ID, and
 * afterView reads it back and asks the presenter to apply. The presenter answers through the
 * ApplySpaceView callbacks: startLoading and endLoading wrap the request, and then either
 * applySuccess fills the list or applyError closes the screen.
 */
package com.garlafen.durian.main.activity.space

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.activity.space.apply.ApplyAdapter
import com.garlafen.durian.main.activity.space.bean.ApplySpaceResp

class ApplySpaceActivity : MvpActivity<ApplySpaceView, ApplySpacePresenter>(), ApplySpaceView {

    companion object {
        val ACT_ID = "actId"

        fun starter(context: Context, actId: Int) {
            val intent = Intent(context, ApplySpaceActivity::class.java)
                .apply { putExtra(ACT_ID, actId) }
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): ApplySpacePresenter = ApplySpacePresenter()

    override fun initView(): ApplySpaceView = this

    override fun getContentView(): Int {
        setLightMode()
        return R.layout.activity_space_apply
    }

    override fun afterView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)
        intent?.run {
            // When the extra is absent, -1 is returned. With the check below, any id of zero or
            // less, such as from a launch that bypassed starter, sends no request and leaves the
            // screen with no loading and no data.
            val actId = getIntExtra(ACT_ID, -1)
            if (actId > 0) {
                presenter?.startApply(actId)
            }
        }
    }

    override fun applySuccess(resp: ApplySpaceResp) {
        // Only the success path here makes the space_main group visible.
        findViewById<Group>(R.id.space_main).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.space_apply_list).apply {
            adapter = ApplyAdapter(resp.subscribeUsers)
            // Six columns laid out vertically. For example, 14 users fill two full rows plus a
            // third row holding 2 avatars.
            layoutManager = GridLayoutManager(this@ApplySpaceActivity, 6, RecyclerView.VERTICAL, false)
        }
    }

    override fun applyError() {
        finish()
    }

    override fun startLoading(str: CharSequence) {
        super.startLoading(str)
        showLoading(str, false)
    }

    override fun endLoading() {
        super.endLoading()
        dismissLoading()
    }
}
