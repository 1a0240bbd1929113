/*
 * Shows a profile's "other" details and lets the user change each one with a picker or an input
 * screen, sending every change through the presenter. The profile arrives as a Parcelable extra
 * and is stored in personalInfo by afterView. Each row's click opens a picker, and the selection
 * writes both the row's TextView and the matching personalInfo field before uploadPersonal is
 * called with the whole object. Lists for showConstantSelect arrive asynchronously from C through
 * a ConstantListener, while showHave reads C.getHave() directly. Company edits go to
 * InputDataActivity and come back through onActivityResult.
 */
package com.garlafen.durian.main.mine.personal.data.other

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.bean.Have
import com.garlafen.durian.main.mine.bean.PersonalResp
import kotlin.math.max
import kotlin.math.min

class DetailsOtherActivity : MvpActivity<DetailsOtherView, DetailsOtherPresenter>(), DetailsOtherView {

    companion object{
        /**
         * Extra key that starter writes the profile under and afterView reads it back from.
         */
        const val PERSONAL_DATA_DETAILS = "personal_data_details"

        fun starter(context: Context, personalInfo: PersonalResp) {
            context.startActivity(Intent(context, DetailsOtherActivity::class.java).apply {
                this.putExtra(PERSONAL_DATA_DETAILS, personalInfo)
            })
        }
    }

    /**
     * Assigned in afterView. Every picker callback and onActivityResult read and change this one
     * instance, so none of them may run before afterView.
     */
    lateinit var personalInfo: PersonalResp

    override fun initPresenter(): DetailsOtherPresenter {
        return DetailsOtherPresenter()
    }

    override fun initView(): DetailsOtherView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_mine_details_other
    }

    @SuppressLint("SetTextI18n")
    override fun afterView() {
        setLightMode()

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.arrow_gray)

        // The extra is force-unwrapped, so opening this screen without the extra that starter adds
        // throws. A value of "0" for height or weight and a maxAnnualIncome of "0.00" show blank;
        // otherwise min 5 and max 10 show as "5-10万元".
        intent?.getParcelableExtra<PersonalResp>(PERSONAL_DATA_DETAILS)!!.apply {
            this@DetailsOtherActivity.personalInfo = this
            //身高
            findViewById<TextView>(R.id.details_other_height).text = if(height=="0") "" else "$height" + "cm"
            //现体重
            findViewById<TextView>(R.id.details_other_weight).text = if(weight=="0") "" else "$weight" + "kg"
            //年收入
            findViewById<TextView>(R.id.details_other_annualIncome).text = if(maxAnnualIncome=="0.00") "" else minAnnualIncome+"-"+maxAnnualIncome+"万元"
            //学历
            findViewById<TextView>(R.id.details_other_education).text = education
            //行业Constant
            findViewById<TextView>(R.id.details_other_job).text = job
            //职业性质Constant
            findViewById<TextView>(R.id.details_other_jobNature).text = jobNature
            //公司
            findViewById<TextView>(R.id.details_other_company).text = company
            //购房
            findViewById<TextView>(R.id.details_other_purchaseHouse).text = purchaseHouse
            //车
            findViewById<TextView>(R.id.details_other_haveCar).text = haveCar
        }

        //选择身高
        findViewById<ConstraintLayout>(R.id.details_other_cl_height).setOnClickListener {
            // Height and weight use the numeric range picker in showConstantSelect.
            showConstantSelect(findViewById(R.id.details_other_height), "height")
        }
        //选择体重
        findViewById<ConstraintLayout>(R.id.details_other_cl_weight).setOnClickListener {
            showConstantSelect(findViewById(R.id.details_other_weight), "weight")
        }
        //选择年收入
        findViewById<ConstraintLayout>(R.id.details_other_cl_annualIncome).setOnClickListener {
            // Income uses the single-column picker, which splits the chosen text on "-".
            showConstantSelect(findViewById(R.id.details_other_annualIncome), "income")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_education).setOnClickListener {
            showConstantSelect(findViewById(R.id.details_other_education), "edu")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_job).setOnClickListener {
            showConstantSelect(findViewById(R.id.details_other_job), "jobType")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_jobNature).setOnClickListener {
            showConstantSelect(findViewById(R.id.details_other_jobNature), "jobNature")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_purchaseHouse).setOnClickListener {
            // Both house and car rows share the yes/no style list from C.getHave().
            showHave(findViewById(R.id.details_other_purchaseHouse), "purchaseHouse")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_haveCar).setOnClickListener {
            showHave(findViewById(R.id.details_other_haveCar), "haveCar")
        }
        findViewById<ConstraintLayout>(R.id.details_other_cl_company).setOnClickListener {
            // Company is typed on another screen under the "company" key; the result lands in
            // onActivityResult.
            InputDataActivity.starterForResult(this@DetailsOtherActivity, personalInfo, "company")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode is matched. The returned company updates the row and personalInfo, and
        // no upload is made here.
        if (resultCode == InputDataActivity.RESULT && data != null){
            val company = data.getStringExtra("company")
            findViewById<TextView>(R.id.details_other_company).text = company
            personalInfo.company = company
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both upload outcomes leave the screen as is, since the text was already changed when the
     * option was picked.
     */
    override fun uploadSuccess() {

    }

    override fun uploadFlied() {

    }

    /**
     * The type string chooses both which C list is fetched (see the when at the end) and which
     * picker layout the listener builds once the list arrives.
     */
    private fun showConstantSelect(input:TextView, type:String){
        val listener = object : C.ConstantListener{
            override fun success(constant: List<ConstantBean>) {
                when(type){
                    "height","weight","age" -> {
                        //身高 体重 年龄 输入弹窗
                        if (constant.size >= 2) {
                            // The first two entries are parsed as integer bounds. For example,
                            // "150" and "200" give the range 150..200 with 51 options, and min/max
                            // make their order irrelevant. Text that is not numeric throws, and
                            // fewer than two entries open no picker.
                            val firstNum:Int = constant[0].pickerViewText.toInt()
                            val secondNum:Int = constant[1].pickerViewText.toInt()
                            val start = min(firstNum, secondNum)
                            val end = max(firstNum, secondNum)
                            val range = start.rangeTo(end).toList()
                            val pickerView: OptionsPickerView<Any> = OptionsPickerBuilder(this@DetailsOtherActivity,
                                object : OnOptionsSelectListener{
                                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                                        when(type){
                                            "height" ->{
                                                // options1 indexes range, so index 20 in 150..200
                                                // shows "170cm" and stores "170".
                                                input.text = "${range[options1]}cm"
                                                personalInfo.height = range[options1].toString()
                                            }
                                            "weight" ->{
                                                input.text = "${range[options1]}kg"
                                                personalInfo.weight = range[options1].toString()
                                            }
                                            "age" -> {
                                                input.text = "${range[options1]}岁"
                                                // Age is stored as an Int, while height and weight
                                                // are stored as strings.
                                                personalInfo.age = range[options1]
                                            }
                                        }
                                        // The whole profile is uploaded after each pick, not just
                                        // the changed field.
                                        presenter?.uploadPersonal(personalInfo)
                                    }

                                })
                                .setLineSpacingMultiplier(3f)
                                .build<Any>()
                            pickerView.setPicker(range)
                            pickerView.show()
                        }
                    }
                    "edu" -> {
                        //学历
                        val second:MutableList<List<ConstantBean>> = arrayListOf()
                        // second[i] holds the children of constant[i], so the second column
                        // follows the first column's index.
                        constant.forEach {
                            second.add(it.child)
                        }
                        val pickerView: OptionsPickerView<ConstantBean> = OptionsPickerBuilder(this@DetailsOtherActivity,
                            object : OnOptionsSelectListener{
                                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                                    // A parent "A" with child "B" shows and stores "A , B".
                                    input.text = "${constant[options1].pickerViewText} , ${second[options1][options2].pickerViewText}"
                                    personalInfo.education = "${constant[options1].pickerViewText} , ${second[options1][options2].pickerViewText}"
                                    presenter?.uploadPersonal(personalInfo)
                                }

                            })
                            .setLineSpacingMultiplier(3f)
                            .build<ConstantBean>()
                        // Two-level linked picker: changing the first column swaps in that
                        // parent's child list.
                        pickerView.setPicker(constant, second)
                        pickerView.show()
                    }
                    else -> {
                        //单列选择
                        val pickerView: OptionsPickerView<ConstantBean> = OptionsPickerBuilder(this@DetailsOtherActivity,
                            object : OnOptionsSelectListener{
                                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                                    when(type) {
                                        "jobType" -> {
                                            input.text = constant[options1].pickerViewText
                                            personalInfo.job = constant[options1].pickerViewText
                                        }
                                        "jobNature" -> {
                                            input.text = constant[options1].pickerViewText
                                            personalInfo.jobNature = constant[options1].pickerViewText
                                        }
                                        "income" -> {
                                            input.text = "${constant[options1].pickerViewText}万元"
                                            val income = constant[options1].pickerViewText
                                            // The income text must contain "-". For example,
                                            // "5-10" gives min "5" and max "10"; text without a
                                            // dash throws on index [1].
                                            personalInfo.minAnnualIncome = income.split("-")[0]
                                            personalInfo.maxAnnualIncome = income.split("-")[1]
                                        }
                                        else -> {
                                            // Any other type only updates the text; personalInfo
                                            // is unchanged but still uploaded.
                                            input.text = constant[options1].pickerViewText
                                        }
                                    }
                                    presenter?.uploadPersonal(personalInfo)
                                }

                            })
                            .setLineSpacingMultiplier(3f)
                            .build<ConstantBean>()
                        pickerView.setPicker(constant)
                        pickerView.show()
                    }
                }
            }

        }
        // A type not listed here fetches nothing, so no picker opens.
        when(type){
            "jobType" -> C.getJobType(listener)
            "height" -> C.getHeight(listener)
            "income" -> C.getIncome(listener)
            "weight" -> C.getWeight(listener)
            "age" -> C.getAge(listener)
            "edu" -> C.getEdu(listener)
            "marital" -> C.getMarital(listener)
            "jobNature" -> C.getJobNature(listener)
        }
    }

    /**
     * Builds a single-column picker over C.getHave() and writes the chosen entry's have text into
     * purchaseHouse or haveCar.
     */
    private fun showHave(input: TextView, type: String){
        //选择购房车
        val pickerView: OptionsPickerView<Have> = OptionsPickerBuilder(this,
            object : OnOptionsSelectListener{
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    // The index is resolved against a fresh C.getHave() call, so it relies on that
                    // list having the same order as the one passed to setPicker.
                    input.text = C.getHave()[options1].have

                    when(type){
                        "purchaseHouse" -> {
                            personalInfo.purchaseHouse = C.getHave()[options1].have
                        }
                        "haveCar" -> {
                            personalInfo.haveCar = C.getHave()[options1].have
                        }
                    }


                    // Uploaded even if type matches neither branch, in which case only the text
                    // has changed.
                    presenter?.uploadPersonal(personalInfo)
                }

            })
            .setLineSpacingMultiplier(3f)
            .build<Have>()
        pickerView.setPicker(C.getHave())
        pickerView.show()
    }

}
