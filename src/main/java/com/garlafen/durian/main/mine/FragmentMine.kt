/*
 * Shows the signed-in user's "mine" screen: a profile header, a four-cell grid of account counts,
 * entry rows that open other screens, and a feedback item in the options menu. Each time the
 * fragment resumes, loadInfo does one of two things. With a stored user id it fills the header
 * from TokenHelper and asks the presenter for wealth, profile and Q&A-notice data; without one it
 * resets the header to its signed-out state. The presenter answers through the MineView callbacks
 * below, which write into the shared wealths list and toggle views by looking them up again with
 * requireView(). requireView() throws if there is no view, so these callbacks must arrive while
 * the view exists.
 */
package com.garlafen.durian.main.mine

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.bean.C
import com.garlafen.durian.login.LoginActivity
import com.garlafen.durian.main.DotMsg
import com.garlafen.durian.main.activity.recorder.ActiveRecorderActivity
import com.garlafen.durian.main.mine.advisory.RecorderActivity
import com.garlafen.durian.main.mine.bean.QaNotice
import com.garlafen.durian.main.mine.bean.SimpleInfo
import com.garlafen.durian.main.mine.feedback.FeedbackActivity
import com.garlafen.durian.main.mine.invite.InviteActivity
import com.garlafen.durian.main.mine.personal.PersonalActivity
import com.garlafen.durian.main.qa.my.MyQaActivity
import com.garlafen.durian.util.img.GlideCircleTransform

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own MineView: initView returns this, so the presenter made by initPresenter reports
 * its results back into this fragment.
 */
class FragmentMine : MvpFragment<MineView, MinePresenter>(), MineView {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return layoutInflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, and the feedback item would not
        // appear.
        setHasOptionsMenu(true)
        if (TextUtils.isEmpty(TokenHelper.getUserId())) {
            requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).visibility =
                View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).visibility =
                View.VISIBLE
        }
        // Set in both states: the entry is shown later by loadSimpleInfo after a login.
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).setOnClickListener {
            // Nothing opens when aContext is null.
            aContext?.apply {
                RecorderActivity.starter(this)
            }
        }
        // Html.fromHtml renders the markup in the string resource, and the movement method set
        // next makes its links respond to taps.
        requireView().findViewById<TextView>(
            R.id.mine_promiss
        ).text = Html.fromHtml(resources.getString(R.string.promiss))
        requireView().findViewById<TextView>(R.id.mine_promiss).movementMethod =
            LinkMovementMethod.getInstance()
        // Indexes 0 to 2 are counts that wealthSuccess and loadInfo overwrite; index 3 is a fixed
        // label that this code never rewrites.
        val defaultData = arrayOf(
            "0张",
            "0张",
            "0张",
            "点击查看"
        )
        // wealths is a field that outlives the view, so clearing first keeps it at four entries
        // when the view is recreated; without it a second onViewCreated would leave eight.
        wealths.clear()
        wealths.addAll(defaultData)
        requireView().findViewById<RecyclerView>(R.id.mine_rv_wealth).adapter =
            WealthAdapter(wealths)
        requireView().findViewById<RecyclerView>(R.id.mine_rv_wealth).layoutManager =
            GridLayoutManager(context, 4)
        // The callback writes to the view through requireView(), so it relies on the view still
        // existing when success runs.
        C.getQQ(object : C.ConstantValueListener {
            override fun success(value: String) {
                requireView().findViewById<TextView>(R.id.mine_QQ).text = "客服QQ：$value"
            }
        })
        // Without a stored user id this opens the login screen; otherwise the id is parsed with
        // toInt, which throws NumberFormatException for a non-numeric id. The rows below use the
        // same login gate.
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_personal_info).setOnClickListener {
            context?.apply {
                if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                    LoginActivity.starter(this)
                } else {
                    PersonalActivity.starter(this, TokenHelper.getUserId().toInt())
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_active).setOnClickListener {
            context?.apply {
                if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                    LoginActivity.starter(this)
                } else {
                    ActiveRecorderActivity.starter(this)
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_qa).setOnClickListener {
            context?.apply {
                if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                    LoginActivity.starter(this)
                } else {
                    MyQaActivity.starter(this)
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_invitation)
            .setOnClickListener {
                context?.apply {
                    if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                        LoginActivity.starter(this)
                    } else {
                        InviteActivity.starter(this)
                    }
                }
            }

        // The banner image opens the same invite screen as the invitation row.
        requireView().findViewById<ImageView>(R.id.mine_iv_adv).setOnClickListener {
            context?.apply {
                if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                    LoginActivity.starter(this)
                } else {
                    InviteActivity.starter(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume: ")
        // Runs on every resume, so coming back from login or from the personal screen refreshes
        // the header.
        loadInfo()
    }

    private fun loadInfo() {
        if (!TextUtils.isEmpty(TokenHelper.getUserId())) {
            // Shows the stored id and nickname at once; loadSimpleInfo later overwrites the name
            // and avatar. A null presenter skips all three requests.
            requireView().findViewById<TextView>(R.id.mine_tv_id).text =
                "榴莲ID: " + TokenHelper.getUserId()
            Log.e("name:->", TokenHelper.getNickName())
            requireView().findViewById<TextView>(R.id.mine_tv_name).text =
                TokenHelper.getNickName()
            presenter?.getWealthInfo()
            presenter?.getSimpleInfo()
            presenter?.queryMyQaNotice()
        } else {
            // Signed-out reset that undoes whatever loadSimpleInfo, updateNotice and wealthSuccess
            // showed.
            requireView().findViewById<TextView>(R.id.mine_tv_name).text =
                "登录/注册"
            requireView().findViewById<TextView>(R.id.mine_tv_id).text =
                "做一个有身份的人"
            requireView().findViewById<ImageView>(
                R.id.mine_iv_avatar
            ).setImageResource(R.mipmap.mine_avatar_default)
            requireView().findViewById<View>(R.id.mine_v_member).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.mine_info).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.mine_v_qa).visibility = View.GONE
            // Only the three count cells are reset. This relies on onViewCreated having already
            // filled all four entries, which holds because onResume runs after it.
            for (i in 0..2) wealths[i] = "0张"
            requireView().findViewById<RecyclerView>(R.id.mine_rv_wealth).adapter?.notifyDataSetChanged()
            // Posts the same DotMsg(3, 0) that updateNotice sends when there are no new replies.
            EventBus.getDefault().post(DotMsg(3, 0))
        }
    }

    /**
     * Used only by the log call in onResume.
     */
    private val TAG = "FragmentMine"
    override fun initPresenter(): MinePresenter {
        return MinePresenter()
    }

    override fun initView(): MineView {
        return this
    }

    /**
     * Shared between the grid and the callbacks. It is changed in place rather than replaced,
     * because WealthAdapter was built with this same list.
     */
    private val wealths: MutableList<String> = ArrayList()
    override fun wealthSuccess(wealthBean: WealthBean) {
        // Each count gets the suffix appended; for example, an availableCount of 5 shows as "5张".
        wealths[0] = wealthBean.helpAccount["availableCount"].toString() + "张"
        wealths[1] = wealthBean.freeCouponAccount["availableCount"].toString() + "张"
        wealths[2] = wealthBean.ticketAccount["availableCount"].toString() + "张"
        requireView().findViewById<RecyclerView>(
            R.id.mine_rv_wealth
        ).adapter?.notifyDataSetChanged()
    }

    /**
     * Hides the record entry, the Q&A dot and the info text, and clears the dot event, as the
     * signed-out reset does. It leaves the name, id and avatar unchanged.
     */
    override fun personalFlied() {
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).visibility =
            View.GONE
        requireView().findViewById<View>(R.id.mine_v_qa).visibility = View.GONE
        EventBus.getDefault().post(DotMsg(3, 0))
        requireView().findViewById<TextView>(R.id.mine_info).visibility =
            View.GONE
    }

    override fun updateNotice(t: QaNotice) {
        // If either count is positive, the dot shows and DotMsg(3, -1) is posted. For example, 0
        // participated and 2 pushed gives VISIBLE and -1, while 0 and 0 gives GONE and 0.
        requireView().findViewById<View>(R.id.mine_v_qa).visibility =
            if (t.participatedNewReplyCount > 0 || t.pushNewReplyCount > 0) View.VISIBLE else View.GONE
        EventBus.getDefault()
            .post(DotMsg(3, if (t.participatedNewReplyCount > 0 || t.pushNewReplyCount > 0) -1 else 0))
    }

    override fun loadSimpleInfo(personal: SimpleInfo) {
        requireView().findViewById<ConstraintLayout>(R.id.mine_cl_record).visibility =
            View.VISIBLE
        // Loads the avatar URL into the image view, cropped to a circle by GlideCircleTransform.
        Glide.with(requireView().findViewById<ImageView>(R.id.mine_iv_avatar).context)
            .load(personal.avatarUrl)
            .transform(GlideCircleTransform(requireView().findViewById<ImageView>(R.id.mine_iv_avatar).context))
            .into(requireView().findViewById<ImageView>(R.id.mine_iv_avatar))
        requireView().findViewById<TextView>(R.id.mine_tv_name).text = personal.nickName
        requireView().findViewById<View>(R.id.mine_v_member).visibility = View.VISIBLE
        // A vipType of 3 or more picks mine_member_logo_1; anything lower, such as 2, picks
        // mine_member_logo_2.
        requireView().findViewById<View>(R.id.mine_v_member)
            .setBackgroundResource(if (personal.vipType >= 3) R.mipmap.mine_member_logo_1 else R.mipmap.mine_member_logo_2)
        requireView().findViewById<TextView>(R.id.mine_info).visibility =
            View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.my_menu, menu)
        val item = menu.findItem(R.id.feedback)
        // A tap on a custom action view does not select the menu item on its own, so the click is
        // routed to onOptionsItemSelected by hand.
        item.actionView.setOnClickListener {
            onOptionsItemSelected(item)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.feedback -> {
                // Uses the same login gate as the entry rows: context opens login, while aContext
                // opens feedback.
                if (TextUtils.isEmpty(TokenHelper.getUserId())) {
                    context?.apply {
                        LoginActivity.starter(this)
                    }
                } else {
                    aContext?.apply {
                        FeedbackActivity.start(this)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
