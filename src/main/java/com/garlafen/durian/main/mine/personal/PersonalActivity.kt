/*
 * Shows a user's profile page. afterView checks the user id passed in the intent, and every
 * onResume asks PersonalPresenter to fetch that profile. The result comes back through
 * personalSuccess into loadData, which fills the text fields, avatar and gender icon, and refills
 * the picPaths list that PicAdapter reads. On one's own profile the logout, edit and
 * account-deletion buttons appear; on anyone else's a chat button appears. Its click either opens
 * a single conversation or, when TokenHelper flags incomplete data, shows a tip dialog whose
 * confirmation is handled by onNext.
 */
package com.garlafen.durian.main.mine.personal

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.brimetec.chat.kit.conversation.ConversationActivity
import cn.wildfirechat.model.Conversation

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.base.TipDialog
import com.garlafen.durian.login.perfect.PerfectUserNewActivity
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.DataDetailsActivity
import com.garlafen.durian.main.mine.personal.data.phone.PhoneChangeActivity
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.GlideCircleTransform

import kotlinx.android.synthetic.main.activity_mine_personal.*

class PersonalActivity : MvpActivity<PersonalView, PersonalPresenter>(), PersonalView
    , TipDialog.NextListener {
    companion object {

        const val USER_ID = "userId"
        /**
         * Callers must pass a positive id, because afterView closes the page for zero or negative
         * ids.
         */
        fun starter(context: Context, userId: Int) {
            val intent = Intent(context, PersonalActivity::class.java)
            intent.putExtra(USER_ID, userId)
            context.startActivity(intent)
        }
    }

    private val TAG = "PersonalActivity"

    // Stays null until afterView reads it, and onResume skips the request while it is null.
    private var userId: Int? = null
    // This same list instance is given to PicAdapter in afterView, and loadData clears and refills
    // it in place. Assigning a new list here would leave the adapter showing the old one.
    var picPaths: MutableList<String> = ArrayList()
    // Set only after a successful load, so reading it earlier throws.
    lateinit var personalInfo: PersonalResp

    override fun onResume() {
        super.onResume()
        // The profile is refetched on every resume, so coming back from the edit or phone-change
        // screens shows current data.
        userId?.apply {
            presenter?.personalInfo(this)
        }
    }

    override fun initPresenter(): PersonalPresenter = PersonalPresenter()

    override fun initView(): PersonalView = this

    override fun getContentView(): Int {
        setLightMode()
        return R.layout.activity_mine_personal
    }

    override fun afterView() {
        // getIntExtra returns -1 when the extra is missing, so a null here only happens when the
        // intent itself is null.
        userId = intent?.getIntExtra(USER_ID, -1)
        if (userId == null) {
            ToastUtil.instance.showToast("参数错误")
            onBackPressed()
            return
        }

        userId?.apply {
            // For example, a missing extra gives -1 and is rejected here, just like 0.
            if (this <= 0) {
                ToastUtil.instance.showToast("参数错误")
                onBackPressed()
                return
            }
        }

        toolbar.setNavigationIcon(R.drawable.arrow_white)

        //本人主页显示退出、编辑、注销按钮
        if (TextUtils.equals(userId.toString(), TokenHelper.userId)) {
            personal_btn_exit_login.visibility = View.VISIBLE
            personal_btn_edit_personal.visibility = View.VISIBLE
            personal_btn_del_user.visibility = View.VISIBLE
        } else {
            // Other users' pages hide the account controls and show only the chat entry.
            personal_btn_exit_login.visibility = View.GONE
            personal_btn_edit_personal.visibility = View.GONE
            personal_btn_del_user.visibility = View.GONE
            //聊天按钮展示
            personal_chat.visibility = View.VISIBLE
        }
        // Logout clears the stored token data and closes this screen.
        personal_btn_exit_login.setOnClickListener {
            TokenHelper.clean()
            finish()
        }
        personal_btn_edit_personal.setOnClickListener {
            DataDetailsActivity.starter(this)
        }
        personal_btn_del_user.setOnClickListener {
            deleteUserTip()
        }
        // The adapter is attached before any data arrives. With 3 columns and PicAdapter's cap of
        // 6 items, the grid shows at most two rows.
        personal_rv_pic.adapter = PicAdapter(picPaths)
        personal_rv_pic.layoutManager = GridLayoutManager(this, 3)
    }

    // The account is deleted only after the user confirms this dialog, which has its own listener
    // instead of the activity's onNext.
    private fun deleteUserTip() {
        val tipDialog = TipDialog(this)
        tipDialog.setNextListener(object : TipDialog.NextListener {
            override fun onNext() {
                presenter?.deleteUser()
            }
        })
        tipDialog.showTip("注销账号后，系统将清除你在榴莲上所有资产和资料，你确定吗？")
    }

    override fun personalSuccess(personal: PersonalResp) {
        loadData(personal)
    }

    // Any load failure, whether a server error or an exception, closes the page.
    override fun personalFlied() {
        finish()
    }

    // Shows a fixed success message, and confirming it clears the token data and closes the
    // screen.
    override fun showDeleteSuccess(tip: String) {
        val tipDialog = TipDialog(this)
        tipDialog.setNextListener(object : TipDialog.NextListener {
            override fun onNext() {
                TokenHelper.clean()
                finish()
            }
        })
        tipDialog.showTip("注销成功，感谢您的使用！")
    }

    fun loadData(personal: PersonalResp) {

        // Each row colours its label dark and its value grey through Html.fromHtml. A null field
        // is shown as "未填写" (not filled).
        personal_tv_cur_local.text = Html.fromHtml("<font color='#333333'>现居住城市：</font><font color='#888888'>${
        if (personal.curCity == null) "未填写" else personal.curCity
        }</font>")
        // Commas in the hobby value become spaces, so "a,b" is shown as "a b".
        personal_tv_hobby.text = Html.fromHtml("<font color='#333333'>兴趣爱好：</font><font color='#888888'>${
        if (personal.hobby == null) "未填写" else personal.hobby?.replace(",", " ")
        }</font>")
        // An age of 0 counts as not filled, while 25 is shown as "25岁".
        personal_tv_age.text = Html.fromHtml("<font color='#333333'>年龄：</font><font color='#888888'>${
        if (personal.age == 0) "未填写" else personal.age.toString() + "岁"}</font>")
        personal_tv_marital_status.text = Html.fromHtml("<font color='#333333'>感情状况：</font><font color='#888888'>${
        if (personal.maritalStatus == null) "未填写" else personal.maritalStatus
        }</font>")

        // The no-picture placeholder group is shown only when the photo list is empty.
        personal_g_no_pic.visibility = if (personal.imagePhotos.isEmpty()){
            View.VISIBLE
        }else{
            View.GONE
        }

        Glide.with(this).load(personal.avatarUrl).transform(GlideCircleTransform(this)).into(personal_avatar)
        personal_name.text = personal.nickName
        personal_id.text = "榴莲ID：" + personal.userId

        // Gender 0 shows the male icon and 1 the female icon. Any other value clears the image by
        // setting resource 0.
        when (personal.gender) {
            0 -> {
                personal_gender.setImageResource(R.mipmap.gender_man)
            }
            1 -> {
                personal_gender.setImageResource(R.mipmap.gender_woman)
            }
            else -> {
                personal_gender.setImageResource(0)
            }
        }

        // Photos with a null url are skipped, so the grid can hold fewer items than imagePhotos.
        // The list is changed in place and the adapter is then notified.
        picPaths.clear()
        for (imagePhoto in personal.imagePhotos) {
            imagePhoto.url?.apply {
                picPaths.add(this)
            }
        }
        personal_rv_pic.adapter?.notifyDataSetChanged()
        personalInfo = personal
        // The listener is replaced on each load, so it always captures the imUserId of the latest
        // profile.
        personal_chat.setOnClickListener {
            // If either flag is set, chat is blocked and the completion tip is shown instead.
            if (TokenHelper.needChangePhone||TokenHelper.needPerfectUser) {
                showChatTip()
            } else {
                ToastUtil.instance.showToast("开始聊天")
                val intent = Intent(this, ConversationActivity::class.java)
                val conversation = Conversation(Conversation.ConversationType.Single, personal.imUserId, 0)
                intent.putExtra("conversation", conversation)
                startActivity(intent)
            }
        }
    }

    private fun showChatTip() {
        val tipDialog = TipDialog(this)
        tipDialog.setNextListener(this)
        tipDialog.showTip("为保证双方交流的可信任，与他人聊天，须完善个人资料包括头像")
    }

    // Called when the chat tip is confirmed. A needed phone change takes priority and receives the
    // profile-completion flag; otherwise the profile-completion screen opens.
    override fun onNext() {
        if(TokenHelper.needChangePhone){
            PhoneChangeActivity.starter(this,TokenHelper.needPerfectUser)
        }else if(TokenHelper.needPerfectUser){
            PerfectUserNewActivity.start(this)
        }
    }
}
