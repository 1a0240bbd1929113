/*
 * Lets the user edit a partner-selection target and submit it. On view creation each field's
 * TextView gets a click handler that loads option data through C and opens a wheel picker. The
 * MateInfoBean given to fillMate is the shared state: every pick writes both the TextView label
 * and the matching bean field. Min/max pickers read the opposite bound from that bean to narrow
 * their range. The next button runs check(), which needs a stored bean and non-empty labels before
 * handing the bean to presenter.uploadTarget.
 */
package com.garlafen.durian.main.love.speed.target

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.bean.ProvinceCityTown
import com.garlafen.durian.main.love.bean.MateInfoBean
import com.garlafen.durian.main.love.speed.pair.PairFragment
import com.garlafen.durian.util.ToastUtil

class MyTargetFragment : MvpFragment<MyTargetView, MyTargetPresenter>(), MyTargetView {
    /**
     * Stays null until fillMate runs. Until then, picker selections update only the labels,
     * because every bean write goes through ?. and is dropped, and check() refuses to submit.
     */
    var mateInfoBean: MateInfoBean? = null

    override fun initPresenter(): MyTargetPresenter = MyTargetPresenter()

    override fun initView(): MyTargetView = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_speed_target, container, false)

    /**
     * Click handlers are attached before the saved target is requested, so a pick made before
     * fillMate changes only the label.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setTitle("填写择偶标准")
        // The location picker is handled separately by showNoLimitPC. Every other field goes
        // through showConSelect with a type key that selects both the C loader and how the result
        // is applied.
        requireView().findViewById<TextView>(R.id.target_nowprovince_city).setOnClickListener {
            showNoLimitPC(requireView().findViewById(R.id.target_nowprovince_city))
        }

        requireView().findViewById<TextView>(R.id.target_Age_mini).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Age_mini), "age")
        }
        requireView().findViewById<TextView>(R.id.target_Age_max).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Age_max), "age")
        }

        requireView().findViewById<TextView>(R.id.target_Height_mini).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Height_mini), "height")
        }
        requireView().findViewById<TextView>(R.id.target_Height_max).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Height_max), "height")
        }

        requireView().findViewById<TextView>(R.id.target_Wight_mini).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Wight_mini), "weight")
        }
        requireView().findViewById<TextView>(R.id.target_Wight_max).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Wight_max), "weight")
        }

        requireView().findViewById<TextView>(R.id.target_Ymoney).setOnClickListener {
            showConSelect(requireView().findViewById(R.id.target_Ymoney), "limitIncome")
        }

        // fillMate is the only method here that assigns mateInfoBean. Until it runs, every bean
        // write in the pickers is lost.
        presenter?.getMyTarget()


        requireView().findViewById<TextView>(R.id.speed_target_next).setOnClickListener { check() }

    }

    /**
     * Validation reads the visible labels, not the bean fields. A "不限" label is non-empty and
     * passes, while a blank label, which fillMate shows for an unset age, height or weight bound,
     * blocks the upload.
     */
    private fun check() {
        val mateInfo = mateInfoBean
        if (mateInfo == null) {
            ToastUtil.instance.showToast("参数错误，请退出重试")
            return
        }
        if (mateInfo != null) {
            if (requireView().findViewById<TextView>(R.id.target_Age_mini).text.isEmpty() || requireView().findViewById<TextView>(R.id.target_Age_max).text.isEmpty()) {
                ToastUtil.instance.showToast("请选择年龄段")
                return
            }
            if (requireView().findViewById<TextView>(R.id.target_Height_mini).text.isEmpty() || requireView().findViewById<TextView>(R.id.target_Height_max).text.isEmpty()) {
                ToastUtil.instance.showToast("请选择身高范围")
                return
            }
            if (requireView().findViewById<TextView>(R.id.target_Wight_mini).text.isEmpty() || requireView().findViewById<TextView>(R.id.target_Wight_max).text.isEmpty()) {
                ToastUtil.instance.showToast("请选择体重范围")
                return
            }
            if (requireView().findViewById<TextView>(R.id.target_Ymoney).text.isEmpty()) {
                ToastUtil.instance.showToast("请选择收入范围")
                return
            }
            presenter?.uploadTarget(mateInfo)
        }
    }

    /**
     * C.noLimitP and C.noLimitC are used as parallel lists: the cities for province index i sit at
     * C.noLimitC[i], so options2 is only meaningful together with options1.
     */
    private fun showNoLimitPC(tv: TextView) {
        OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, options2, option3, v ->
            if (C.noLimitP.get(options1).addName == "不限") {
                // Picking the "不限" province clears province, city and area in the bean. A real
                // province sets province and city but leaves curArea as it was.
                tv.text = "不限"
                mateInfoBean?.curProvince = ""
                mateInfoBean?.curCity = ""
                mateInfoBean?.curArea = ""
            } else {
                tv.text = C.noLimitP.get(options1).addName + " , " + C.noLimitC.get(options1).get(options2).addName
                mateInfoBean?.curProvince = C.noLimitP.get(options1).addName
                mateInfoBean?.curCity = C.noLimitC.get(options1).get(options2).addName
            }


        }).setLineSpacingMultiplier(3f).build<ProvinceCityTown>().let {
            it.setPicker(C.noLimitP, C.noLimitC)
            it.show()
        }
    }

    // The lower bound of a "max" picker may not go below the chosen minimum.
    fun checkStart(tv: TextView, start: Int): Int {
        // Views are matched by comparing against freshly looked-up widgets. Only the three max
        // fields change start; any other view returns start unchanged.
        if (tv == requireView().findViewById<TextView>(R.id.target_Height_max)) {
            // If mateInfoBean is null, apply is skipped and execution falls through to the final
            // return start.
            mateInfoBean?.apply {
                val mixHeight = mixHeight
                // An empty or non-numeric minimum, such as the "" stored for "不限", leaves start
                // alone, since toInt would throw on it. For example, with start 140 and mixHeight
                // "165", the max picker begins at 165.
                return if (mixHeight != null && mixHeight.isNotEmpty() && TextUtils.isDigitsOnly(mixHeight)) {
                    start.coerceAtLeast(mixHeight.toInt())
                } else {
                    start
                }
            }
        } else if (tv == requireView().findViewById<TextView>(R.id.target_Wight_max)) {
            mateInfoBean?.apply {
                val mixWeight = mixWeight
                return if (mixWeight != null && mixWeight.isNotEmpty() && TextUtils.isDigitsOnly(mixWeight)) {
                    start.coerceAtLeast(mixWeight.toInt())
                } else {
                    start
                }
            }
        } else if (tv == requireView().findViewById<TextView>(R.id.target_Age_max)) {
            mateInfoBean?.apply {
                // mixAge is an Int with no guard. An unset 0 leaves any non-negative start
                // unchanged.
                return start.coerceAtLeast(mixAge)
            }
        }
        return start
    }

    // The upper bound of a "min" picker may not go above the chosen maximum.
    fun checkEnd(tv: TextView, end: Int): Int {

        // This mirrors checkStart for the three min fields. The stored maximum caps end, so a min
        // picker never offers values above the chosen max.
        if (tv == requireView().findViewById<TextView>(R.id.target_Height_mini)) {
            mateInfoBean?.apply {
                val maxHeight = maxHeight
                // For example, with end 220 and maxHeight "180", this returns 180. An empty or
                // non-digit maxHeight returns end unchanged.
                return if (maxHeight != null && maxHeight.isNotEmpty() && TextUtils.isDigitsOnly(maxHeight)) {
                    maxHeight.toInt().coerceAtMost(end)
                } else {
                    end
                }
            }
        } else if (tv == requireView().findViewById<TextView>(R.id.target_Wight_mini)) {
            mateInfoBean?.apply {
                val maxWeight = maxWeight
                return if (maxWeight != null && maxWeight.isNotEmpty() && TextUtils.isDigitsOnly(maxWeight)) {
                    maxWeight.toInt().coerceAtMost(end)
                } else {
                    end
                }
            }
        } else if (tv == requireView().findViewById<TextView>(R.id.target_Age_mini)) {
            mateInfoBean?.apply {
                // A maxAge of 0 counts as unset here, matching fillMate, which shows a blank label
                // for 0.
                return if (maxAge == 0) end else maxAge.coerceAtMost(end)
            }
        }
        return end
    }

    /**
     * Runs after a picker selects "不限". If either side of height or weight shows "不限", both labels
     * become "不限" and both bean bounds are cleared, so a range is never half-limited. Age is not
     * covered.
     */
    fun checkNoLimit() {
        val tv1 = requireView().findViewById<TextView>(R.id.target_Height_mini)
        val tv2 = requireView().findViewById<TextView>(R.id.target_Height_max)
        if (tv1.text.contains("不限") || tv2.text.contains("不限")) {
            tv1.text = "不限"
            tv2.text = "不限"
            mateInfoBean?.maxHeight = ""
            mateInfoBean?.mixHeight = ""
        }
        val tv3 = requireView().findViewById<TextView>(R.id.target_Wight_mini)
        val tv4 = requireView().findViewById<TextView>(R.id.target_Wight_max)
        if (tv3.text.contains("不限") || tv4.text.contains("不限")) {
            tv3.text = "不限"
            tv4.text = "不限"

            mateInfoBean?.maxWeight = ""
            mateInfoBean?.mixWeight = ""
        }

    }

    /**
     * The picker is built inside the listener, so it opens only when C delivers the constant list.
     * If the type key matches no loader in the final when, nothing happens at all.
     */
    private fun showConSelect(tv: TextView, type: String) {
        val listener = object : C.ConstantListener {
            override fun success(constant: List<ConstantBean>) {
                when (type) {
                    "edu" -> {
                        // Education is a two-column picker. Column two for entry i is that entry's
                        // child list, so options2 indexes options1Items2[options1].
                        val options1Items2 = java.util.ArrayList<List<ConstantBean>>()
                        for (constantBean in constant) {
                            // Each entry's child list becomes the second column for that entry.
                            options1Items2.add(constantBean.child)
                        }
                        OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, options2, option3, v ->
                            tv.text = constant.get(options1).pickerViewText + " , " + options1Items2.get(options1).get(options2).pickerViewText
                            mateInfoBean?.education = constant.get(options1).pickerViewText
                            mateInfoBean?.subEducation = options1Items2.get(options1).get(options2).pickerViewText


                        }).setLineSpacingMultiplier(3f).build<ConstantBean>().let {
                            it.setPicker(constant, options1Items2)
                            it.show()
                        }

                    }

                    "noLimitHeight", "noLimitWeight", "noLimitAge", "age", "height", "weight" -> {
                        // For numeric types, only the first two entries of constant are used,
                        // parsed as the range start and end. With fewer than two entries, no
                        // picker is shown, and a non-numeric entry makes toInt throw.
                        if (constant.size >= 2) {
                            val start = constant[0].pickerViewText.toInt()
                            var end = constant[1].pickerViewText.toInt()
                            val n1: Int
                            val n2: Int
                            // Min views get their end capped by checkEnd, and max views get their
                            // start raised by checkStart. Any other view uses the raw range.
                            if (tv == requireView().findViewById<TextView>(R.id.target_Height_mini) || tv == requireView().findViewById<TextView>(R.id.target_Wight_mini) || tv == requireView().findViewById<TextView>(R.id.target_Age_mini)) {
                                end = checkEnd(tv, end)
                                n1 = start
                                n2 = end
                            } else if (tv == requireView().findViewById<TextView>(R.id.target_Height_max) || tv == requireView().findViewById<TextView>(R.id.target_Wight_max) || tv == requireView().findViewById<TextView>(R.id.target_Age_max)) {
                                n1 = checkStart(tv, start)
                                n2 = end
                            } else {
                                n1 = start
                                n2 = end
                            }
                            // min/max keep the range ascending even if a stored bound crosses the
                            // loaded one. For example, if start 150 and end 200 are capped to 180,
                            // the list is "150".."180"; if the cap were 140, it would be
                            // "140".."150".
                            val options = (Math.min(n1, n2)..Math.max(n1, n2)).map { "$it" }.toMutableList()
                            if (Regex("noLimitHeight|noLimitWeight").containsMatchIn(type)) {
                                // Only the noLimitHeight and noLimitWeight lists get the "不限"
                                // entry, at index 0, so options1 still indexes options
                                // directly.
                                options.add(0, "不限")
                            }
                            // s is the value stored in the bean: "" for "不限", otherwise the
                            // selected number as text. The label always shows the raw option plus
                            // a unit.
                            OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, option2, option3, v ->
                                val s = if (options[options1] == "不限") {
                                    ""
                                } else {
                                    options[options1]

                                }
                                when (type) {
                                    "height","noLimitHeight" -> {
                                        // Picking "不限" here briefly shows "不限cm"; checkNoLimit
                                        // below then resets both height labels to plain "不限".
                                        tv.text = options[options1] + "cm"
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Height_max)) {
                                            mateInfoBean?.maxHeight = s
                                        }
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Height_mini)) {
                                            mateInfoBean?.mixHeight = s
                                        }
                                    }

                                    "weight", "noLimitWeight" -> {
                                        tv.text = options[options1] + "kg"
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Wight_max)) {
                                            mateInfoBean?.maxWeight = s
                                        }
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Wight_mini)) {
                                            mateInfoBean?.mixWeight = s
                                        }

                                    }
                                    "age" -> {
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Age_max)) {
                                            // Age bounds are stored as Int, so s must be numeric
                                            // here. Only the noLimitHeight and noLimitWeight lists
                                            // carry "不限".
                                            mateInfoBean?.maxAge = s.toInt()
                                        }
                                        if (tv == requireView().findViewById<TextView>(R.id.target_Age_mini)) {
                                            mateInfoBean?.mixAge = s.toInt()
                                        }
                                        tv.text = options[options1] + "岁"

                                    }
                                }
                                // This runs after the type-specific write, so checkNoLimit
                                // overwrites the unit-suffixed label and clears both bounds of the
                                // pair.
                                if (options[options1] == "不限") {
                                    checkNoLimit()
                                }
                            }).setLineSpacingMultiplier(3f).build<String>().let {
                                it.setPicker(options)
                                it.show()
                            }
                        }

                    }
                    else -> {
                        // Every other type is a single-column picker over constant itself, with
                        // options1 indexing it directly.
                        OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, option2, option3, v ->
                            when (type) {
                                "income" -> {
                                    tv.text = constant.get(options1).pickerViewText + "万元"
                                    if (constant.get(options1).pickerViewText.contains("-")) {
                                        // A ranged entry is split on "-". For example, "10-20"
                                        // stores min "10" and max "20". An entry without "-"
                                        // stores the whole text as the minimum and "无穷大" as the
                                        // maximum.
                                        mateInfoBean?.minAnnualIncome = constant.get(options1).pickerViewText.split("-")[0]
                                        mateInfoBean?.maxAnnualIncome = constant.get(options1).pickerViewText.split("-")[1]
                                    } else {
                                        mateInfoBean?.minAnnualIncome = constant.get(options1).pickerViewText
                                        mateInfoBean?.maxAnnualIncome = "无穷大"
                                    }
                                }
                                "limitIncome" -> {
                                    // limitIncome only ever sets minAnnualIncome. "不限" clears it,
                                    // and a range such as "10-20" keeps just "10".
                                    if (constant.get(options1).pickerViewText == "不限") {
                                        tv.text = constant.get(options1).pickerViewText
                                        mateInfoBean?.minAnnualIncome = ""
                                    } else {
                                        tv.text = constant.get(options1).pickerViewText + "万元"
                                        if (constant.get(options1).pickerViewText.contains("-")) {
                                            mateInfoBean?.minAnnualIncome = constant.get(options1).pickerViewText.split("-")[0]
                                        } else {
                                            mateInfoBean?.minAnnualIncome = constant.get(options1).pickerViewText
                                        }
                                    }

                                }
                                else -> {
                                    // For these remaining types, only the label changes; no bean
                                    // field is written.
                                    tv.text = constant.get(options1).pickerViewText
                                }
                            }

                        }).setLineSpacingMultiplier(3f).build<ConstantBean>().let {
                            it.setPicker(constant)
                            it.show()
                        }

                    }

                }

            }
        }
        // Each key maps to one C loader. The same key then selects the branch inside the
        // listener's success method.
        when (type) {
            "edu" -> C.getEdu(listener)
            "age" -> C.getAge(listener)
            "height" -> C.getHeight(listener)
            "income" -> C.getIncome(listener)
            "weight" -> C.getWeight(listener)
            "limitIncome" -> C.getNoLimitIncome(listener)
            "hobby" -> C.getHobby(listener)
            "jobType" -> C.getJobType(listener)
            "jobNature" -> C.getJobNature(listener)
            "marital" -> C.getMarital(listener)
            "noLimitAge" -> C.getNoLimitAge(listener)
            "noLimitWeight" -> C.getNoLimitWeight(listener)
            "noLimitHeight" -> C.getNoLimitHeight(listener)
        }
    }


    /**
     * Stores the bean that every later picker writes into, then rebuilds all labels from it. Unset
     * age, height and weight bounds (0 or "") become blank labels, which check() rejects, while an
     * empty income becomes "不限", which check() accepts.
     */
    override fun fillMate(mateInfo: MateInfoBean) {
        mateInfoBean = mateInfo
        val tv1 = requireView().findViewById<TextView>(R.id.target_nowprovince_city)
        // Location shows "不限" unless both province and city are set. Removing ",不限" turns "P,不限"
        // into just "P".
        tv1.text = if (mateInfo.curProvince.isNotEmpty() && mateInfo.curCity.isNotEmpty()) {
            (mateInfo.curProvince + "," + mateInfo.curCity).replace(",不限", "")
        } else {
            "不限"
        }

        requireView().findViewById<TextView>(R.id.target_Age_mini).text = if (mateInfo.mixAge == 0) {
            ""
        } else {
            "${mateInfo.mixAge}岁"

        }
        requireView().findViewById<TextView>(R.id.target_Age_max).text = if (mateInfo.maxAge == 0) {
            ""
        } else {
            "${mateInfo.maxAge}岁"

        }
        requireView().findViewById<TextView>(R.id.target_Height_mini).text = if (mateInfo.mixHeight.isEmpty()) {
            ""
        } else {
            "${mateInfo.mixHeight}cm"
        }
        requireView().findViewById<TextView>(R.id.target_Height_max).text = if (mateInfo.maxHeight.isEmpty()) {
            ""
        } else {
            "${mateInfo.maxHeight}cm"
        }

        requireView().findViewById<TextView>(R.id.target_Wight_mini).text = if (mateInfo.mixWeight.isEmpty()) {
            ""
        } else {
            "${mateInfo.mixWeight}kg"

        }
        requireView().findViewById<TextView>(R.id.target_Wight_max).text = if (mateInfo.maxWeight.isEmpty()) {
            ""
        } else {
            "${mateInfo.maxWeight}kg"

        }
        requireView().findViewById<TextView>(R.id.target_Ymoney).text = if (mateInfo.minAnnualIncome.isEmpty()) {
            "不限"
        } else {
            "${mateInfo.minAnnualIncome}万元"
        }

    }

    /**
     * When loading the target fails, the fragment asks its host to go back rather than show an
     * empty form.
     */
    override fun getMateError() {
        listener?.fragmentBackPress(false)
    }

    /**
     * Moves on to the pairing screen by adding a PairFragment.
     */
    override fun next() {
        addFragment(PairFragment())
    }


}
