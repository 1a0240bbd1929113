/*
 * Shows the user's invitation screen: profile and reward totals, four tiered reward slots with a
 * progress bar, a list of invited users, a help-reward panel, and a share button that produces an
 * invite poster. afterView sets up the views and sends three presenter requests. The presenter
 * answers through the InviteView callbacks updateMyInviteDes, updateInviteList and
 * updateHelpInvite, and each callback redraws its own part of the screen. Reward taps go back to
 * the presenter's getReward with the reward id. On Android M and above, sharing needs
 * storage-write permission, so getInvitePost runs either directly or from the permission callback,
 * and its result opens InviteDialog.
 */
package com.garlafen.durian.main.mine.invite

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.TipHeader
import com.garlafen.durian.main.mine.bean.HelpInvitationResp
import com.garlafen.durian.main.mine.bean.InvitationListResp
import com.garlafen.durian.main.mine.bean.InviteDesResp
import com.garlafen.durian.main.mine.bean.InvitePost
import com.garlafen.durian.main.mine.bean.UserInvitation
import com.garlafen.durian.util.ToastUtil
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : MvpActivity<InviteView, InvitePresenter>(), InviteView {

    // ARGB colour strings for the reward-image overlay. The first is black at alpha 0x50 and dims
    // a slot; the second is fully transparent, so the image shows unchanged.
    private val MASK_COLOR_BLACK = "#50000000"
    private val MASK_COLOR_TRANSPARENT = "#00000000"

    // Backing list handed to InviteUserAdapter in afterView; it is only changed in place, so the
    // adapter keeps seeing the same instance.
    private val inviteUsers: MutableList<UserInvitation> = mutableListOf()
    // Null until afterView creates it, hence the safe calls elsewhere.
    private var inviteUserAdapter: InviteUserAdapter? = null

    companion object {
        /**
         * No extras are passed, so all screen data comes from the presenter requests made in
         * afterView.
         */
        fun starter(context: Context) {
            val intent = Intent(context, InviteActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initPresenter(): InvitePresenter {
        return InvitePresenter()
    }

    override fun initView(): InviteView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_invite
    }

    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        inviteUserAdapter = InviteUserAdapter(inviteUsers)
        // The tip view is attached to the adapter before its text and image are set; the header
        // starts out showing zero helpers.
        val tipHeader = TipHeader(this)
        inviteUserAdapter?.setTip(tipHeader.getTipView())
        tipHeader.setTip("已有0位好友助力")
        tipHeader.setImg(R.mipmap.invite_no_helper)

        invite_help_1_list.adapter = inviteUserAdapter
        invite_help_1_list.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        //按钮动画
        invite_share.startAnimation(AnimationUtils.loadAnimation(this, R.anim.invite_btn_anim))

        // The three requests are independent and each callback touches different views, so the
        // order in which the results arrive does not affect what is shown.
        getPresenter()?.getInviteDetail()
        getPresenter()?.getInviteList()
        getPresenter()?.getInviteHelpReward()
        invite_share.setOnClickListener {
            // Below API 23, storage permission is granted at install time, so only M and above
            // need the runtime check; otherwise the poster is requested at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    // 233 is the request code matched in onRequestPermissionsResult; the poster
                    // request waits until the user answers the dialog.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 233)
                } else {
                    getPresenter()?.getInvitePost()
                }
            } else {
                getPresenter()?.getInvitePost()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when(requestCode) {
            // Each granted entry (0 is PackageManager.PERMISSION_GRANTED) triggers the poster
            // request. Only one permission is asked for, so a grant gives one call and a denial
            // gives none.
            233 -> grantResults.forEach {
                if (it == 0)
                    getPresenter()?.getInvitePost()
            }
        }
    }

    override fun updateMyInviteDes(t: InviteDesResp) {
        Glide.with(this).load(t.avatarUrl).into(invite_header)
        invite_name.text = t.nickName
        // Values are wrapped in font tags so Html.fromHtml renders the four totals highlighted,
        // two per line, with the &nbsp; runs as spacing.
        invite_reward.text = Html.fromHtml("助力金：<font color='#FA4F2E'>${t.helpCount}</font>个&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;红包：<font color='#FA4F2E'>${t.redAmount}</font>元<br>免答券：<font color='#FA4F2E'>${t.freeCouponCount}</font>张&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;门票：<font color='#FA4F2E'>${t.ticketCount}</font>张")
        // level ends up as the progress value. It starts at 1, and each slot with receiveState <=
        // 2 raises it to 3, 6, 9 or 12 for slots 0 to 3. Because the thresholds rise with the
        // index, the last such slot wins: states [3, 3, 1, 0] give 12, and [3, 3, 3, 3] leave 1.
        var level = 1
        for (reward in t.rewards) {
            // The slot is picked by the reward's position from indexOf; only positions 0 to 3 have
            // a branch, so any later rewards are skipped.
            when(t.rewards.indexOf(reward)) {
                0 -> {
                    invite_step_1_reward_count.text = "${reward.inviterCount}个好友"
                    // receiveState below 2 keeps the slot enabled and unmasked. At 2 or more the
                    // slot is disabled and dimmed, and SRC_ATOP tints only the image's opaque
                    // pixels.
                    invite_step_1_reward.isEnabled = reward.receiveState < 2
                    Log.i("loadUrl", "updateMyInviteDes: ${reward.logoUrl}")
                    Glide.with(this).load(reward.logoUrl).centerInside().into(invite_step_1_reward)
                    invite_step_1_reward.setColorFilter(
                        if(reward.receiveState < 2) Color.parseColor(MASK_COLOR_TRANSPARENT) else Color.parseColor(
                            MASK_COLOR_BLACK
                        )
                        , PorterDuff.Mode.SRC_ATOP)
                    // The connector segment for this step lights up only when receiveState is
                    // above 2.
                    invite_progress_1.isEnabled = reward.receiveState > 2
                    if (reward.receiveState <= 2 && level < 3) {
                        level = 3
                        // A tap calls getReward only when receiveState is 1; other states up to 2
                        // show an already-claimed toast. The listener captures this reward object,
                        // and a later update replaces it only when the same condition holds again.
                        invite_step_1_reward.setOnClickListener {
                            if (reward.receiveState == 1)
                                getPresenter()?.getReward(reward.id)
                            else ToastUtil.instance.showToast("已领取")
                        }
                    }
                }
                1 -> {
                    invite_step_2_reward_count.text = "${reward.inviterCount}个好友"
                    invite_step_2_reward.isEnabled = reward.receiveState < 2
                    Glide.with(invite_step_2_reward).load(reward.logoUrl).centerInside().into(invite_step_2_reward)
                    invite_step_2_reward.setColorFilter(
                        if(reward.receiveState < 2) Color.parseColor(MASK_COLOR_TRANSPARENT) else Color.parseColor(
                            MASK_COLOR_BLACK
                        )
                        , PorterDuff.Mode.SRC_ATOP)
                    invite_progress_2.isEnabled = reward.receiveState > 2
                    if (reward.receiveState <= 2 && level < 6) {
                        level = 6
                        invite_step_2_reward.setOnClickListener {
                            if (reward.receiveState == 1)
                                getPresenter()?.getReward(reward.id)
                            else ToastUtil.instance.showToast("已领取")
                        }
                    }
                }
                2 -> {
                    invite_step_3_reward_count.text = "${reward.inviterCount}个好友"
                    invite_step_3_reward.isEnabled = reward.receiveState < 2
                    invite_step_3_reward.isEnabled = reward.receiveState < 2
                    Glide.with(invite_step_3_reward).load(reward.logoUrl).centerInside().into(invite_step_3_reward)
                    invite_step_3_reward.setColorFilter(
                        if(reward.receiveState < 2) Color.parseColor(MASK_COLOR_TRANSPARENT) else Color.parseColor(
                            MASK_COLOR_BLACK
                        )
                        , PorterDuff.Mode.SRC_ATOP)
                    invite_progress_3.isEnabled = reward.receiveState > 2
                    if (reward.receiveState <= 2 && level < 9) {
                        level = 9
                        invite_step_3_reward.setOnClickListener {
                            if (reward.receiveState == 1)
                                getPresenter()?.getReward(reward.id)
                            else ToastUtil.instance.showToast("已领取")
                        }
                    }
                }
                3 -> {
                    invite_step_4_reward_count.text = "${reward.inviterCount}个好友"
                    invite_step_4_reward.isEnabled = reward.receiveState < 2
                    invite_step_4_reward.isEnabled = reward.receiveState < 2
                    Glide.with(invite_step_4_reward).load(reward.logoUrl).centerInside().into(invite_step_4_reward)
                    invite_step_4_reward.setColorFilter(
                        if(reward.receiveState < 2) Color.parseColor(MASK_COLOR_TRANSPARENT) else Color.parseColor(
                            MASK_COLOR_BLACK
                        )
                        , PorterDuff.Mode.SRC_ATOP)
                    invite_progress_4.isEnabled = reward.receiveState > 2
                    if (reward.receiveState <= 2 && level < 12) {
                        level = 12
                        invite_step_4_reward.setOnClickListener {
                            if (reward.receiveState == 1)
                                getPresenter()?.getReward(reward.id)
                            else ToastUtil.instance.showToast("已领取")
                        }
                    }
                }
            }
        }
        // Applies the level traced in the loop; when no slot qualifies, the bar stays at 1.
        invite_progress.progress = level
    }

    override fun updateInviteList(t: InvitationListResp) {
        // The list is cleared and refilled instead of replaced because the adapter holds this same
        // list; notifyDataSetChanged then redraws every row.
        inviteUsers.clear()
        inviteUsers.addAll(t.userInvitations)
        inviteUserAdapter?.notifyDataSetChanged()
    }

    override fun updateHelpInvite(t: HelpInvitationResp) {
        // Same font-tag highlighting as the totals, showing the invited count and the red-packet
        // amount on two lines.
        invite_help_reward.text = Html.fromHtml("您的好友已邀请：<font color='#FA4F2E'>${t.invitationCount}</font>人<br>您可获得：<font color='#FA4F2E'>${t.redPackageAmount}</font>元红包奖励")
        // The claim button is enabled only when receiveState is 1. The listener is set again on
        // every update, so it always claims the latest t.id.
        invite_help_reward_get.isEnabled = t.receiveState == 1
        invite_help_reward_get.setOnClickListener {
            getPresenter()?.getReward(t.id)
        }
    }

    override fun showInvitePost(t: InvitePost) {
        // A new dialog is built for each poster response.
        InviteDialog(t, this).show()
    }

    // The presenter's loading calls are forwarded to the base activity's showLoading and
    // dismissLoading.
    override fun startLoading(str: CharSequence) {
        showLoading(str, false)
    }

    override fun endLoading() {
        dismissLoading()
    }

}
