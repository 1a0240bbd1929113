/*
 * Lets the user pick a marital status from a list of constants and uploads the choice as part of
 * the personal profile. The profile comes in as a Parcelable intent extra, and its current status
 * preselects the matching row. Later taps are reported by the adapter through a listener into
 * `marital`. The confirm button hands the edited profile to the presenter, whose result comes back
 * through uploadSuccess or uploadFlied.
 */
package com.garlafen.durian.main.mine.personal.data.marital

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlafen.durian.R
import com.garlafen.durian.base.MvpActivity
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.hobby.HobbyActivity
import com.garlafen.durian.util.ToastUtil

class MaritalActivity : MvpActivity<MaritalView, MaritalPresenter>(), MaritalView {

    private val maritalList = mutableListOf<ConstantBean>()

    // 展示值
    private var marital = "null"
    lateinit var personalInfo: PersonalResp
    private lateinit var adapter: MaritalAdapter

    override fun initPresenter(): MaritalPresenter {
        return MaritalPresenter()
    }

    override fun initView(): MaritalView {
        return this
    }

    override fun getContentView(): Int {
        return R.layout.activity_mine_marital
    }

    override fun afterView() {
        setLightMode()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.arrow_gray)
        }
        // The `!!` throws if the screen is started without the profile extra.
        personalInfo = intent?.getParcelableExtra<PersonalResp>(HobbyActivity.PERSONAL_DATA_DETAILS)!!
        marital = personalInfo.maritalStatus.toString()

        // The adapter gets this same list instance, so filling maritalList later and notifying is
        // enough to show the rows.
        adapter = MaritalAdapter(maritalList)
        adapter.listener = object : MaritalAdapter.MaritalListener {
            override fun onReturnMarital(marital: String) {
                this@MaritalActivity.marital = marital
            }
        }
        findViewById<RecyclerView>(R.id.marital_rv_list).adapter = adapter
        findViewById<RecyclerView>(R.id.marital_rv_list).layoutManager =
            LinearLayoutManager(this)
        // The constants arrive through a callback, and a row is checked only when its value equals
        // the status stored in the profile. For example, a stored status equal to one constant's
        // value checks just that row.
        C.getMarital(object : C.ConstantListener {
            override fun success(constant: List<ConstantBean>) {
                for (c in constant) {
                    c.checked = c.value == marital
                }
                maritalList.addAll(constant)
                adapter.notifyDataSetChanged()
            }
        })
        findViewById<Button>(R.id.marital_determine).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The status is written into the profile before the guard, but the request is only
                // sent once a real choice exists.
                personalInfo.maritalStatus = marital
                if (marital != "null"){
                    getPresenter()?.uploadPersonal(personalInfo)
                }

            }
        })
    }

    /**
     * The screen closes only after a successful upload. On failure it stays open so the user can
     * confirm again.
     */
    override fun uploadSuccess() {
        ToastUtil.instance.showToast("数据上传成功")
        dismissLoading()
        finish()
    }

    override fun uploadFlied() {
        ToastUtil.instance.showToast("数据上传失败")
        dismissLoading()
    }

    companion object {
        val PERSONAL_DATA_DETAILS = "personal_data_details"
        /**
         * Puts the profile into the intent under PERSONAL_DATA_DETAILS and starts this screen.
         */
        fun starter(context: Context, personalInfo: PersonalResp) {
            Intent(context, MaritalActivity::class.java).apply {
                putExtra(PERSONAL_DATA_DETAILS, personalInfo)
            }.let {
                context.startActivity(it)
            }
        }
    }
}
