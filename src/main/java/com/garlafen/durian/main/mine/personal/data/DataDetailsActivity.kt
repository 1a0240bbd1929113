/*
 * Shows and edits the signed-in user's profile. The presenter fetches a PersonalResp, loadData
 * fills every row from it, and each row then either opens a picker or dialog or starts a separate
 * editing activity. A picker or dialog writes its choice back into that same PersonalResp and
 * sends the whole object with uploadPersonal. The isCurrentAct flag links the two paths: clicks
 * that leave for another screen clear it, so onResume fetches the profile again when the user
 * comes back. Photos live in picPaths, which DataPicAdapter renders; adding goes through gallery
 * multi-select and uploadPhotos, deleting sends a PhotoResp with action 3, and uploadPhotoSuccess
 * then edits picPaths to match what the server confirmed.
 */
package com.garlafen.durian.main.mine.personal.data

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.main.activity.dialog.HobbyDialog
import com.garlafen.durian.main.mine.bean.PersonalPhoto
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo
import com.garlafen.durian.main.mine.personal.data.bean.PhotoResp
import com.garlafen.durian.main.mine.personal.data.hobby.HobbyActivity
import com.garlafen.durian.main.mine.personal.data.marital.MaritalActivity
import com.garlafen.durian.main.mine.personal.data.other.InputDataActivity
import com.garlafen.durian.main.mine.personal.data.phone.PhoneChangeActivity
import com.garlafen.durian.photo.MediaEntry
import com.garlafen.durian.photo.PreviewActivity
import com.garlafen.durian.util.img.GlideCircleTransform
import com.garlafen.durian.util.img.SimpleRxGalleryFinal
import kotlinx.android.synthetic.main.activity_mine_data_details.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Serves as its own MVP view, receiving the presenter's profile, avatar and photo callbacks, and
 * as the listener for the photo grid's add, show and delete events.
 */
class DataDetailsActivity : MvpActivity<DataDetailsView, DataDetailsPresenter>(), DataDetailsView,
    DataPicAdapter.IDataPicListener {
    private val TAG = "DataDetailsActivity"
    /**
     * Created in afterView over picPaths, so it must not be touched before afterView has run.
     */
    private lateinit var dataPicAdapter: DataPicAdapter
    /**
     * The same list instance is handed to the adapter, so it is always changed in place and
     * followed by notifyDataSetChanged rather than reassigned.
     */
    private val picPaths: MutableList<PersonalPhoto> = mutableListOf()
    /**
     * Null until personalSuccess arrives; every edit handler writes into this object and returns
     * without uploading while it is still null.
     */
    private var personalResp: PersonalResp? = null

    override fun initPresenter(): DataDetailsPresenter {
        return DataDetailsPresenter()
    }

    /**
     * Returning this makes the presenter call back into this activity through DataDetailsView.
     */
    override fun initView(): DataDetailsView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_mine_data_details
    }

    /**
     * Runs once after the layout is set: it builds the photo grid, the keyboard listener and one
     * click handler per profile row.
     */
    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        dataPicAdapter = DataPicAdapter(picPaths)
        data_details_pic_list.adapter = dataPicAdapter
        // Three columns, so the grid shows up to two rows when the six-photo limit in onAddPic is
        // reached.
        data_details_pic_list.layoutManager = GridLayoutManager(this, 3)
        dataPicAdapter.setOnDataPicListener(this)
        addInputListener()
        data_details_cl_marital_status.setOnClickListener {
            // Clearing the flag before leaving makes onResume fetch the profile on return, so
            // values saved by the other screen appear here.
            isCurrentAct = false
            // If the profile has not loaded yet, the click does nothing.
            personalResp?.let { it1 -> MaritalActivity.starter(this, it1) }
        }
        data_details_cl_nick_name.setOnClickListener {
            isCurrentAct = false
            personalResp?.let { it1 -> InputDataActivity.starter(this, it1, "nickname") }
        }
        // Sex goes through the constant list fetched for "gender", whose picker stores the chosen
        // entry's id rather than its text.
        data_details_cl_sex.setOnClickListener { showConstantSelect(data_details_sex, "gender") }
        data_details_cl_cur_local.setOnClickListener {
            // Three-level province, city and area picker; the "currentCity" type writes
            // curProvince, curCity and curArea.
            showPCT("currentCity", data_details_cur_local)
        }
        data_details_cl_origin.setOnClickListener {
            // Origin uses the two-level picker, so only province and city are stored.
            showProvinceCitySelect(data_details_origin)
        }
        data_details_cl_age.setOnClickListener {
            showConstantSelect(data_details_age, "age")
        }
        // Hobbies are edited in HobbyActivity; the "hobby" dialog branch of showConstantSelect is
        // not reached from this row.
        data_details_cl_hobby.setOnClickListener {
            isCurrentAct = false
            Log.d(TAG, "HOBBY->${curHobbies}")
            personalResp?.let { it1 ->
                HobbyActivity.starter(this, it1)
            }
        }
        data_details_cl_other.setOnClickListener {
            // Toggles the extra section, and the arrow icon shows its state: right when collapsed,
            // down when expanded.
            if (details_other_cl.visibility == View.VISIBLE) {
                details_other_cl.visibility = View.GONE
                data_details_cl_other_more.setImageResource(R.mipmap.mine_right)
            } else {
                details_other_cl.visibility = View.VISIBLE
                data_details_cl_other_more.setImageResource(R.mipmap.mine_down)
            }
        }
        data_details_cl_name.setOnClickListener {
            isCurrentAct = false
            personalResp?.let { it1 -> InputDataActivity.starter(this, it1, "name") }
        }
        data_details_cl_id_card.setOnClickListener {
            isCurrentAct = false
            personalResp?.let { it1 -> InputDataActivity.starter(this, it1, "idCard") }
        }
        details_other_cl_height.setOnClickListener {
            showConstantSelect(details_other_height, "height")

        }
        details_other_cl_weight.setOnClickListener {
            showConstantSelect(details_other_weight, "weight")

        }
        details_other_cl_annualIncome.setOnClickListener {
            showConstantSelect(details_other_annualIncome, "income")

        }
        details_other_cl_education.setOnClickListener {
            showConstantSelect(details_other_education, "edu")

        }
        details_other_cl_job.setOnClickListener {
            showConstantSelect(details_other_job, "jobType")

        }
        details_other_cl_jobNature.setOnClickListener {
            showConstantSelect(details_other_jobNature, "jobNature")
        }
        // House and car are yes-or-no answers, and each answer also decides whether the matching
        // address row is shown.
        details_other_cl_purchaseHouse.setOnClickListener {
            showHave(details_other_purchaseHouse, "purchaseHouse")
        }
        details_other_cl_haveCar.setOnClickListener {
            showHave(details_other_haveCar, "haveCar")

        }
        details_other_cl_company.setOnClickListener {
            isCurrentAct = false
            personalResp?.let { it1 -> InputDataActivity.starter(this, it1, "company") }
        }
        // Reuses the three-level picker, but "houseCity" stores the joined label text in
        // houseAddress instead of separate fields.
        details_other_cl_house_address.setOnClickListener {
            showPCT("houseCity", details_other_house_address)
        }
        details_other_cl_car_address.setOnClickListener {

            showProvinceCarSelect(details_other_car_address)
        }
    }

    /**
     * Fetches only when the flag is false; it starts false, so the first resume always loads, and
     * it is set back to true so later resumes skip the fetch until a click clears it again.
     */
    override fun onResume() {
        super.onResume()
        if (!isCurrentAct) {
            presenter?.personalInfo(TokenHelper.getUserId())
            isCurrentAct = true
        }
    }

    /**
     * False means the profile must be reloaded on the next resume; selectPics sets it to true so
     * that returning from the gallery does not trigger a reload.
     */
    private var isCurrentAct = false

    /**
     * Keeps the response as the object that later edits modify and upload, then draws it.
     */
    override fun personalSuccess(personal: PersonalResp) {
        this.personalResp = personal
        loadData(personal)
    }

    override fun personalFlied() {

    }


    /**
     * Opens a single-image gallery with cropping; cropAfter receives the cropped path, shows it at
     * once as a circle, and hands it to uploadAvatar. The server URL comes back in
     * updateAvatarSuccess.
     */
    private fun selectAvatar() {
        RxGalleryFinalApi.getInstance(this)
            .openGalleryRadioImgDefault(object :
                RxBusResultDisposable<ImageRadioResultEvent>() {
                // Only logs; the path used for display and upload arrives later through cropAfter.
                override fun onEvent(t: ImageRadioResultEvent?) {
                    //简单提示
                    Log.i(TAG, "只要选择图片就会触发")
                }
            })
            .onCropImageResult(object : IRadioImageCheckedListener {
                override fun cropAfter(t: Any) {
                    //返回这个参数  是path
                    Log.i(TAG, "裁剪完成${t}")
                    Glide.with(this@DataDetailsActivity).load(t)
                        .transform(GlideCircleTransform(this@DataDetailsActivity))
                        .into(data_details_avatar)
                    presenter?.uploadAvatar(t.toString())
                }

                // As the log text says, returning true closes the gallery once cropping is done.
                override fun isActivityFinish(): Boolean {
                    Log.i(TAG, "返回false不关闭，返回true则为关闭")
                    return true
                }
            })
    }

    /**
     * This is the second step of an avatar change: the uploaded file's URL replaces avatarUrl and
     * the whole profile is saved; nothing is saved while personalResp is null.
     */
    override fun updateAvatarSuccess(url: String) {
        personalResp?.avatarUrl = url
        presenter?.uploadPersonal(personalResp ?: return)
    }

    /**
     * Draws every row from the response: missing values show the prompt "去完善" in color_E61616,
     * present values use color_333333. It also reattaches the avatar click handler on each load.
     */
    fun loadData(personal: PersonalResp) {
        Glide.with(this@DataDetailsActivity)
            .load(personal.avatarUrl)
            .transform(GlideCircleTransform(this@DataDetailsActivity))
            .into(data_details_avatar)
        data_details_avatar.setOnClickListener {
            selectAvatar()
        }
        data_details_id.text = personal.userId
        data_details_nick_name.text = personal.nickName
        data_details_phone.text = personal.contactNumber
        // 0 is shown as 男, 1 as 女, and any other value as 未知.
        val sex = when (personal.gender) {
            0 -> "男"
            1 -> "女"
            else -> "未知"
        }
        data_details_sex.text = sex
        // With no number, the row shows "去绑定" and opens PhoneChangeActivity when clicked; with a
        // number, the click handler is removed so the number cannot be tapped.
        if (personal.contactNumber == null) {
            data_details_phone.text = "去绑定"
            data_details_phone_tip.visibility = View.VISIBLE
            data_details_phone.setTextColor(resources.getColor(R.color.color_E61616))
            data_details_phone.setOnClickListener {
                PhoneChangeActivity.starter(this, false)
            }
        } else {
            data_details_phone.text = personal.contactNumber
            data_details_phone_tip.visibility = View.GONE
            data_details_phone.setTextColor(resources.getColor(R.color.color_333333))
            data_details_phone.setOnClickListener(null)
        }
        // The prompt appears only when both province and city are null; if either one is present,
        // both are formatted into the text.
        if (personal.curProvince == null && personal.curCity == null) {
            data_details_cur_local.text = "去完善"
            data_details_cur_local.setTextColor(resources.getColor(R.color.color_E61616))

        } else {
            data_details_cur_local.setTextColor(resources.getColor(R.color.color_333333))
            data_details_cur_local.text = "${personal.curProvince}  ${personal.curCity}"
        }

        data_details_age.text = "${personal.age}岁"
        data_details_hobby.text = personal.hobby
        if (personal.maritalStatus == null) {
            data_details_marital_status.text = "去完善"
            data_details_marital_status.setTextColor(resources.getColor(R.color.color_E61616))
        } else {
            data_details_marital_status.setTextColor(resources.getColor(R.color.color_333333))
            data_details_marital_status.text = "${personal.maritalStatus}"
        }
        // Runs after the plain assignment above and replaces it, so a null or empty hobby shows
        // the red prompt instead.
        if (personal.hobby != null && personal.hobby != "") {
            data_details_hobby.setTextColor(resources.getColor(R.color.color_333333))
            data_details_hobby.text = "${personal.hobby}"
        } else {
            data_details_hobby.text = "去完善"
            data_details_hobby.setTextColor(resources.getColor(R.color.color_E61616))
        }
        // The list is refilled in place because the adapter holds this same list.
        picPaths.clear()
        picPaths.addAll(personal.imagePhotos)
        dataPicAdapter.notifyDataSetChanged()
        data_details_name.text = personal.name

        if (personal.originProvince == null && personal.originCity == null) {
            data_details_origin.text = "去完善"
            data_details_origin.setTextColor(resources.getColor(R.color.color_E61616))

        } else {
            data_details_origin.setTextColor(resources.getColor(R.color.color_333333))
            data_details_origin.text = "${personal.originProvince} ${personal.originCity}"

        }
        data_details_id_card.text = personal.idCard
        curHobbies = "${personal.hobby}"
        // "0" means unset and leaves the label blank; for example "170" becomes "170cm".
        details_other_height.text = if (personal.height == "0") "" else "${personal.height}cm"
        details_other_weight.text = if (personal.weight == "0") "" else "${personal.weight}kg"
        // Blank when the maximum is "0.00"; otherwise, for example, min "10" and max "20" give
        // "10-20万元".
        details_other_annualIncome.text =
            if (personal.maxAnnualIncome == "0.00") "" else "${personal.minAnnualIncome}-${personal.maxAnnualIncome}万元"
        details_other_education.text = personal.education
        details_other_job.text = personal.job
        details_other_jobNature.text = personal.jobNature
        details_other_company.text = personal.company
        details_other_purchaseHouse.text = personal.purchaseHouse
        details_other_haveCar.text = personal.haveCar
        details_other_house_address.text = personal.houseAddress
        details_other_car_address.text = personal.licensePlateAddress
        // Runs after the house and car answers are set so that the address rows match the loaded
        // answers.
        checkHouseCar()
    }

    /**
     * Returns 0 for a birth date later than now. Otherwise it takes the difference in calendar
     * years and adds one when today's day of year is past the birth day of year; for example, a
     * 30-year difference with today at day 200 and birth at day 100 gives 31.
     */
    private fun calcAge(birth: Date): Int {
        val now = Calendar.getInstance()
        now.time = Date()
        val b = Calendar.getInstance()
        b.time = birth
        if (b.after(now)) {
            return 0
        }
        var age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR)
        if (now.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR)) {
            age++
        }
        return age
    }

    /**
     * The three selected indexes go into nested lists, so C.c[i] must list the cities of province
     * C.p[i], and C.t[i][j] the areas of C.c[i][j]. Any type other than "currentCity" or
     * "houseCity" updates only the label and returns before uploading.
     */
    private fun showPCT(type: String, input: TextView) {
        val pvOptions = OptionsPickerBuilder(
            this@DataDetailsActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                input.text =
                    "${C.p[options1].addName} , ${
                        C.c[options1][options2].addName
                    } ,${
                        C.t[options1][options2][options3].addName
                    }"
                input.setTextColor(resources.getColor(R.color.color_333333))
                when (type) {
                    "currentCity" -> {
                        personalResp?.curProvince = C.p[options1].addName
                        personalResp?.curCity =
                            C.c[options1][options2].addName
                        personalResp?.curArea =
                            C.t[options1][options2][options3].addName
                    }
                    "houseCity" -> {
                        personalResp?.houseAddress =
                            "${C.p[options1].addName} , ${
                                C.c[options1][options2].addName
                            } ,${
                                C.t[options1][options2][options3].addName
                            }"
                    }
                    else -> return@OnOptionsSelectListener
                }
                // Sends the whole profile, not just the changed fields.
                presenter?.uploadPersonal(personalResp ?: return@OnOptionsSelectListener)
            })
            .setLineSpacingMultiplier(3f)
            .build<Any>()
        pvOptions.setPicker(C.p, C.c, C.t)
        pvOptions.show()
    }

    /**
     * Two-level version of the same picker: it fills originProvince and originCity, and options3
     * is ignored.
     */
    private fun showProvinceCitySelect(input: TextView) {
        val pvOptions = OptionsPickerBuilder(
            this@DataDetailsActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                input.text =
                    "${C.p[options1].addName} , ${
                        C.c[options1][options2].addName
                    } "
                input.setTextColor(resources.getColor(R.color.color_333333))
                personalResp?.originProvince = C.p[options1].addName
                personalResp?.originCity =
                    C.c[options1][options2].addName

                presenter?.uploadPersonal(personalResp ?: return@OnOptionsSelectListener)

            })
            .setLineSpacingMultiplier(3f)
            .setLineSpacingMultiplier(3f)
            .build<Any>()
        pvOptions.setPicker(C.p, C.c)
        pvOptions.show()
    }

    /**
     * The first level is C.province and the second is C.provinceCar[i]; the stored value has the
     * form "province , code", matching the label.
     */
    private fun showProvinceCarSelect(input: TextView) {
        val pvOptions = OptionsPickerBuilder(
            this@DataDetailsActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                input.text =
                    "${C.province[options1].province} ," +
                            " ${C.provinceCar[options1][options2].code}"
                personalResp?.licensePlateAddress =
                    "${C.province[options1].province}" +
                            " , ${C.provinceCar[options1][options2].code}"
                presenter?.uploadPersonal(personalResp ?: return@OnOptionsSelectListener)

            })
            .setLineSpacingMultiplier(3f)
            .setLineSpacingMultiplier(3f)
            .build<Any>()
        pvOptions.setPicker(C.province, C.provinceCar)
        pvOptions.show()
    }

    /**
     * The listener is defined first, and the when at the end asks C for the list that matches the
     * type. The picker is built only inside success, so nothing appears until that list is
     * delivered.
     */
    private fun showConstantSelect(input: TextView, type: String) {
        val listener = object : C.ConstantListener {
            override fun success(constant: List<ConstantBean>) {
                when (type) {
                    "gender" -> {
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text = "${constant[options1].pickerViewText}"
                                // Unlike the other cases, gender stores the entry's id; loadData
                                // turns that number back into text.
                                personalResp?.gender = constant[options1].id
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(constant)
                        optionsPickerView.show()
                    }
                    "jobType" -> {
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text = "${constant[options1].pickerViewText}"
                                // Job and job nature store the entry's display text directly.
                                personalResp?.job = constant[options1].pickerViewText
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(constant)
                        optionsPickerView.show()
                    }
                    "jobNature" -> {
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text = "${constant[options1].pickerViewText}"
                                personalResp?.jobNature = constant[options1].pickerViewText
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(constant)
                        optionsPickerView.show()
                    }
                    "income" -> {
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text = "${constant[options1].pickerViewText}万元"
                                // Each entry's text is expected to have the form min-max; for
                                // example "10-20" is stored as minAnnualIncome "10" and
                                // maxAnnualIncome "20".
                                personalResp?.minAnnualIncome =
                                    constant[options1].pickerViewText.split("-")[0]
                                personalResp?.maxAnnualIncome =
                                    constant[options1].pickerViewText.split("-")[1]
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(constant)
                        optionsPickerView.show()
                    }
                    "weight", "age", "height" -> {
                        // The first two entries are the range bounds, in either order; for example
                        // "200" and "150" give the 51 values 150..200. With fewer than two entries
                        // no picker opens.
                        if (constant.size < 2) return
                        val min = constant[0].pickerViewText.toInt()
                        val max = constant[1].pickerViewText.toInt()
                        val range: List<Int> = (minOf(min, max)..maxOf(min, max)).toList()
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                when (type) {
                                    "age" -> {
                                        input.text = "${range[options1]}岁"
                                        // Age is stored as the number itself, while height and
                                        // weight below are stored as strings.
                                        personalResp?.age = range[options1]
                                    }
                                    "height" -> {
                                        input.text = "${range[options1]}cm"
                                        personalResp?.height = "${range[options1]}"

                                    }
                                    "weight" -> {
                                        input.text = "${range[options1]}kg"
                                        personalResp?.weight = "${range[options1]}"

                                    }
                                }
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(range)
                        optionsPickerView.show()
                    }
                    "edu" -> {
                        // The second level is each first-level entry's child list, aligned by
                        // index with constant.
                        val second: MutableList<MutableList<ConstantBean>> = mutableListOf()
                        constant.forEach {
                            second.add(it.child)
                        }
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text =
                                    "${constant[options1].pickerViewText} , ${second[options1][options2].pickerViewText}"
                                // Education is saved as the label text, for example "first ,
                                // second".
                                personalResp?.education = input.text.toString()
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)
                            .build<Any>()
                        optionsPickerView.setPicker(constant, second)
                        optionsPickerView.show()
                    }
                    "hobby" -> {
                        // Selected values are joined with commas, and a null value becomes empty;
                        // only the label changes, and the upload sends personalResp as it stands.
                        val hobbyDialog = HobbyDialog(this@DataDetailsActivity, constant).apply {
                            this.listener = object : HobbyDialog.ISelectedListener {
                                override fun hobbySelect(hobbies: List<ConstantBean>) {
                                    input.text = hobbies.joinToString(",") {
                                        it.value ?: ""
                                    }
                                    presenter?.uploadPersonal(
                                        personalResp ?: return@hobbySelect
                                    )
                                }
                            }
                        }
                        hobbyDialog.show()
                    }
                    else -> {
                        // Covers any other type: it sets the label and uploads without writing any
                        // field.
                        val optionsPickerView = OptionsPickerBuilder(
                            this@DataDetailsActivity,
                            OnOptionsSelectListener { options1, options2, options3, v ->
                                input.text = "${constant[options1].pickerViewText}"
                                presenter?.uploadPersonal(
                                    personalResp ?: return@OnOptionsSelectListener
                                )
                            })
                            .setLineSpacingMultiplier(3f)

                            .build<Any>()
                        optionsPickerView.setPicker(constant)
                        optionsPickerView.show()
                    }
                }


            }

        }
        // A type missing from this list never fetches a list, so no picker or dialog opens for it.
        when (type) {
            "jobType" -> C.getJobType(listener)
            "jobNature" -> C.getJobNature(listener)
            "gender" -> C.getGender(listener)
            "marital" -> C.getMarital(listener)
            "income" -> C.getIncome(listener)
            "weight" -> C.getWeight(listener)
            "age" -> C.getAge(listener)
            "edu" -> C.getEdu(listener)
            "height" -> C.getHeight(listener)
            "hobby" -> C.getHobby(listener)
        }
    }


    /**
     * Answering "否" clears the matching address. Both checks run whichever row was picked, so an
     * earlier "否" on the other row keeps its address empty. checkHouseCar then refreshes the rows
     * before the upload.
     */
    private fun showHave(input: TextView, type: String) {
        val pvOptions = OptionsPickerBuilder(
            this@DataDetailsActivity,
            OnOptionsSelectListener { options1, options2, options3, v ->
                input.text =
                    C.have[options1].have
                when (type) {
                    "purchaseHouse" -> {
                        personalResp?.purchaseHouse = C.have[options1].have

                    }
                    "haveCar" -> {
                        personalResp?.haveCar = C.have[options1].have
                    }
                }
                if (TextUtils.equals("否", personalResp?.purchaseHouse)) personalResp?.houseAddress =
                    ""
                if (TextUtils.equals("否", personalResp?.haveCar))
                    personalResp?.licensePlateAddress = ""
                checkHouseCar()
                presenter?.uploadPersonal(personalResp ?: return@OnOptionsSelectListener)

            })
            .setLineSpacingMultiplier(3f)
            .build<Any>()
        pvOptions.setPicker(C.have)
        pvOptions.show()
    }

    /**
     * An address row is shown only when its answer equals "是"; null or any other answer hides it.
     * Nothing changes while personalResp is null.
     */
    private fun checkHouseCar() {
        personalResp?.let {
            details_other_cl_house_address.visibility =
                if (TextUtils.equals("是", it.purchaseHouse)) View.VISIBLE else {
                    View.GONE
                }
            details_other_cl_car_address.visibility =
                if (TextUtils.equals("是", it.haveCar)) View.VISIBLE else View.GONE

        }
    }

    override fun startLoading(str: CharSequence) {
        showLoading(str, true)
    }

    override fun endLoading() {
        dismissLoading()
    }

    /**
     * Caps the total at six photos; for example, with four already present the gallery allows at
     * most two more.
     */
    override fun onAddPic() {
        selectPics(6 - picPaths.size)
    }

    /**
     * Builds the preview list from the photo URLs in grid order, so position indexes into the same
     * sequence; with no photos, no preview opens.
     */
    override fun onShowPic(position: Int) {
        val entries: MutableList<MediaEntry> = ArrayList()
        for (i in picPaths.indices) {
            val entry = MediaEntry()
            entry.type = 0
            entry.mediaLocalPath = picPaths[i].url
            entries.add(entry)
        }
        if (entries.size <= 0) {
            return
        }
        PreviewActivity.startActivity(this, entries, position, true)
    }

    /**
     * Deleting from the grid takes the same server round trip as deleting from the preview.
     */
    override fun onDeletePic(position: Int) {
        fixSelect(position)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // PreviewActivity.RESULT_DELETE carries a "pos" extra naming the photo to remove. It is
        // handled before the gallery helper sees the result.
        if (resultCode == PreviewActivity.RESULT_DELETE && data != null) {
            // Defaults to -1 when the extra is missing.
            val pos = data.getIntExtra("pos", -1)
            fixSelect(pos)
        }
        super.onActivityResult(requestCode, resultCode, data)
        SimpleRxGalleryFinal.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Does not remove the photo locally: it sends that photo's id and URL with action 3, and the
     * entry is removed only when uploadPhotoSuccess confirms. The user id is parsed to Int for the
     * request.
     */
    private fun fixSelect(pos: Int) {
        if (picPaths.size > pos) {
            val photosUpload = mutableListOf<PhotoInfo>()
            photosUpload.add(
                PhotoInfo(
                    picPaths[pos].id,
                    null,
                    picPaths[pos].url,
                    3
                )
            )
            presenter?.upload(
                PhotoResp(
                    TokenHelper.getUserId().toInt(),
                    photosUpload
                ), 3
            )
        }
        // Redraws even when pos is out of range and nothing was sent.
        dataPicAdapter.notifyDataSetChanged()
    }

    /**
     * Setting the flag keeps onResume from reloading the profile after the gallery closes, which
     * would otherwise refill picPaths through loadData.
     */
    private fun selectPics(maxSize: Int) {
        isCurrentAct = true
        RxGalleryFinalApi.openMultiSelectImage(
            this,
            maxSize,
            object : RxBusResultDisposable<ImageMultipleResultEvent>() {
                // Collects the original path of each chosen image and uploads them as one batch;
                // addPics is cleared first, so only this batch is sent.
                override fun onEvent(t: ImageMultipleResultEvent?) {
                    val mediaBeans = t?.result
                    addPics.clear()
                    for (index in mediaBeans!!.indices) {
                        Log.i(TAG, "多选图片的回调->" + mediaBeans[index].originalPath)
                        addPics.add(mediaBeans[index].originalPath)
                    }
                    presenter?.uploadPhotos(
                        addPics
                    )
                }
            }
        )
    }

    /**
     * Reused buffer for the paths of the latest gallery selection.
     */
    val addPics: MutableList<String> = mutableListOf()

    /**
     * With action 3, every entry whose URL equals the first returned imageUrl is removed; any
     * other action appends each returned photo, using its imageId and URL.
     */
    override fun uploadPhotoSuccess(photoInfos: List<PhotoInfo>, action: Int) {
        if (action == 3) {
            val iterator = picPaths.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.url == photoInfos[0].imageUrl) {
                    iterator.remove()
                }
            }
        } else {
            photoInfos.forEach {
                picPaths.add(PersonalPhoto(it.imageId!!, it.imageUrl.toString()))
            }
        }
        dataPicAdapter.notifyDataSetChanged()
        Log.e(TAG, "图片上传成功")
    }

    /**
     * Only redraws, so the grid keeps the state it had before the upload.
     */
    override fun uploadPhotoFlied(action: Int) {
        dataPicAdapter.notifyDataSetChanged()
        Log.e(TAG, "图片上传失败")
    }

    /**
     * Set in loadData from the hobby text and read only by the log line in the hobby click
     * handler.
     */
    private var curHobbies: String? = null

    companion object {
        /**
         * Needs no extras, since the profile is fetched for the current user in onResume.
         */
        fun starter(context: Context) {
            val intent = Intent(context, DataDetailsActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * On every layout pass it measures how far the visible frame's bottom sits above the root
     * height. A gap of at least a fifth of the screen counts as the keyboard: with screenH 2000
     * and bottom 1200, the gap of 800 is at least 400, so the container sits at y = 1200 minus its
     * height. A gap of 100 pins it to the bottom at 2000 minus its height.
     */
    private fun addInputListener() {
        container.viewTreeObserver.addOnGlobalLayoutListener {
            val displayRect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(displayRect)
            //获取屏幕的高度
            val screenH = window.decorView.rootView.height
            //计算软键盘占界面的高度
            val windowInputH = screenH - displayRect.bottom
            if (Math.abs(windowInputH) >= screenH / 5) {
                //将容器移动到软键盘上方刚好的高度
                container.y = (screenH - windowInputH - container.height).toFloat()
            } else {
                container.y = (screenH - container.height).toFloat()
            }
        }
    }

    fun moveAnim() {

    }
}
