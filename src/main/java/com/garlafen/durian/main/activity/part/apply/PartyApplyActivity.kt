/*
 * Collects a sign-up form for a party activity and sends it through the presenter, or, when the
 * caller says no extra information is needed, sends a bare request with only the activity and user
 * ids. Callers open the screen through starter with the activity id and the needImproveInfo flag.
 * beforeView reads both before afterView uses them to pick a path and wire the form's listeners.
 * Picker helpers fill the read-only fields with comma-joined text, and selectPic stores two image
 * paths in photo1 and photo2. submitApply then validates the fields in a fixed order, splits the
 * picker text back into bean fields and passes the bean plus both paths to the presenter;
 * applyPartSuccess moves on to payment.
 */
package com.garlafen.durian.main.activity.part.apply

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.main.activity.bean.PartyApplyResp
import com.garlafen.durian.main.activity.dialog.HobbyDialog
import com.garlafen.durian.main.activity.part.bean.ApplyPartBean
import com.garlafen.durian.main.activity.part.pay.PartyPayActivity
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.GlideRoundTransform

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PartyApplyActivity : MvpActivity<PartyApplyView, PartyApplyPresenter>(), PartyApplyView {

    /**
     * Intent extra keys shared by starter, which writes them, and beforeView, which reads them
     * back.
     */
    companion object {

        val ACT_ID = "actId"
        val NEED_IMPROVEINFO = "needImproveInfo"

        /**
         * Start this screen only through this method, so that both extras are present. actId must
         * be non-zero, because beforeView treats 0 as a missing id.
         */
        fun starter(context: Context, actId: Int, needImproveInfo: Boolean) {
            val intent = Intent(context, PartyApplyActivity::class.java)
            intent.putExtra(ACT_ID, actId)
            intent.putExtra(NEED_IMPROVEINFO, needImproveInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Local paths of the two chosen photos. selectPic sets them, and submitApply refuses to
     * continue while either is null or empty.
     */
    var photo1: String? = null
    var photo2: String? = null
    var actId: Int? = null
    var needImproveInfo: Boolean? = null

    override fun initPresenter(): PartyApplyPresenter {
        return PartyApplyPresenter()
    }

    override fun initView(): PartyApplyView {
        return this
    }

    /**
     * Runs before afterView, which reads actId and needImproveInfo, so the extras must be copied
     * here first.
     */
    override fun beforeView() {
        super.beforeView()
        // getIntExtra returns the default 0 when the extra is absent, so 0 and null both mean no
        // activity id.
        actId = intent?.getIntExtra(ACT_ID, 0)
        // An absent flag defaults to true, which selects the full form in afterView.
        needImproveInfo = intent?.getBooleanExtra(NEED_IMPROVEINFO, true)
        if (actId == null || actId == 0) {
            onBackPressed()
        }
    }

    override fun getContentView(): Int {
        setLightMode()
        return R.layout.activity_party_apply
    }


    override fun afterView() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)
        // A true flag reveals the form's scroll view. A false flag leaves the form as the layout
        // sets it and at once sends a bean holding only activityId and userId through
        // presenter.upload.
        needImproveInfo?.let {
            if (it) {
                findViewById<NestedScrollView>(R.id.party_apply_main).visibility = View.VISIBLE
            } else {
                // 免申请直接支付
                val bean = ApplyPartBean()
                bean.activityId = actId ?: 0
                // The stored user id is text. An empty id becomes 0, and a non-numeric one makes
                // Integer.parseInt throw NumberFormatException.
                bean.userId = if (TokenHelper.getUserId().isNotEmpty()) Integer.parseInt(TokenHelper.getUserId()) else 0
                presenter?.upload(bean)
            }
        }
        findViewById<TextView>(R.id.party_confirm).setOnClickListener {
            submitApply()
        }
        findViewById<EditText>(R.id.party_apply_otherDes).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the characters left out of 150, recomputed on each change. For example, 20
            // typed characters show "130/150" and an empty field shows "150/150".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.party_apply_otherDes_Num).text = ((150 - (s?.length ?: 0)).toString() + "/150")
            }
        })
        findViewById<EditText>(R.id.party_apply_otherDes).movementMethod = ScrollingMovementMethod.getInstance()
        // While a finger is down or moving on the description box, the parent is asked not to
        // intercept the touch, so the box scrolls its own text instead of the outer
        // NestedScrollView. The request is released on ACTION_UP. Returning false lets the
        // EditText still handle the event.
        findViewById<EditText>(R.id.party_apply_otherDes).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Birthplace uses the two-level picker, whose "province , city" text submitApply later
        // splits into originProvince and originCity.
        findViewById<TextView>(R.id.party_apply_province).setOnClickListener { showProvinceCitySelect(findViewById(R.id.party_apply_province)) }
        // Current residence uses the three-level picker; submitApply reads three comma-separated
        // parts from it.
        findViewById<TextView>(R.id.party_apply_nowprovince_city).setOnClickListener { showPCT(findViewById(R.id.party_apply_nowprovince_city)) }
        findViewById<TextView>(R.id.party_apply_houseCity).setOnClickListener { showPCT(findViewById(R.id.party_apply_houseCity)) }
        findViewById<TextView>(R.id.party_apply_carCity).setOnClickListener { showProvinceCarSelect(findViewById(R.id.party_apply_carCity)) }
        findViewById<TextView>(R.id.party_apply_height).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_height), "height") }
        findViewById<TextView>(R.id.party_apply_weight).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_weight), "weight") }
        findViewById<TextView>(R.id.party_apply_Ymoney).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_Ymoney), "income") }
        findViewById<TextView>(R.id.party_apply_edu).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_edu), "edu") }
        // The partner's education uses the same two-level "edu" picker as the user's own
        // education, so it also splits into two parts.
        findViewById<TextView>(R.id.party_apply_otherEdu).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_otherEdu), "edu") }
        findViewById<TextView>(R.id.party_apply_love).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_love), "marital") }
        findViewById<TextView>(R.id.party_apply_job).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_job), "jobType") }
        findViewById<TextView>(R.id.party_apply_jobType).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_jobType), "jobNature") }
        findViewById<ImageView>(R.id.party_apply_photo1).setOnClickListener { selectPic(findViewById(R.id.party_apply_photo1)) }
        findViewById<ImageView>(R.id.party_apply_photo2).setOnClickListener { selectPic(findViewById(R.id.party_apply_photo2)) }
        findViewById<TextView>(R.id.party_apply_hobby).setOnClickListener { showConstantSelect(findViewById(R.id.party_apply_hobby), "hobby") }
        // Shows the car-location group only while the yes button is checked. submitApply likewise
        // requires carCity only in that case.
        findViewById<RadioGroup>(R.id.party_apply_car).setOnCheckedChangeListener { _, i -> findViewById<Group>(R.id.party_g_car).visibility = if (i == R.id.radio_caryes) View.VISIBLE else View.GONE }
        findViewById<RadioGroup>(R.id.party_apply_house).setOnCheckedChangeListener { _, i -> findViewById<Group>(R.id.party_g_house).visibility = if (i == R.id.radio_house_yes) View.VISIBLE else View.GONE }
    }

    /**
     * Each check shows a toast and returns at the first empty or malformed field, so the user sees
     * one problem at a time in form order. Only after every check passes is the bean built from
     * the field texts.
     */
    private fun submitApply() {
        if (findViewById<EditText>(R.id.party_apply_name).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的姓名")
            return
        }
        if (findViewById<RadioGroup>(R.id.party_apply_sex).checkedRadioButtonId <= 0) {
            ToastUtil.instance.showToast("请填选择性别")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_phone).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的联系电话")
            return
        }
        // Only a minimum of 11 characters is enforced. Longer input passes.
        if (findViewById<EditText>(R.id.party_apply_phone).text.length < 11) {
            ToastUtil.instance.showToast("请填写正确的联系电话")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_province).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择省份")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_idcard).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的身份证号码")
            return
        }
        // Exactly 18 characters are required. The later code reads fixed positions 16 and 6 to 13
        // of this string and depends on that length.
        if (findViewById<EditText>(R.id.party_apply_idcard).text.length != 18) {
            ToastUtil.instance.showToast("请填写正确的身份证号码")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_height).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的身高")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_weight).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的体重")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_Ymoney).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的年收入")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_hobby).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的兴趣爱好")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_nowprovince_city).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的目前居住省份")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_hobby).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的兴趣爱好")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_edu).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的学历")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_love).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的感情状况")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_company).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的公司名称")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_job).text.isEmpty()) {
            ToastUtil.instance.showToast("请填写您的职业")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_jobType).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的工作性质")
            return
        }
        if (findViewById<RadioGroup>(R.id.party_apply_house).checkedRadioButtonId <= 0) {
            ToastUtil.instance.showToast("请选择您是否已购房")
            return
        }
        // A house city is required only when the yes button is checked. With no, the city field is
        // ignored, whatever it holds.
        if (findViewById<RadioGroup>(R.id.party_apply_house).checkedRadioButtonId == R.id.radio_house_yes && findViewById<TextView>(R.id.party_apply_houseCity).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的购房城市")
            return
        }
        if (findViewById<RadioGroup>(R.id.party_apply_car).checkedRadioButtonId <= 0) {
            ToastUtil.instance.showToast("请选择您是否已购车")
            return
        }
        if (findViewById<RadioGroup>(R.id.party_apply_car).checkedRadioButtonId == R.id.radio_caryes && findViewById<TextView>(R.id.party_apply_carCity).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的车辆所在地")
            return
        }
        // This check makes the photo1!! and photo2!! at the end of the method non-null.
        if (TextUtils.isEmpty(photo1) || TextUtils.isEmpty(photo2)) {
            ToastUtil.instance.showToast("请上传2张个人形象照")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherAge_mini).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准年龄最小值")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherAge_max).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准年龄最大值")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherHeight_mini).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准身高最小值")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherHeight_max).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准身高最大值")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherWight_mini).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准体重范围最小值")
            return
        }
        if (findViewById<EditText>(R.id.party_apply_otherWight_max).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准体重范围最大值")
            return
        }
        if (findViewById<TextView>(R.id.party_apply_otherEdu).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的择偶标准学历")
            return
        }
        val bean = ApplyPartBean()
        bean.activityId = actId ?: 0
        bean.userId = if (TokenHelper.getUserId().isNotEmpty()) Integer.parseInt(TokenHelper.getUserId()) else 0

        bean.userName = findViewById<EditText>(R.id.party_apply_name).text.toString()
        bean.contactNumber = findViewById<EditText>(R.id.party_apply_phone).text.toString()
        // The earlier checkedRadioButtonId check ensures some button is checked. radio_man maps to
        // "0" and any other checked button maps to "1".
        bean.gender = if (findViewById<RadioGroup>(R.id.party_apply_sex).checkedRadioButtonId == R.id.radio_man) {
            "0"
        } else {
            "1"
        }
        // The picker writes "province , city". Splitting on "," gives ["province ", " city"], and
        // trim removes the padding. Text not set by the picker may lack index 1 and throw.
        bean.originProvince = findViewById<TextView>(R.id.party_apply_province).text.split(",")[0].trim()
        bean.originCity = findViewById<TextView>(R.id.party_apply_province).text.split(",")[1].trim()
        bean.idCard = findViewById<EditText>(R.id.party_apply_idcard).text.toString()
        val idGender: String
        // The 17th character (index 16) decides this value by parity: an even digit gives "1" and
        // an odd digit gives "0", the same codes bean.gender uses for the radio choice. The
        // 18-character check above guarantees index 16 exists; a non-digit there makes the ID
        // number invalid.
        if (!bean.idCard[16].isDigit()) {
            ToastUtil.instance.showToast("请输入正确的身份证号码")
            return
        }
        if (Integer.parseInt(bean.idCard[16].toString()) % 2 == 0) {
            idGender = "1"
        } else {
            idGender = "0"
        }
        // Characters at indices 6 to 13 form the 8-digit date. For example, an ID whose 7th to
        // 14th characters are 19900512 gives birth "19900512", parsed as 12 May 1990.
        val birth = bean.idCard.substring(6, 14)
        Log.i(TAG, "submitApply: idGender = $idGender ,birth = $birth")
        // A parse failure falls into the catch, which shows the invalid-ID toast and stops the
        // submit. On success, age comes from the parsed date while birth keeps the raw yyyyMMdd
        // text.
        try {
            val birthDate = SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birth) ?: return
            bean.age = calcAge(birthDate)
            bean.birth = birth
        } catch (e: Exception) {
            Log.w(TAG, "submitApply: parseBirth Error .", e)
            ToastUtil.instance.showToast("请输入正确的身份证号码")
            return
        }
        // Both education fields come from the two-level "edu" picker text, "level , sublevel".
        bean.education = findViewById<TextView>(R.id.party_apply_edu).text.split(",")[0].trim()
        bean.subEducation = findViewById<TextView>(R.id.party_apply_edu).text.split(",")[1].trim()
        bean.height = findViewById<TextView>(R.id.party_apply_height).text.trim().toString()
        bean.weight = findViewById<TextView>(R.id.party_apply_weight).text.trim().toString()
        try {
            // Income text with a dash such as "10-20" gives min "10" and max "20". Text without a
            // dash such as "50+" has the plus removed, giving min "50", and max is set to the
            // fixed string "无穷". Any exception here is only logged, so submission continues with
            // whatever income fields were set.
            val moneys = if (findViewById<TextView>(R.id.party_apply_Ymoney).text.contains("-")) {
                findViewById<TextView>(R.id.party_apply_Ymoney).text.split("-")
            } else {
                null
            }
            if (moneys != null && moneys.size == 2) {
                bean.minAnnualIncome = findViewById<TextView>(R.id.party_apply_Ymoney).text.split("-")[0].trim()
                bean.maxAnnualIncome = findViewById<TextView>(R.id.party_apply_Ymoney).text.split("-")[1].trim()
            } else {
                bean.minAnnualIncome = findViewById<TextView>(R.id.party_apply_Ymoney).text.toString().replace("+","")
                bean.maxAnnualIncome = "无穷"
            }
        } catch (e: Exception) {
            Log.w(TAG,"submitApply: ",e)
        }
        bean.hobby = findViewById<TextView>(R.id.party_apply_hobby).text.trim().toString()
        // Three-level residence text from showPCT, "p , c ,t". Every part is split on the comma
        // and trimmed, so the uneven spacing does not matter.
        bean.curProvince = findViewById<TextView>(R.id.party_apply_nowprovince_city).text.split(",")[0].trim()
        bean.curCity = findViewById<TextView>(R.id.party_apply_nowprovince_city).text.split(",")[1].trim()
        bean.curArea = findViewById<TextView>(R.id.party_apply_nowprovince_city).text.split(",")[2].trim()
        bean.maritalStatus = findViewById<TextView>(R.id.party_apply_love).text.toString()
        bean.company = findViewById<EditText>(R.id.party_apply_company).text.toString()
        bean.job = findViewById<TextView>(R.id.party_apply_job).text.toString()
        bean.jobNature = findViewById<TextView>(R.id.party_apply_jobType).text.toString()
        // purchaseHouse is "是" with houseAddress taken from the field, or "否" with houseAddress
        // left unset. The car fields below follow the same pattern.
        if (findViewById<RadioGroup>(R.id.party_apply_house).checkedRadioButtonId == R.id.radio_house_yes) {
            bean.purchaseHouse = "是"
            bean.houseAddress = findViewById<TextView>(R.id.party_apply_houseCity).text.toString()
        } else {
            bean.purchaseHouse = "否"
        }
        if (findViewById<RadioGroup>(R.id.party_apply_car).checkedRadioButtonId == R.id.radio_caryes) {
            bean.haveCar = "是"
            bean.licensePlateAddress = findViewById<TextView>(R.id.party_apply_carCity).text.toString()
        } else {
            bean.haveCar = "否"
        }
        // Only emptiness was checked for the partner ranges. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException, and nothing here catches it. Min and max
        // are not compared with each other.
        bean.mateMinAge = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherAge_mini).text.toString())
        bean.mateMaxAge = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherAge_max).text.toString())
        bean.mateMinHeight = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherHeight_mini).text.toString())
        bean.mateMaxHeight = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherHeight_max).text.toString())
        bean.mateMinWeight = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherWight_mini).text.toString())
        bean.mateMaxWeight = Integer.parseInt(findViewById<EditText>(R.id.party_apply_otherWight_max).text.toString())
        bean.mateEducation = findViewById<TextView>(R.id.party_apply_otherEdu).text.split(",")[0].trim()
        bean.mateSubEducation = findViewById<TextView>(R.id.party_apply_otherEdu).text.split(",")[1].trim()
        bean.mateOtherDesc = findViewById<EditText>(R.id.party_apply_otherDes).text.toString()
        // Both paths are sent in a fixed order, photo1 then photo2, alongside the filled bean.
        presenter?.apply(bean, listOf(photo1!!, photo2!!))
    }

    /**
     * Returns 0 for a birth date in the future. Otherwise it returns the year difference minus one
     * if this year's birthday is still ahead.
     */
    private fun calcAge(birth: Date): Int {
        val now = Calendar.getInstance()
        now.time = Date()
        val b = Calendar.getInstance()
        b.time = birth
        if (b.after(now)) {
            return 0
        }
        // Month and day are packed as month*100+day with Calendar's zero-based months. For
        // example, today 5 March gives 2*100+5 = 205 and a birthday of 10 March gives 210. Since
        // 205 < 210, a year difference of 30 becomes 29.
        var age = now[Calendar.YEAR] - b[Calendar.YEAR]
        // 今年生日还没到
        if (now[Calendar.MONTH] * 100 + now[Calendar.DAY_OF_MONTH] < b[Calendar.MONTH] * 100 + b[Calendar.DAY_OF_MONTH]) {
            age--
        }
        return age
    }

    private val TAG = "PartyApplyActivity"


    /**
     * C.p, C.c and C.t are parallel lists: C.c[i] holds the entries under C.p[i], and C.t[i][j]
     * the entries under C.c[i][j]. The three selected indexes therefore address one entry at each
     * level. The field receives all three names joined by commas.
     */
    private fun showPCT(input: TextView) {
        val options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            //返回的分别是三个级别的选中位置
            val tx = C.p[options1].addName +
                    " , " + C.c[options1][options2].addName +
                    " ," + C.t[options1][options2][options3].addName
            input.text = tx
        })
                .setLineSpacingMultiplier(3.0f)
                .build<Any>()
        //绑定数据源
        options.setPicker(C.p, C.c, C.t)
        options.show()
    }

    /**
     * Two-level version over C.p and C.c, writing "province , city" for submitApply to split at
     * index 0 and 1.
     */
    private fun showProvinceCitySelect(input: TextView) {
        val options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, _, _ ->
            //返回的分别是两个级别的选中位置
            val tx = C.p[options1].addName + " , " + C.c[options1][options2].addName

            input.text = tx
        })
                .setLineSpacingMultiplier(3.0f)
                .setLineSpacingMultiplier(3.0f)
                .build<Any>()
        //绑定数据源
        options.setPicker(C.p, C.c)
        options.show()
    }


    /**
     * Pairs a name from C.province with the code from C.provinceCar at the same indexes.
     * submitApply stores the joined text whole as licensePlateAddress.
     */
    private fun showProvinceCarSelect(input: TextView) {
        val options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, _, _ ->
            //返回的分别是两个级别的选中位置
            val tx = C.province[options1].province + " , " + C.provinceCar[options1][options2].code

            input.text = tx
        })
                .setLineSpacingMultiplier(3.0f)
                .setLineSpacingMultiplier(3.0f)
                .build<Any>()
        //绑定数据源
        options.setPicker(C.province, C.provinceCar)
        options.show()
    }

    /**
     * Builds the callback first and then asks C for the list matching type. The picker or dialog
     * opens only when the listener's success receives that list. Type "jobType" and the else
     * branch ("income", "marital", "jobNature") both open a single-level list. A type matched by
     * neither when below fetches nothing and shows nothing.
     */
    private fun showConstantSelect(input: TextView, type: String) {
        val listener = object : C.ConstantListener {
            override fun success(constant: List<ConstantBean>) {
                when (type) {
                    "jobType" -> {
                        val picker = OptionsPickerBuilder(this@PartyApplyActivity, OnOptionsSelectListener { options1, _, _, _ ->
                            input.text = constant[options1].pickerViewText
                        }).setLineSpacingMultiplier(3.0f).build<Any>()
                        //绑定数据源
                        picker.setPicker(constant)
                        picker.show()
                    }
                    "height", "weight", "age" -> {
                        // The first two entries are read as the numeric bounds in either order.
                        // For example, "200" and "150" give min 150, max 200 and a 51-item list,
                        // where index 0 writes "150". With fewer than two entries no picker
                        // appears, and non-numeric entries make parseInt throw.
                        if (constant.size >= 2) {
                            //数字选择器
                            val min = Math.min(Integer.parseInt(constant[0].pickerViewText), Integer.parseInt(constant[1].pickerViewText))
                            val max = Math.max(Integer.parseInt(constant[0].pickerViewText), Integer.parseInt(constant[1].pickerViewText))
                            val list = (min..max).toList()
                            val picker = OptionsPickerBuilder(this@PartyApplyActivity, OnOptionsSelectListener { options1, _, _, _ ->
                                input.text = list[options1].toString()
                            }).setLineSpacingMultiplier(3.0f).build<Any>()
                            //绑定数据源
                            picker.setPicker(list)
                            picker.show()
                        }
                    }
                    "edu" -> {
                        //二级数据源
                        val children = arrayListOf<List<ConstantBean>>()
                        for (constantBean in constant) {
                            children.add(constantBean.child)
                        }
                        val picker = OptionsPickerBuilder(this@PartyApplyActivity, OnOptionsSelectListener { options1, options2, _, _ ->
                            input.text = constant[options1].pickerViewText + " , " + children[options1][options2].pickerViewText
                        })
                                .setLineSpacingMultiplier(3.0f)
                                .build<Any>()
                        //绑定数据源
                        picker.setPicker(constant, children)
                        picker.show()
                    }
                    "hobby" -> {
                        val dialog = HobbyDialog(this@PartyApplyActivity, constant)
                        dialog.setListener(object : HobbyDialog.ISelectedListener {
                            override fun hobbySelect(hobbies: List<ConstantBean>) {
                                // The selected hobbies are joined with ",", and a null value
                                // contributes an empty string.
                                input.text = hobbies.joinToString(",") { it.value ?: "" }
                            }
                        })
                        dialog.show()
                    }
                    else -> {
                        val picker = OptionsPickerBuilder(this@PartyApplyActivity, OnOptionsSelectListener { options1, _, _, _ ->
                            input.text = constant[options1].pickerViewText
                        }).setLineSpacingMultiplier(3.0f).build<Any>()
                        //绑定数据源
                        picker.setPicker(constant)
                        picker.show()
                    }
                }
            }
        }
        when (type) {
            "income" -> C.getIncome(listener)
            "edu" -> C.getEdu(listener)
            "marital" -> C.getMarital(listener)
            "jobNature" -> C.getJobNature(listener)
            "jobType" -> C.getJobType(listener)
            "hobby" -> C.getHobby(listener)
            "height" -> C.getHeight(listener)
            "weight" -> C.getWeight(listener)
            "age" -> C.getAge(listener)
        }

    }

    /**
     * Opens a single-image gallery. The result's original path goes into photo1 or photo2
     * depending on which view was tapped, decided by comparing img with each looked-up view. A
     * null result or path leaves both fields and the image unchanged. The preview is drawn with a
     * rounded transform of 10.
     */
    private fun selectPic(img: ImageView) {
        RxGalleryFinalApi.openRadioSelectImage(this, object : RxBusResultDisposable<ImageRadioResultEvent>() {
            override fun onEvent(t: ImageRadioResultEvent?) {
                Log.i(TAG, "单选图片的回调" + t?.result?.originalPath)
                t?.result?.originalPath?.let {
                    if (img == findViewById<ImageView>(R.id.party_apply_photo1)) {
                        photo1 = it
                    }
                    if (img == findViewById<ImageView>(R.id.party_apply_photo2)) {
                        photo2 = it
                    }
                    Glide.with(this@PartyApplyActivity).load(it).transform(GlideRoundTransform(this@PartyApplyActivity, 10)).into(img)
                }
            }
        }, true)
    }

    /**
     * Passes the response's actId and actSignId to the payment screen. finish removes this form
     * from the back stack, so Back from payment does not return to it.
     */
    override fun applyPartSuccess(result: PartyApplyResp) {
        Log.d(TAG, "applyPartSuccess() called with: result = [$result]")
        PartyPayActivity.starter(this, result.actId, result.actSignId)
        finish()
    }

    /**
     * Besides the base behaviour, shows a loading dialog with the given text. The second argument
     * is passed as false.
     */
    override fun startLoading(str: CharSequence) {
        super.startLoading(str)
        showLoading(str, false)
    }

    override fun endLoading() {
        super.endLoading()
        dismissLoading()
    }
}
