/*
 * Collects a nickname, avatar, sex and birth date after login and hands them to the presenter. The
 * companion starter puts a LoginResult into the intent, and init uses it to prefill the nickname
 * and avatar. Taps on the avatar, the sex radios and the birthday field fill avatarPath, sexResult
 * and birthDay. submit checks those values and stops at the first missing one. submitSuccess then
 * opens the main screen and closes this one.
 */
package com.garlafen.durian.login.perfect

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.util.Log

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener
import cn.qqtheme.framework.picker.DatePicker

import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.main.MainActivity
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.GlideCircleTransform
import com.garlafen.durian.util.img.SimpleRxGalleryFinal

import kotlinx.android.synthetic.main.activity_perfect_info.*

class PerfectUserActivity : MvpActivity<PerfectView, PerfectPresenter>(), PerfectView {
    private val TAG = "PerfectUserActivity"

    // Holds either the avatar URL from the login result or the string form of a cropped image.
    // submit requires it to be non-empty.
    private var avatarPath:String? = null

    // Starts at 2 to mean nothing is chosen yet. submit rejects 2 until a radio button sets 0 or
    // 1.
    private var sexResult = 2;  // sex, 0表示男，1表示女

    // Holds the picked year, month and day strings joined with no separator. For example, "1990",
    // "05" and "07" become "19900507".
    private var birthDay : String? = null

    override fun getContentView(): Int = R.layout.activity_perfect_info

    // init runs before the listeners are attached, so the prefilled avatar is already in
    // avatarPath when the user taps anything.
    override fun afterView() {
        title = "完善信息"
        toolbar.setTitleTextColor(Color.WHITE)

        init()

        avatar.setOnClickListener {
            selectAvatar()
        }

        // Any checked id other than the two radios leaves sexResult unchanged.
        sex.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_man -> sexResult = 0
                R.id.radio_woman -> sexResult = 1
            }
        }

        next.setOnClickListener {
            submit()
        }

        birthday.setOnClickListener {
            showDatePick()
        }
    }

    private fun init() {
        val intent = intent
        if (intent != null) {
            // The cast is non-nullable, so the screen fails if it is opened without the LOGIN_INFO
            // extra. starter always adds that extra.
            val loginResult = intent.getSerializableExtra(LOGIN_INFO) as LoginResult
            nickName.setText(loginResult.nickName)
            // Seeding avatarPath with the login URL lets submit pass without a new pick. A null or
            // empty URL forces the user to choose an image.
            avatarPath = loginResult.avatarUrl

            //加载圆形图片,默认加载地址
            Glide.with(this)
                    .load(loginResult.avatarUrl)
                    .transform(GlideCircleTransform(this))
                    .into(avatar)

        }
    }

    // 选择头像
    private fun selectAvatar(){
        // Branch 3 is the only one that sets avatarPath. Branches 0 to 2 only log the selection.
        openImageSelectRadioMethod(3)
    }

    // 提交
    private fun submit() {
        val avatar: String
        val nick: String
        val sex: Int
        val birthday: String
        // The checks run in the order nickname, avatar, sex, birthday. Each failure shows its
        // toast and returns, so only one message appears per tap.
        if (nickName.text.toString().trim().isEmpty()) {
            ToastUtil.instance.showToast("请输入昵称")
            return
        } else {
            nick = nickName.text.toString().trim()
        }

        if (TextUtils.isEmpty(avatarPath)) {
            ToastUtil.instance.showToast("请选择头像")
            return
        } else {
            // The isEmpty check above rules out null here.
            avatar = avatarPath!!
        }

        if (sexResult == 2) {
            ToastUtil.instance.showToast("请选择性别")
            return
        } else {
            sex = sexResult
        }

        if (TextUtils.isEmpty(birthDay)){
            ToastUtil.instance.showToast("请选择出生日期")
            return
        }else{
            birthday = birthDay!!
        }

        // If presenter is null, the values are dropped without any message.
        presenter?.submit(avatar, nick, sex, birthday)
    }

    private fun showDatePick(){
        val datePicker = DatePicker(this)
        datePicker.setUseWeight(false)
        datePicker.setResetWhileWheel(false)
        datePicker.setTitleText("选择出生年月")
        // Only the earliest date is set to 1 January 1900. The latest date is left to the picker.
        datePicker.setRangeStart(1900, 1, 1)
        datePicker.setTextColor(resources.getColor(R.color.colorPrimary))
        datePicker.setTitleTextColor(resources.getColor(R.color.colorPrimary))
        datePicker.setLabelTextColor(resources.getColor(R.color.colorPrimary))
        datePicker.setCancelTextColor(resources.getColor(R.color.colorPrimary))
        datePicker.setDividerColor(resources.getColor(R.color.colorPrimary))
        datePicker.setTopLineColor(resources.getColor(R.color.colorPrimary))
        datePicker.setSubmitTextColor(resources.getColor(R.color.colorPrimary))
        datePicker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                birthDay = year + month + day
                Log.d(TAG, "onDatePicked() called with: year = [" + year + "], month = [" + month + "], day = [" + day + "]")
                // The label shows the readable date with units, while birthDay keeps the compact
                // joined form that is submitted.
                birthday.text = "出生年月：$year 年$month 月$day 日"
            }
        })
        datePicker.show()
    }

    // The type picks one of four ways to open the single-image gallery.
    private fun openImageSelectRadioMethod(type: Int) {
        val rxGalleryFinalApi = RxGalleryFinalApi.getInstance(this)
        when (type) {
            0 -> {//点击图片会回调该事件
                rxGalleryFinalApi.setImageRadioResultEvent(object : RxBusResultDisposable<ImageRadioResultEvent>() {
                    override fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                        Log.i(TAG, "单选图片的回调")
                    }
                }).open()
            }
            1 -> {
                rxGalleryFinalApi.setType(801, 1).setImageRadioResultEvent(object : RxBusResultDisposable<ImageRadioResultEvent>() {
                    override fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                        Log.i(TAG, "单选图片的回调")
                    }
                }).open()
            }
            2 -> {//单独使用静态方法开启
                RxGalleryFinalApi.openRadioSelectImage(this, object : RxBusResultDisposable<ImageRadioResultEvent>() {
                    override fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                        Log.i(TAG, "单选图片的回调")
                    }
                }, true)
            }
            3 -> {//裁剪
                rxGalleryFinalApi.openGalleryRadioImgDefault(object : RxBusResultDisposable<ImageRadioResultEvent>() {
                    override  fun onEvent(imageRadioResultEvent: ImageRadioResultEvent) {
                        Log.i(TAG, "只要选择图片就会触发")
                    }
                }).onCropImageResult(object : IRadioImageCheckedListener {
                    // Shows the cropped result t as a circle. Its string form then replaces the
                    // login URL as the avatar to submit.
                    override fun cropAfter(t: Any) {
                        Log.i(TAG, "裁剪完成$t")
                        //设置圖片

                        //加载圆形图片
                        Glide.with(this@PerfectUserActivity)
                                .load(t)
                                .transform(GlideCircleTransform(this@PerfectUserActivity))
                                .into(avatar)
                        avatarPath = t.toString()
                    }

                    override fun isActivityFinish(): Boolean {
                        Log.i(TAG, "返回false不关闭，返回true则为关闭")
                        // Returns true, which its log text describes as closing the gallery after
                        // cropping.
                        return true
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to SimpleRxGalleryFinal so that gallery and crop flows started
        // through it receive their data.
        SimpleRxGalleryFinal.onActivityResult(requestCode, resultCode, data)
    }

    override fun initPresenter(): PerfectPresenter = PerfectPresenter()

    override fun initView(): PerfectView = this

    // 完善信息成功
    override fun submitSuccess() {
        // Finishing after opening the main screen keeps the back button from returning to this
        // form.
        MainActivity.starter(this)
        finish()
    }

    companion object {
        /**
         * The intent key under which starter stores the LoginResult and init reads it back.
         */
        val LOGIN_INFO = "login_info"
        fun starter(context: Context, loginResult: LoginResult) {
            val intent = Intent(context, PerfectUserActivity::class.java)
                    .apply { putExtra(LOGIN_INFO, loginResult) }
            context.startActivity(intent)
        }
    }
}
