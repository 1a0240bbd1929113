/*
 * Edits one text field of a user's personal profile and uploads the whole profile through the
 * presenter. The caller picks the field with a type string ("idCard", "name", "nickname" or
 * "company") and passes a PersonalResp; both go in as intent extras through the companion
 * starters. afterView reads them back, sets the title, hint and length limits, and on confirm
 * writes the edited text into that one field before calling uploadPersonal. The presenter then
 * calls uploadSuccess, which returns the text and closes the screen, or uploadFlied.
 */
package com.garlafen.durian.main.mine.personal.data.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.util.ToastUtil
import kotlinx.android.synthetic.main.activity_mine_details_input.*

class InputDataActivity : MvpActivity<DetailsOtherView, DetailsOtherPresenter>(), DetailsOtherView {
    override fun initPresenter(): DetailsOtherPresenter {
        return DetailsOtherPresenter()
    }

    override fun initView(): DetailsOtherView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_mine_details_input
    }

    // Replaced in afterView by the intent extra; the !! there throws if the extra is absent.
    private var type = "null"
    lateinit var personalInfo: PersonalResp
    override fun afterView() {
        setLightMode()
        toolbar.setNavigationIcon(R.drawable.arrow_gray)
        type = intent?.getStringExtra(PERSONAL_DETAILS_INPUT_TYPE)!!
        personalInfo = intent?.getParcelableExtra<PersonalResp>(PERSONAL_DATA_DETAILS)!!
        // A type outside these four branches leaves the field empty, with no title or hint, but
        // the confirm button still uploads the profile unchanged.
        when (type) {
            "idCard" -> {
                setTitle("身份证号")
                details_input_content.setText(personalInfo.idCard)
                details_input_content.hint = "请输入身份证信息"
            }
            "name" -> {
                setTitle("真实姓名")
                details_input_content.setText(personalInfo.name)
                // Name and nickname are capped at 12 characters by a LengthFilter, which matches
                // the 12 shown by setLimitTip.
                val fArray = arrayOfNulls<InputFilter>(1)
                fArray[0] = InputFilter.LengthFilter(12)
                details_input_content.filters = fArray
                details_input_content.hint = "请输入姓名"
            }
            "nickname" -> {
                setTitle("更改昵称")
                details_input_content.setText(personalInfo.nickName)
                details_input_content.hint = "请输入昵称"
                details_input_content_tip.visibility = View.VISIBLE
                details_input_limit.visibility = View.VISIBLE
                details_input_content.filters = arrayOf(InputFilter.LengthFilter(12))
                // Only afterTextChanged does any work; it refreshes the counter after every edit.
                details_input_content.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                       setLimitTip()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }
                })
                // Called once at once so prefilled text shows its count before any typing, e.g. a
                // 5-character nickname shows "5/12".
                setLimitTip()
            }
            "company" -> {
                setTitle("公司")
                details_input_content.setText(personalInfo.company)
                details_input_content.hint = "请输入公司信息"
            }
        }

        // Empty input stops here with a toast for every type, so no field is ever cleared through
        // this screen.
        details_input_determine.setOnClickListener {
            if (details_input_content.text.isEmpty()) {
                ToastUtil.instance.showToast("输入数值不能为空")
                return@setOnClickListener
            }
            when (type) {
                "idCard" -> {
                    // For an ID card, invalid input returns before any field is changed or
                    // uploaded.
                    val isCard = presenter?.isIdCard(details_input_content.text.toString())
                    if (isCard!!) {
                        personalInfo.idCard = details_input_content.text.toString()
                    } else {
                        ToastUtil.instance.showToast("输入的身份证不合法")
                        return@setOnClickListener
                    }

                }
                "name" -> {
                    personalInfo.name = details_input_content.text.toString()
                }
                "nickname" -> {
                    personalInfo.nickName = details_input_content.text.toString()
                }
                "company" -> {
                    personalInfo.company = details_input_content.text.toString()
                }
            }
            // The whole PersonalResp is sent, not just the edited field; the result comes back
            // through uploadSuccess or uploadFlied.
            presenter?.uploadPersonal(personalInfo)
        }
    }

    private fun setLimitTip() {
        details_input_limit.text = "${details_input_content.text.length}/12"
    }

    companion object {
        /**
         * Used both as the request code in starterForResult and as the result code in
         * uploadSuccess.
         */
        val RESULT = 291

        val PERSONAL_DATA_DETAILS = "personal_data_details"

        val PERSONAL_DETAILS_INPUT_TYPE = "personal_details_input_type"
        /**
         * Starts the screen without asking for a result, so uploadSuccess's result goes unread.
         */
        fun starter(
            context: Context,
            personalInfo: PersonalResp,
            type: String,
        ) {
            val intent = Intent(context, InputDataActivity::class.java)
            intent.putExtra(PERSONAL_DATA_DETAILS, personalInfo)
            intent.putExtra(PERSONAL_DETAILS_INPUT_TYPE, type)
            context.startActivity(intent)
        }

        /**
         * Needs an Activity so the caller's onActivityResult receives the edited text with request
         * code RESULT.
         */
        fun starterForResult(
            context: Activity,
            personalInfo: PersonalResp,
            type: String,
        ) {
            val intent = Intent(context, InputDataActivity::class.java)
            intent.putExtra(PERSONAL_DATA_DETAILS, personalInfo)
            intent.putExtra(PERSONAL_DETAILS_INPUT_TYPE, type)
            context.startActivityForResult(intent, RESULT)
        }
    }

    // The text is returned under the key "company" for every type, with RESULT as the result code.
    override fun uploadSuccess() {
        val intent = Intent()
        intent.putExtra("company", details_input_content.text.toString())
        setResult(RESULT, intent)
        finish()
    }

    // Only logs; the screen stays open so the user can confirm again.
    override fun uploadFlied() {
        Log.e("ssss", "uploadFlied")
    }
}
