/*
 * Loads region data from two bundled JSON assets into in-memory tables, and supplies option lists
 * for profile fields, most of them fetched from a server once and then cached. init turns a
 * province/city/town file into the parallel lists p, c and t, and a province/city/car file into
 * province-keyed maps; the region accessors call init with App.instance whenever their backing
 * data is empty. The getX(listener) methods answer through callbacks: on an empty cache they go
 * through initConstant, then fill the cache and pass the cached list on. All state sits in this
 * object's fields and is shared by every caller.
 */
package com.garlafen.durian.bean

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.App
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.FileUtil
import com.garlafen.durian.util.GsonHelper
import io.reactivex.functions.Consumer

object C {

    private val TAG = C::class.java.simpleName
    /**
     * The LinkedHashMap keeps provinces in first-seen order, the same order in which provinceList
     * is appended, so provinceCity[i] and provinceCar[i] line up with province[i].
     */
    private val provincesCity: MutableMap<String, MutableList<City>> = LinkedHashMap()
    private val provincesCar: MutableMap<String, MutableList<Car>> = LinkedHashMap()
    private val provinceList: MutableList<Province> = ArrayList()
    private val cityList: MutableList<List<City>> = ArrayList()
    private val carList: MutableList<List<Car>> = ArrayList()

    private val gender: MutableList<ConstantBean> = ArrayList()
    private val height: MutableList<ConstantBean> = ArrayList()
    private val weight: MutableList<ConstantBean> = ArrayList()
    private val age: MutableList<ConstantBean> = ArrayList()
    private val income: MutableList<ConstantBean> = ArrayList()
    private val noLimitIncome: MutableList<ConstantBean> = ArrayList()
    private val hobby: MutableList<ConstantBean> = ArrayList()
    private val marital: MutableList<ConstantBean> = ArrayList()
    private val edu: MutableList<ConstantBean> = ArrayList()
    private val jobType: MutableList<ConstantBean> = ArrayList()
    private val jobNature: MutableList<ConstantBean> = ArrayList()
    /**
     * p holds the provinces, c[i] holds the cities whose topID is i + 1, and t[i][j] holds the
     * towns of city c[i][j]; c and t are grown together so every city has a town slot.
     */
    val p: MutableList<ProvinceCityTown> = ArrayList()
    /**
     * These hold the same entries as p and c plus one extra entry at index 0, so their indexes are
     * one higher than in p, c and t.
     */
    val noLimitP: MutableList<ProvinceCityTown> = ArrayList()
    val c: MutableList<MutableList<ProvinceCityTown>> = ArrayList()
    val noLimitC: MutableList<MutableList<ProvinceCityTown>> = ArrayList()
    val t: MutableList<MutableList<MutableList<ProvinceCityTown>>> = ArrayList()
    private val haveList: MutableList<Have> = ArrayList()

    /**
     * An empty string means not loaded yet; the getters below request the value while it is still
     * empty.
     */
    private var qq = ""
    private var payMoney = ""

    fun init(context: Context) {
        // The parse is skipped once all three lists hold data.
        if (p.isEmpty() || c.isEmpty() || t.isEmpty()) {
            val jsonPCT = FileUtil.readAsset(context, "province_city_town.json")
            try {
                val result: List<ProvinceCityTown> = GsonHelper.getGson().fromJson(jsonPCT,object :TypeToken<List<ProvinceCityTown>>(){}.type)
                // topID 0 is a province, a topID within the province count is a city, anything else is a town of a city
                for (pct in result) {
                    when {
                        pct.topID == 0 -> {
                            p.add(pct)
                            noLimitP.add(pct)
                        }
                        // A city is matched by position, so provinces must come before their
                        // cities in the file. For example, with three provinces read so far, an
                        // entry with topID 2 goes into c[1], while one with topID 7 falls to the
                        // town branch.
                        pct.topID <= p.size -> {
                            val cindex = pct.topID
                            // The first city of a province starts a new list that is appended at
                            // the end. c[cindex - 1] is therefore correct only if cities arrive
                            // grouped in province order with no province skipped: topID 1 creates
                            // c[0], then topID 2 creates c[1].
                            if (c.size < cindex) {
                                c.add(mutableListOf(pct))
                                noLimitC.add(mutableListOf(pct))

                                // The city's town slot is created together with the city, so t[c
                                // index][city index] exists before any town refers to it.
                                t.add(mutableListOf(ArrayList()))
                            } else {
                                c[cindex - 1].add(pct)
                                noLimitC[cindex - 1].add(pct)
                                t[cindex - 1].add(ArrayList())
                            }
                        }
                        else -> l1@for (cities in c)
                            for (city in cities) {
                                if (city.iD == pct.topID) {
                                    t[c.indexOf(cities)][cities.indexOf(city)].add(pct)
                                    break@l1
                                }
                            }
                    }
                }
                Log.i(TAG, "init: p.size ${p.size},c.size ${c.size} ,t.size ${t.size}")
            }catch (e:Exception){
                Log.w(TAG, "init: province_city_town error ",e )
            }
            // These lines sit outside the try, so they run even when parsing failed.
            noLimitP.add(0, ProvinceCityTown("不限", 0, 0))
            noLimitC.add(0, mutableListOf(ProvinceCityTown("不限", 0, 0)))
        }

        if (provincesCity.isEmpty() || carList.isEmpty()) {
            val jsonS = FileUtil.readAsset(context, "province_city_car.json")
            try{
                val result:List<ProvinceCityCar> = GsonHelper.getGson().fromJson(jsonS, object :TypeToken<List<ProvinceCityCar>>(){}.type)
                for (pcc in result) {
                    // Rows that repeat a province are merged into that province's lists; each row
                    // yields one City and one Car built from the same three fields.
                    if (provincesCity.containsKey(pcc.province)) {
                        provincesCity[pcc.province]?.add(City(pcc.city, pcc.code, pcc.pcode))
                        provincesCar[pcc.province]?.add(Car(pcc.city, pcc.code, pcc.pcode))
                    } else {
                        provinceList.add(Province(pcc.province))
                        provincesCity[pcc.province] = mutableListOf(City(pcc.city, pcc.code, pcc.pcode))
                        provincesCar[pcc.province] = mutableListOf(Car(pcc.city, pcc.code, pcc.pcode))
                    }
                }
            }catch (e:Exception){
                Log.w(TAG, "init: Error -> ",e )
            }
        }
    }

    val province: List<Province>
        get() {
            // Reading the list triggers loading from assets with the application context.
            if (provinceList.isEmpty()) {
                init(App.instance)
            }
            return provinceList
        }

    val provinceCity: List<List<City>>
        get() {
            if (provincesCity.isEmpty())
                init(App.instance)
            // cityList is filled once from the map's values, in province order. It holds the map's
            // own lists, so later additions to a province's list show through.
            if (cityList.isEmpty()) {
                for ((_, value) in provincesCity) {
                    cityList.add(value)
                }
            }
            return cityList
        }

    val provinceCar: List<List<Car>>
        get() {
            if (provincesCar.isEmpty())
                init(App.instance)
            if (carList.isEmpty()) {
                for ((_, value) in provincesCar) {
                    carList.add(value)
                }
            }
            return carList
        }

    fun getCity(province: String): List<City> {
        if (provincesCity.isEmpty())
            init(App.instance)
        // An unknown province name gives a new empty list; a known one gives the map's own mutable
        // list.
        val list = provincesCity[province]
        return if (list == null) {
            ArrayList()
        } else {
            list
        }
    }

    /**
     * The listener gets the response's obj.child on success. A non-success response and a request
     * error both report an empty list, so callers cannot tell missing data from a failure.
     */
    fun initConstant(key: String, listener: ConstantListener) {
        Service.C.getConstant(key, Consumer{
            if(it.isSuccess){
                listener.success(it.obj.child)
            }else{
                listener.success(ArrayList())

            }

        },Consumer{
            Log.w(TAG, "initConstant:$key ",it )
            listener.success(ArrayList())
        })
    }

    /**
     * The gender options are built locally with codes 0 and 1, with no request.
     */
    fun getGender(listener: ConstantListener) {
        if (gender.isEmpty()) {
            gender.add(ConstantBean("男", 0, "", "男", mutableListOf()))
            gender.add(ConstantBean("女", 1, "", "女", mutableListOf()))
            listener.success(gender)
        } else {
            listener.success(gender)
        }
    }

    fun getHeight(listener: ConstantListener) {
        if (height.isEmpty()) {
            initConstant("user_height_range", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The emptiness check is repeated because two calls made before the first
                    // reply both start a request; only the first reply fills the cache. If the
                    // server returns nothing, the cache stays empty and the next call requests
                    // again.
                    if (height.isEmpty()) height.addAll(list)
                    listener.success(height)
                }
            })
        } else {
            listener.success(height)
        }
    }

    /**
     * This shares getHeight's cache, so both deliver the same list.
     */
    fun getNoLimitHeight(listener: ConstantListener) {
        getHeight(listener)
    }

    fun getWeight(listener: ConstantListener) {
        if (weight.isEmpty()) {
            initConstant("user_weight_range", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (weight.isEmpty()) weight.addAll(list)
                    listener.success(weight)
                }
            })
        } else {
            listener.success(weight)
        }
    }

    /**
     * This shares getWeight's cache.
     */
    fun getNoLimitWeight(listener: ConstantListener) {
        getWeight(listener)
    }

    fun getAge(listener: ConstantListener) {
        if (age.isEmpty()) {
            initConstant("mate_age_range", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (age.isEmpty()) age.addAll(list)
                    listener.success(age)
                }
            })
        } else {
            listener.success(age)
        }
    }

    /**
     * This shares getAge's cache.
     */
    fun getNoLimitAge(listener: ConstantListener) {
        getAge(listener)
    }

    fun getIncome(listener: ConstantListener) {
        if (income.isEmpty()) {
            initConstant("annual_income_range", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (income.isEmpty()) income.addAll(list)
                    listener.success(income)
                }
            })
        } else {
            listener.success(income)
        }
    }

    fun getNoLimitIncome(listener: ConstantListener) {
        if (noLimitIncome.isEmpty()) {
            // This uses its own key and cache, separate from getIncome, so the two lists can
            // differ.
            initConstant("new_annual_income_range", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (noLimitIncome.isEmpty()) noLimitIncome.addAll(list)
                    listener.success(noLimitIncome)
                }
            })
        } else {
            listener.success(noLimitIncome)
        }
    }

    fun getHobby(listener: ConstantListener) {
        if (hobby.isEmpty()) {
            initConstant("hobby", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The cache is filled only by the first reply, as in getHeight.
                    if (hobby.isEmpty()) hobby.addAll(list)
                    listener.success(hobby)
                }
            })
        } else {
            listener.success(hobby)
        }
    }

    fun getMarital(listener: ConstantListener) {
        if (marital.isEmpty()) {
            initConstant("marital_status", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The cache is filled only by the first reply, as in getHeight.
                    if (marital.isEmpty()) marital.addAll(list)
                    listener.success(marital)
                }
            })
        } else {
            listener.success(marital)
        }
    }

    fun getEdu(listener: ConstantListener) {
        if (edu.isEmpty()) {
            initConstant("education", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The cache is filled only by the first reply, as in getHeight.
                    if (edu.isEmpty()) edu.addAll(list)
                    listener.success(edu)
                }
            })
        } else {
            listener.success(edu)
        }
    }

    fun getJobType(listener: ConstantListener) {
        if (jobType.isEmpty()) {
            initConstant("job_type", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The cache is filled only by the first reply, as in getHeight.
                    if (jobType.isEmpty()) jobType.addAll(list)
                    listener.success(jobType)
                }
            })
        } else {
            listener.success(jobType)
        }
    }

    fun getJobNature(listener: ConstantListener) {
        if (jobNature.isEmpty()) {
            initConstant("job_nature", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    // The cache is filled only by the first reply, as in getHeight.
                    if (jobNature.isEmpty()) jobNature.addAll(list)
                    listener.success(jobNature)
                }
            })
        } else {
            listener.success(jobNature)
        }
    }

    val have: List<Have>
        @JvmName("haveProp") get() = getHave()

    fun getHave(): List<Have> {
        // The two options are added only on the first call, so repeated calls do not duplicate
        // them.
        if (haveList.isEmpty()) {
            haveList.add(Have("是"))
            haveList.add(Have("否"))
        }
        return haveList
    }

    /**
     * This listener carries both raw server results from initConstant and the cached lists handed
     * out by the getters.
     */
    interface ConstantListener {
        fun success(constant: List<ConstantBean>)
    }

    interface ConstantValueListener {
        fun success(value: String)
    }


    fun getQQ(listener: ConstantValueListener) {
        if (qq.isEmpty()) {
            initConstant("customer_service_qq", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (list.isNotEmpty()) {
                        // Only the first entry is used. A null value stores the fallback in qq, so
                        // it is cached, while an empty value leaves qq empty and the next call
                        // asks again.
                        qq = list[0].value ?: "100000000"
                        listener.success(qq)
                    } else {
                        // the fallback is not cached, so the next call asks again
                        listener.success("100000000")
                    }
                }
            })
        } else {
            listener.success(qq)
        }
    }

    fun getPayMoney(listener: ConstantValueListener) {
        if (payMoney.isEmpty()) {
            initConstant("sys_default_price", object : ConstantListener {
                override fun success(list: List<ConstantBean>) {
                    if (list.isNotEmpty()) {
                        for (constantBean in list) {
                            // TextUtils.equals accepts a null typeDesc. The loop stops at the
                            // first "consult.price" entry even when its value is null, so later
                            // entries with that description are never checked.
                            if (TextUtils.equals(constantBean.typeDesc, "consult.price")) {
                                if (constantBean.value != null) {
                                    // Only a non-null price is cached; both fallback paths leave
                                    // payMoney empty, so the next call requests again.
                                    payMoney = constantBean.value
                                    listener.success(payMoney)
                                    return
                                }
                                break
                            }
                        }
                        // default price when no usable "consult.price" entry was found
                        listener.success("68")
                    } else {
                        listener.success("68")
                    }
                }
            })
        } else {
            listener.success(payMoney)
        }
    }

}
