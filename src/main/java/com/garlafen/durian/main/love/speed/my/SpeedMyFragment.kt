/*
 * Collects the user's own profile for a matching flow: residence, age, height, weight, income,
 * education, gender and three to six photos. When the view is created the presenter's personalInfo
 * request starts, and personalSuccess fills the fields and keeps the returned PersonalResp. Picker
 * callbacks and the gender listener then edit that object in place, and checkNext sends it through
 * uploadPersonal. The presenter answers through the SpeedMyView callbacks: next either returns
 * (perfect-user mode) or opens MyTargetFragment. Photos are added from the gallery via
 * uploadPhotos and deleted via upload with action 3, and picPaths, which the adapter shares,
 * changes only in uploadPhotoSuccess or personalSuccess.
 */
package com.garlafen.durian.main.love.speed.my

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.garlafen.durian.R
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragment
import com.garlafen.durian.bean.C
import com.garlafen.durian.bean.ConstantBean
import com.garlafen.durian.bean.ProvinceCityTown
import com.garlafen.durian.main.love.speed.target.MyTargetFragment
import com.garlafen.durian.main.mine.bean.PersonalPhoto
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.DataPicAdapter
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo
import com.garlafen.durian.main.mine.personal.data.bean.PhotoResp
import com.garlafen.durian.photo.MediaEntry
import com.garlafen.durian.photo.PreviewActivity
import com.garlafen.durian.util.ToastUtil
import kotlin.math.max
import kotlin.math.min

/**
 * Instances come from newInstance, which puts isPerfectUser into the arguments Bundle; Android
 * restores arguments when it recreates the fragment through the public no-arg constructor.
 */
class SpeedMyFragment : MvpFragment<SpeedMyView, SpeedMyPresenter>(),
        SpeedMyView, DataPicAdapter.IDataPicListener {

    /**
     * Read from the arguments in onCreate; it changes the tip and button texts, what next does
     * after a save, and whether onBackPresses clears the token.
     */
    private var isPerfectUser = false
    /**
     * Set only in next; onBackPresses checks it so that leaving perfect-user mode before a
     * successful save runs TokenHelper.clean().
     */
    private var success = false
    private val TAG = "SpeedMyFragment"
    /**
     * The adapter is given this exact list instance, so it is changed in place and each change is
     * followed by notifyDataSetChanged. Its size drives both the three-photo minimum in checkNext
     * and the six-photo cap in onAddPic.
     */
    private val picPaths: MutableList<PersonalPhoto> = ArrayList()
    /**
     * Assigned in onViewCreated; personalSuccess, the upload callbacks and fixSelect use it, so
     * they must not run before the view exists.
     */
    private lateinit var dataPicAdapter: DataPicAdapter
    private var isCurrentAct = false
    /**
     * Local paths from the latest gallery selection; cleared on each result and then handed to
     * uploadPhotos.
     */
    val addPics: MutableList<String> = ArrayList()

    companion object {
        // Stores the flag in the arguments Bundle instead of a constructor parameter, so it
        // survives recreation.
        fun newInstance(isPerfectUser: Boolean): SpeedMyFragment {
            val args = Bundle()
            args.putBoolean("isPerfectUser", isPerfectUser)
            val fragment = SpeedMyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until personalSuccess runs. Every writer uses ?., so a selection made before
     * loading only changes the TextView, and checkNext then passes its checks but sends nothing.
     */
    var personalResp: PersonalResp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the flag keeps its default of false.
        arguments?.apply {
            isPerfectUser = getBoolean("isPerfectUser", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_speed_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.setTitle("填写我的资料")
        // The adapter shows picPaths, and its add, show and delete events come back to this
        // fragment through IDataPicListener.
        dataPicAdapter = DataPicAdapter(picPaths)
        requireView().findViewById<RecyclerView>(R.id.my_pic_list).adapter = dataPicAdapter
        requireView().findViewById<RecyclerView>(R.id.my_pic_list).layoutManager = GridLayoutManager(aContext, 3)
        dataPicAdapter.setOnDataPicListener(this)
        // The answer arrives in personalSuccess, or in personalFlied, which closes the fragment.
        presenter?.personalInfo()
        requireView().findViewById<TextView>(R.id.my_apply_nowprovince_city).setOnClickListener {
            showPCT(requireView().findViewById(R.id.my_apply_nowprovince_city))
        }
        requireView().findViewById<TextView>(R.id.my_apply_age).setOnClickListener {
            showConstantSelect(requireView().findViewById(R.id.my_apply_age),"age")
        }
        requireView().findViewById<TextView>(R.id.my_apply_height).setOnClickListener {
            showConstantSelect(requireView().findViewById(R.id.my_apply_height),"height")
        }
        requireView().findViewById<TextView>(R.id.my_apply_weight).setOnClickListener {
            showConstantSelect(requireView().findViewById(R.id.my_apply_weight),"weight")
        }
        requireView().findViewById<TextView>(R.id.my_apply_Ymoney).setOnClickListener {
            showConstantSelect(requireView().findViewById(R.id.my_apply_Ymoney),"income")
        }
        requireView().findViewById<TextView>(R.id.my_apply_edu).setOnClickListener {
            showConstantSelect(requireView().findViewById(R.id.my_apply_edu),"edu")
        }

        // Woman maps to gender 1 and man to 0, the same mapping personalSuccess uses when it
        // checks a button from loaded data.
        requireView().findViewById<RadioGroup>(R.id.my_apply_sex).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_woman -> {
                    personalResp?.gender = 1
                }
                R.id.radio_man -> {
                    personalResp?.gender = 0
                }
                else -> group.clearCheck()
            }
        }
        requireView().findViewById<TextView>(R.id.speed_my_next).setOnClickListener {
            checkNext();
        }
        // Perfect-user mode shows a stronger photo tip, labels the button as a confirm action and
        // hides the speed_my_tip text.
        if (isPerfectUser) {
            requireView().findViewById<TextView>(R.id.tip7).text = "(" + "为了促进您速配的成功率，保证平台的真实性，建议您上传近期真实的正脸照和全身照" + ")"
            requireView().findViewById<TextView>(R.id.speed_my_next).text = "确  定"
            requireView().findViewById<TextView>(R.id.speed_my_tip).visibility = View.GONE
        }
    }

    /**
     * Each check goes by the visible text, which only personalSuccess and the pickers write. The
     * first empty field produces its toast and stops the chain. A RadioGroup reports -1 when
     * nothing is checked, so the gender test catches that case.
     */
    private fun checkNext() {
        if (requireView().findViewById<TextView>(R.id.my_apply_nowprovince_city).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的目前居住省份")
        } else if (requireView().findViewById<TextView>(R.id.my_apply_age).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的年龄")
        } else if (requireView().findViewById<TextView>(R.id.my_apply_height).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的身高")
        } else if (requireView().findViewById<TextView>(R.id.my_apply_weight).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的体重")
        } else if (requireView().findViewById<TextView>(R.id.my_apply_edu).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的学历")
        } else if (requireView().findViewById<TextView>(R.id.my_apply_Ymoney).text.isEmpty()) {
            ToastUtil.instance.showToast("请选择您的年收入")
        } else if (requireView().findViewById<RadioGroup>(R.id.my_apply_sex).checkedRadioButtonId <= 0) {
            ToastUtil.instance.showToast("请填选择性别")
        } else if (picPaths.size < 3) {
            ToastUtil.instance.showToast("请至少上传3张生活照")
        } else {
            // Only the loaded object is uploaded. Field values reach it through the pickers, not
            // by reading the TextViews.
            personalResp?.let {
                presenter?.uploadPersonal(it)
            }
        }
    }

    /**
     * C.p and C.c are parallel lists: options1 picks the province and options2 picks a city inside
     * C.c[options1]. For example, options1=2 and options2=0 give C.p[2] and C.c[2][0]. Only two
     * levels are passed to setPicker, so the third index is ignored.
     */
    private fun showPCT(input: TextView) {
        // 选项选择器
        val build = OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, options2, option3, v -> //返回的分别是三个级别的选中位置
            input.text = C.p[options1].addName + " , " + C.c[options1][options2].addName

            personalResp?.apply {
                curProvince = C.p[options1].addName
                curCity = C.c[options1][options2].addName
            }
        })
                .setLineSpacingMultiplier(3.0f)
                .build<ProvinceCityTown>()
        build.setPicker(C.p, C.c)
        build.show()
    }

    /**
     * The list comes from the C getter chosen by type in the when below. The listener builds a
     * picker for that type once the list arrives, and a type that no branch names never opens a
     * picker.
     */
    private fun showConstantSelect(input: TextView,type: String) {
        val listener = object :C.ConstantListener{
            override fun success(constant: List<ConstantBean>) {
                when (type) {
                    "height", "weight", "age" ->{
                        // For age, height and weight, the first two entries are numeric bounds in
                        // either order. For example, "200" and "140" give the range 140..200 with
                        // 61 entries, and options1=0 selects 140. Text that is not a number makes
                        // toInt throw.
                        if (constant.size<2) return
                        val start = constant[0].pickerViewText.toInt()
                        val end = constant[1].pickerViewText.toInt()
                        val min: Int = min(start, end)
                        val max: Int = max(start, end)
                        val range: List<Int> = (min..max).toList()

                        // 选项选择器
                        val build = OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, _, _, _ -> //返回的分别是三个级别的选中位置
                            when (type) {
                                "height" ->{
                                    //身高
                                    input.text = range[options1].toString()+"cm"
                                    // Height and weight are stored as strings but age as an Int,
                                    // which matches how personalSuccess tests them (age == 0,
                                    // height/weight "0").
                                    personalResp?.height = range[options1].toString()
                                }
                                "weight" ->{
                                    //体重
                                    input.text = range[options1].toString()+"kg"
                                    personalResp?.weight = range[options1].toString()
                                }
                                "age" ->{
                                    //年龄
                                    input.text = range[options1].toString()+"岁"
                                    personalResp?.age=range[options1]
                                }
                            }
                        })
                            .setLineSpacingMultiplier(3.0f)
                            .build<Int>()
                        build.setPicker(range)
                        build.show()
                    }
                    "edu"->{
                        // Each top-level education entry's child list becomes the second column,
                        // so options2 indexes into edu[options1].
                        val edu = ArrayList<List<ConstantBean>>()
                        for (item in constant) {
                            edu.add(item.child)
                        }

                        // 选项选择器
                        val build = OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, options2, options3, v -> //返回的分别是三个级别的选中位置
                            input.text = constant[options1].pickerViewText+" , "+
                                    edu[options1][options2].pickerViewText

                            personalResp?.education = constant[options1].pickerViewText
                            personalResp?.subEducation = edu[options1][options2].pickerViewText
                        })
                            .setLineSpacingMultiplier(3.0f)
                            .build<ConstantBean>()
                        build.setPicker(constant,edu)
                        build.show()
                    }
                    else ->{
                        // 选项选择器
                        val build = OptionsPickerBuilder(aContext, OnOptionsSelectListener { options1, _, _, _ -> //返回的分别是三个级别的选中位置
                            when (type) {
                                "jobType" ->{
                                    //职务
                                    input.text = constant[options1].pickerViewText
                                    personalResp?.job = constant[options1].pickerViewText
                                }
                                "jobNature" ->{
                                    //工作性质
                                    input.text = constant[options1].pickerViewText
                                    personalResp?.jobNature = constant[options1].pickerViewText
                                }
                                "income" ->{
                                    //年收入
                                    input.text = constant[options1].pickerViewText+"万元"

                                    // Income options are either a range or an open-ended value.
                                    // For example, "5-10" stores min "5" and max "10", while "50+"
                                    // stores min "50" and an empty max. personalSuccess rebuilds
                                    // the display text from these two fields.
                                    if (constant[options1].pickerViewText.contains("-")) {
                                        personalResp?.minAnnualIncome = constant[options1].pickerViewText.split("-")[0]
                                        personalResp?.maxAnnualIncome = constant[options1].pickerViewText.split("-")[1]
                                    }else{
                                        personalResp?.minAnnualIncome = constant[options1].pickerViewText.replace("+","")
                                        personalResp?.maxAnnualIncome = ""
                                    }
                                }
                                else -> input.text = constant[options1].pickerViewText
                            }
                        })
                            .setLineSpacingMultiplier(3.0f)
                            .build<ConstantBean>()
                        build.setPicker(constant)
                        build.show()
                    }
                }
            }
        }
        // onViewCreated wires only age, height, weight, income and edu here. The other branches
        // load their lists the same way for other callers of this method.
        when (type) {
            "hobby" ->{
                C.getHobby(listener)
            }
            "marital" ->{
                C.getMarital(listener)
            }
            "jobNature" ->{
                //工作性质
                C.getJobNature(listener)
            }
            "jobType" ->{
                //职务
                C.getJobType(listener)
            }
            "income" ->{
                //年收入
                C.getIncome(listener)
            }
            "edu"->{
                C.getEdu(listener)
            }
            "height" ->{
                //身高
                C.getHeight(listener)
            }
            "weight" ->{
                //体重
                C.getWeight(listener)
            }
            "age" ->{
                //年龄
                C.getAge(listener)
            }
        }
    }

    override fun initPresenter(): SpeedMyPresenter {
        return SpeedMyPresenter()
    }

    override fun initView(): SpeedMyView {
        return this
    }

    /**
     * Stores the object first so the gender listener triggered by check() below writes into it.
     * Zero or empty values are treated as unset and leave the field blank, which makes checkNext
     * ask for them.
     */
    override fun personalSuccess(personal: PersonalResp) {
        this.personalResp = personal

        // Location text is set only when both parts exist; otherwise the TextView keeps whatever
        // it held.
        if (!personal.curProvince.isNullOrEmpty() && !personal.curCity.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.my_apply_nowprovince_city).text="${personal.curProvince},${personal.curCity}"
        }
        requireView().findViewById<TextView>(R.id.my_apply_age).text = if (personal.age == 0) "" else "" + personal.age + "岁"
        requireView().findViewById<TextView>(R.id.my_apply_height).text = if (personal.height.isNullOrEmpty() || personal.height.equals("0")) "" else personal.height + "cm"
        requireView().findViewById<TextView>(R.id.my_apply_weight).text = if (personal.weight.isNullOrEmpty() || personal.weight.equals("0")) "" else personal.weight + "kg"

        // Reverses the picker's split. For example, min "5" and max "10" show as "5-10万元", and min
        // "50" with no max shows as "50+万元".
        requireView().findViewById<TextView>(R.id.my_apply_Ymoney).text =
                if (!personal.maxAnnualIncome.isNullOrEmpty()) "" + personal.minAnnualIncome + "-" + personal.maxAnnualIncome + "万元" else
                    if (!personal.minAnnualIncome.isNullOrEmpty()) "" + personal.minAnnualIncome + "+万元" else ""

        // Education is shown only when both levels are present; one level alone leaves the field
        // empty, so checkNext will ask for it.
        requireView().findViewById<TextView>(R.id.my_apply_edu).text =
                if (personal.education.isNullOrEmpty()) ""
                else if (personal.subEducation.isNullOrEmpty()) ""
                else personal.education + " / " + personal.subEducation

        when (personal.gender) {
            0 -> {
                //男
                requireView().findViewById<RadioGroup>(R.id.my_apply_sex).check(R.id.radio_man)
            }
            1 -> {
                //女
                requireView().findViewById<RadioGroup>(R.id.my_apply_sex).check(R.id.radio_woman)
            }
        }

        // Refills the shared list in place instead of replacing it, because the adapter holds this
        // instance.
        picPaths.clear()
        picPaths.addAll(personal.imagePhotos)
        dataPicAdapter.notifyDataSetChanged()
    }

    /**
     * A failed profile load closes this screen.
     */
    override fun personalFlied() {
        listener?.fragmentBackPress(false)
    }

    /**
     * picPaths was not changed before the upload, so this refresh only redraws the existing state.
     */
    override fun uploadPhotoFlied(code: Int) {
        dataPicAdapter.notifyDataSetChanged()
        Log.e(TAG, "图片上传失败")
    }

    /**
     * The path depends on action: 3 removes every photo whose url equals the first returned
     * imageUrl, which requires a non-empty list. Any other action appends each returned photo, and
     * a null imageId makes the !! throw.
     */
    override fun uploadPhotoSuccess(photoInfos: List<PhotoInfo>, action: Int) {
        //删除
        if (action == 3) {
            val iterator = picPaths.iterator()
            while (iterator.hasNext()) {
                val personalPhoto = iterator.next()
                if (personalPhoto.url == photoInfos[0].imageUrl) {
                    iterator.remove()
                }
            }
        } else {
            //如果是添加照片
            for (i in photoInfos.indices) {
                val photo = photoInfos[i]
                picPaths.add(PersonalPhoto(photo.imageId!!, photo.imageUrl.toString()))
            }
        }

        dataPicAdapter.notifyDataSetChanged()
        Log.e(TAG, "图片上传成功")
    }

    /**
     * Runs after the presenter reports a saved profile. Perfect-user mode clears the
     * needPerfectUser flag and returns; otherwise the flow continues to the target-preferences
     * screen.
     */
    override fun next() {
        success = true
        if (isPerfectUser) {
            TokenHelper.needPerfectUser = false
            listener?.fragmentBackPress(false)
        } else {
            addFragment(MyTargetFragment(), true)
        }
    }

    /**
     * Leaving perfect-user mode without a successful save clears the stored token.
     */
    override fun onBackPresses() {
        if (isPerfectUser && !success) {
            TokenHelper.clean()
        }
    }

    override fun onAddPic() {
        // Limits the gallery to the remaining slots. For example, with four photos already
        // present, at most two more can be picked.
        selectPics(6 - picPaths.size);
    }

    /**
     * Every photo is passed to the preview so the user can swipe through them, and position
     * chooses the one shown first.
     */
    override fun onShowPic(position: Int) {
        val list: MutableList<MediaEntry> = ArrayList()
        for (i in picPaths.indices) {
            val media = MediaEntry()
            media.type = 0
            media.mediaLocalPath = picPaths[i].url
            list.add(media)
        }
        if (list.size <= 0) {
            return
        }
        PreviewActivity.startActivity(activity, list, position)
    }

    override fun onDeletePic(position: Int) {
        fixSelect(position)
    }

    /**
     * A delete from the preview takes the same path as a delete from the grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only PreviewActivity.RESULT_DELETE is handled; its "pos" extra gives the photo position
        // to delete through fixSelect.
        if (resultCode == PreviewActivity.RESULT_DELETE) {
            data?.let {
                val pos = it.getIntExtra("pos", -1)
                fixSelect(pos)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Nothing is removed here. The photo is sent to the server with action 3, and
     * uploadPhotoSuccess removes it only when the server reports success. Only the upper bound of
     * pos is checked.
     */
    private fun fixSelect(pos: Int) {
        if (picPaths.size > pos) {
            val photosUpload: MutableList<PhotoInfo> = ArrayList()
            photosUpload.add(PhotoInfo(picPaths[pos].id, null, picPaths[pos].url, 3))
            // The user id is stored as a string and converted with toInt, which throws if it is
            // not numeric.
            presenter?.upload(PhotoResp(TokenHelper.getUserId().toInt(), photosUpload), 3);
        }
        dataPicAdapter.notifyDataSetChanged()
    }

    /**
     * Opens the multi-select gallery. Its callback collects each image's originalPath into addPics
     * and uploads them, and uploadPhotoSuccess later adds the returned photos to picPaths.
     */
    private fun selectPics(maxSize: Int) {
        isCurrentAct = true
        RxGalleryFinalApi.openMultiSelectImage(activity, maxSize, object : RxBusResultDisposable<ImageMultipleResultEvent>() {
            override fun onEvent(imageMultipleResultEvent: ImageMultipleResultEvent?) {
                val result = imageMultipleResultEvent?.result
                addPics.clear()
                for (i in result?.indices!!) {
                    Log.i(TAG, "多选图片的回调->" + result[i].originalPath)
                    addPics.add(result[i].originalPath)
                }
                presenter?.uploadPhotos(addPics)
            }
        })
    }

    /**
     * The presenter uses these two callbacks to show and hide the base class's loading indicator
     * around its requests.
     */
    override fun startLoading(str: CharSequence) {
        showLoading(str,false)
    }

    override fun endLoading() {
        dismissLoading()
    }

}
