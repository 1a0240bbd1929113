/*
 * Shows the detail screen of one speed-dating match, using the id, active flag and see-state
 * passed in by starter, and opens a confirm dialog to agree, to pay or to explain the status.
 * afterView asks the presenter for the detail, and the results come back through the
 * SpeedDetailView callbacks: loadUserBaseInfo first, then loadUserOtherInfo, which reads the
 * stored base bean. The base bean's speedDatingState (1–4) and its active flag decide which
 * buttons, tips and click actions appear. Taps lead through toPayOrAgree, then
 * showPayOrAgreeDialog, then doConfirmNext, which calls confirmPay or confirmAgree. confirmSuccess
 * reloads the screen and paySuccess opens PaySuccessActivity.
 */
package com.garlafen.durian.main.love.detail

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.love.bean.ImagePhoto
import com.garlafen.durian.main.love.bean.PairUserBaseBean
import com.garlafen.durian.main.love.bean.PairUserOtherBean
import com.garlafen.durian.main.love.bean.TeacherBean
import com.garlafen.durian.main.love.detail.pay.PaySuccessActivity
import com.garlafen.durian.photo.MediaEntry
import com.garlafen.durian.photo.PreviewActivity
import com.garlafen.durian.util.ToastUtil

import kotlinx.android.synthetic.main.activity_speed_detail_layout.*

class SpeedDetailActivity : MvpActivity<SpeedDetailView, SpeedDetailPresenter>(), SpeedDetailView,
    PicAdapter.IDataPicListener, PairedConfirmDialog.INextListener {

    // Set from isFirstPay each time showPayOrAgreeDialog runs. doConfirmNext and paySuccess read
    // it later, so it stays false until a pay-or-agree dialog has been shown.
    var firstFree: Boolean = false

    companion object {
        const val ACTIVE = "Active"
        const val ID = "Id"
        const val SEE_STATE = "SeeState"
        /**
         * The three extras are read back in afterView under the same keys. An id or seeState of
         * zero or less makes the screen close at once.
         */
        fun starter(context: Context, active: Boolean, id: Int, seeState: Int) {
            val intent = Intent(context, SpeedDetailActivity::class.java)
            intent.apply {
                putExtra(ACTIVE, active)
                putExtra(ID, id)
                putExtra(SEE_STATE, seeState)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_speed_detail_layout
    }

    // A missing id or seeState falls back to -1 and fails the check below, so the screen shows a
    // toast and finishes. A missing active flag falls back to false.
    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        val intent = intent
        intent ?: return
        val id = intent.getIntExtra(ID, -1)
        val active = intent.getBooleanExtra(ACTIVE, false)
        val seeState = intent.getIntExtra(SEE_STATE, -1)
        if (id <= 0 || seeState <= 0) {
            ToastUtil.instance.showToast("参数异常，请稍后重试")
            finish()
            return
        }
        presenter?.getPairDetail(active, id, seeState)
    }

    // Runs on every resume, including the first one right after afterView, so a refresh is
    // requested on top of the initial getPairDetail.
    override fun onResume() {
        super.onResume()
        presenter?.refresh()
    }

    override fun initPresenter(): SpeedDetailPresenter {
        return SpeedDetailPresenter()
    }

    override fun initView(): SpeedDetailView {
        return this
    }

    override fun loadingBaseError() {
        finish()
    }

    private var userBaseBean: PairUserBaseBean? = null
    // The bean is stored before anything is drawn, because the click handlers, showTip and
    // loadUserOtherInfo all read userBaseBean.
    override fun loadUserBaseInfo(baseBean: PairUserBaseBean) {
        userBaseBean = baseBean
        Glide.with(this).load(baseBean.avatarUrl).into(pair_avatar)
        pair_name.text = baseBean.nickName
        // Only 0 and 1 get a label; any other value gives an empty prefix, so age 25 shows as "
        // 25岁".
        val sex = when (baseBean.gender) {
            0 -> "男"
            1 -> "女"
            else -> ""
        }
        pair_age_sex.text = "$sex  ${baseBean.age}岁"
        pair_time.text = Html.fromHtml("时间：${baseBean.speedDatingTime}")
        pair_status.text =
            Html.fromHtml(
                "速配状态：<font color='#FF7594'>${baseBean.speedDatingStateDesc}</font>"
            )
        pair_city.text = Html.fromHtml("现居住城市：<font color='#888888'>${baseBean.curCity}</font>")
        pair_age.text = Html.fromHtml("年龄：<font color='#888888'>${baseBean.age}岁</font>")
        pair_height.text = Html.fromHtml("身高：<font color='#888888'>${baseBean.height}cm</font>")
        pair_weight.text = Html.fromHtml("体重：<font color='#888888'>${baseBean.weight}kg</font>")
        pair_edu.text =
            Html.fromHtml("学历：<font color='#888888'>${baseBean.subEducation}</font>")
        // With minAnnualIncome 10 and maxAnnualIncome 20 this reads "年收入：10-20W".
        pair_income.text =
            Html.fromHtml(
                "年收入：<font color='#888888'>${baseBean.minAnnualIncome}-${baseBean.maxAnnualIncome}W</font>"
            )
        loadBaseState(baseBean)
    }

    // Copies the photos into a new list for PicAdapter and sets this activity as its listener, so
    // photo taps arrive in onShowPic.
    private fun loadBaseState(baseBean: PairUserBaseBean) {
        val newList = mutableListOf<ImagePhoto>()
        newList.addAll(baseBean.imagePhotos)
        val adapter = PicAdapter(newList)
        adapter.setOnDataPicListener(this)
        // In states 1 and 2 exactly one of pair_connect (active side) and pair_ll_agree (other
        // side) is visible. States 3 and 4 always show pair_connect and hide the agree row. Any
        // other state changes no visibility and sets no tip.
        when (baseBean.speedDatingState) {
            1 -> {
                pair_connect_text.text = "我要通过老师联系TA"
                pair_connect_text.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.love),
                    null,
                    null,
                    null
                )
                pair_connect.visibility = if (baseBean.active) View.VISIBLE else View.GONE
                pair_ll_agree.visibility = if (baseBean.active) View.GONE else View.VISIBLE
                adapter.setTip(if (baseBean.active) "对方同意\n即可查看" else "点击同意\n即可查看")
                pair_agree.setOnClickListener {
                    toPayOrAgree()
                }
                pair_connect.setOnClickListener { toPayOrAgree() }
            }
            2 -> {
                pair_connect_text.text = baseBean.speedDatingStateDesc
                pair_connect_text.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.mipmap.jiantou),
                    null
                )
                pair_connect.visibility = if (baseBean.active) View.VISIBLE else View.GONE
                pair_ll_agree.visibility = if (baseBean.active) View.GONE else View.VISIBLE
                adapter.setTip(if (baseBean.active) "对方同意\n即可查看" else "点击同意\n即可查看")
                pair_agree.setOnClickListener { toPayOrAgree() }
                // Unlike state 1, the connect button in state 2 only explains the status; agreeing
                // is still done through pair_agree.
                pair_connect.setOnClickListener { showTip() }
            }
            3 -> {
                pair_connect_text.text = baseBean.speedDatingStateDesc
                pair_connect_text.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (baseBean.active) resources.getDrawable(R.mipmap.jiantou) else null,
                    null
                )
                adapter.setTip(if (baseBean.active) "对方不愿\n提供资料" else "你已拒绝\n提供资料")
                pair_connect.visibility = View.VISIBLE
                pair_ll_agree.visibility = View.GONE
                pair_connect.setOnClickListener { showTip() }
            }
            4 -> {
                pair_connect_text.text = baseBean.speedDatingStateDesc
                pair_connect_text.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    if (baseBean.active) resources.getDrawable(R.mipmap.jiantou) else null,
                    null
                )
                pair_connect.visibility = View.VISIBLE
                pair_ll_agree.visibility = View.GONE
                pair_connect.setOnClickListener { showTip() }
            }
            else -> {

            }
        }
        // The adapter and a three-column grid are attached for every state, including unknown
        // ones.
        pair_photo_list.adapter = adapter
        pair_photo_list.layoutManager = GridLayoutManager(this, 3)
    }

    // Does nothing until the base bean is loaded, and nothing for the passive side. The dialog
    // gets no listener here, unlike in showPayOrAgreeDialog.
    fun showTip() {
        val baseBean = userBaseBean ?: return
        if (!baseBean.active) return
        var msg = ""
        when (baseBean.speedDatingState) {
            2 -> {
                msg = "系统已分配${baseBean.trackUser.userName}老师为您服务，为核实您的信息，请注意接听来电"
            }
            3 -> {
                msg =
                    "情感${baseBean.trackUser.userName}老师已通过电话与您和您匹配的对象沟通，对方不愿提供其联系方式，您的情感服务费将退还至您的红包，请注意查收。"
            }
            4 -> {
                // Uses the contact number from loadUserOtherInfo. The <br> tags are part of the
                // message passed to the dialog.
                msg = "经过沟通，对方的联系方式为：${userOtherBean?.contactNumber}<br>" +
                        "你可以通过电话联系或添加对方微信。<br>" +
                        "本次服务结束，祝您早日找到心仪的TA。<br>"
            }
            else -> {
            }
        }
        PairedConfirmDialog(this, msg, if (baseBean.active) "确   认" else "同   意").show()
    }

    override fun loadingOtherError() {
        finish()
    }

    private var userOtherBean: PairUserOtherBean? = null
    // The bean is kept so that showTip can read contactNumber in state 4.
    override fun loadUserOtherInfo(otherBean: PairUserOtherBean) {
        userOtherBean = otherBean
        pair_other_title.text = "其他"
        pair_hobby.text = otherBean.hobby
        pair_emotion.text = otherBean.maritalStatus
        // The hometown is shown only when both province and city are non-empty. Otherwise the
        // field is cleared, not left half filled.
        if (otherBean.originProvince.isNullOrEmpty() || otherBean.originCity.isNullOrEmpty()) {
            pair_hometown.text = ""
        } else {
            pair_hometown.text = "${otherBean.originProvince} ${otherBean.originCity}"
        }
        pair_job.text = otherBean.job
        pair_jobTpe.text = otherBean.jobNature
        pair_house.text = otherBean.purchaseHouse
        pair_car.text = otherBean.haveCar

        // Everything below needs the base bean. If this callback runs before loadUserBaseInfo, the
        // phone, name and company fields stay untouched.
        val baseBean = userBaseBean ?: return
        pair_phone_hide.text = if (baseBean.active) "点击联系TA>>" else "点击同意即可查看"
        // Real name and company are masked with one '*' per character
        var tempStr = ""
        // A null name or company leaves the field empty rather than showing stars.
        otherBean.name?.forEach { _ ->
            tempStr += "*"
        }
        pair_real_name.text = tempStr
        tempStr = ""
        otherBean.company?.forEach { _ ->
            tempStr += "*"
        }
        pair_company.text = tempStr
        // Only state 4 replaces the stars with the real name and company and puts the contact
        // number in pair_phone_status. State 3 sets the status text but leaves its visibility as
        // it was.
        when (baseBean.speedDatingState) {
            1 -> {
                pair_phone_hide.visibility = View.VISIBLE
                pair_phone_status.visibility = View.GONE
                pair_phone_hide.setOnClickListener { toPayOrAgree() }
            }
            2 -> {
                pair_phone_hide.visibility = if (baseBean.active) View.GONE else View.VISIBLE
                pair_phone_status.text = baseBean.speedDatingStateDesc
                pair_phone_status.visibility = if (baseBean.active) View.VISIBLE else View.GONE
                pair_phone_hide.setOnClickListener { toPayOrAgree() }
            }
            3 -> {
                pair_phone_hide.visibility = View.GONE
                pair_phone_status.text = baseBean.speedDatingStateDesc
            }
            4 -> {
                pair_phone_hide.visibility = View.GONE
                pair_real_name.text = otherBean.name
                pair_company.text = otherBean.company
                pair_phone_status.text = otherBean.contactNumber
            }
            else -> {

            }
        }
    }

    // Reloads the whole detail so the new state redraws both sections.
    override fun confirmSuccess() {
        presenter?.refresh()
    }

    // Passes the cached firstFree and the possibly null base bean on to the next screen.
    override fun paySuccess(teacherBean: TeacherBean) {
        PaySuccessActivity.starter(this, teacherBean, userBaseBean, firstFree)
    }

    override fun startLoading(msg: CharSequence) {
        showLoading(msg, true)
    }

    override fun endLoading() {
        dismissLoading()
    }

    // Every agree or pay tap on the screen goes through here. The bean may still be null if the
    // data has not loaded yet.
    private fun toPayOrAgree() {
        presenter?.showFirstPayOrAgree(userBaseBean)
    }

    // isFirstPay is stored before the dialog is shown, so doConfirmNext sends the same value to
    // confirmPay. Setting this activity as the listener is what routes the confirm button to
    // doConfirmNext.
    override fun showPayOrAgreeDialog(isFirstPay: Boolean, msg: String?, confirmText: String?) {
        firstFree = isFirstPay
        PairedConfirmDialog(this, msg, confirmText).apply {
            listener = this@SpeedDetailActivity
        }.show()
    }

    // The active side pays, sending firstFree along; the other side only agrees. Nothing happens
    // if the base bean has not been loaded.
    override fun doConfirmNext() {
        val baseBean = userBaseBean ?: return
        if (baseBean.active) {
            presenter?.confirmPay(firstFree, baseBean.speedDatingId)
        } else {
            presenter?.confirmAgree(baseBean.speedDatingId)
        }
    }

    // Position 0 always previews just the first photo. For later positions only state 4 builds the
    // full list; for example, position 2 with five photos opens a preview of all five starting at
    // index 2. States 1–3 show a dialog instead and leave the list empty, so the early return
    // below skips the preview.
    override fun onShowPic(position: Int) {
        val mediaEntryList = mutableListOf<MediaEntry>()
        if (position >= 1) {
            userBaseBean?.let { baseBean ->
                when (baseBean.speedDatingState) {
                    1 -> {
                        toPayOrAgree()
                    }
                    2 -> {
                        if (baseBean.active) {
                            showTip()
                        } else {
                            toPayOrAgree()
                        }
                    }
                    3 -> {
                        showTip()
                    }
                    4 -> {
                        userBaseBean?.imagePhotos?.forEach { photo ->
                            mediaEntryList.add(MediaEntry().apply {
                                type = 0
                                mediaLocalPath = photo.url
                            })
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            userBaseBean?.let { baseBean ->
                mediaEntryList.add(MediaEntry().apply {
                    type = 0
                    mediaLocalPath = baseBean.imagePhotos[0].url
                })
            }
        }
        // An empty list means a dialog was shown instead, or the base bean was not loaded, so no
        // preview is started.
        if (mediaEntryList.size <= 0) return
        PreviewActivity.startActivity(this, mediaEntryList, position)
    }


}
