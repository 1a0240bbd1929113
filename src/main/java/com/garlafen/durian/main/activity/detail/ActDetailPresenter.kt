/*
 * Fetches an activity's detail for a user and gives it to the view, parsed into a bean class
 * chosen by the numeric type. queryDetail registers the request under the "queryDetail" key with
 * addDispose. On a successful response the raw JSON is parsed and passed to updateUi. Otherwise
 * the response shows its own error, and a stream error is only logged.
 */
package com.garlafen.durian.main.activity.detail

import android.util.Log
import com.google.gson.JsonElement
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.activity.bean.PartDesBean
import com.garlafen.durian.main.activity.bean.QaDesBean
import com.garlafen.durian.main.activity.bean.QuizDesBean
import com.garlafen.durian.main.activity.bean.SpaceDesBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import io.reactivex.functions.Consumer

class ActDetailPresenter : MvpPresenter<ActDetailView>() {

    private val TAG: String = "PartyDetailPresenter"

    fun queryDetail(type: Int, id: Int, userId: String) {
        val consumer = Consumer<BaseResp<JsonElement>> {
            if (it.isSuccess()) {
                view?.apply {
                    // Type 2, for example, parses the JSON into SpaceDesBean, and any unknown type
                    // parses it as a String. Nothing happens if no view is attached.
                    updateUi(type, GsonHelper.gson.fromJson(it.obj, when (type) {
                        1 -> PartDesBean::class.java
                        2 -> SpaceDesBean::class.java
                        3 -> QuizDesBean::class.java
                        4 -> QaDesBean::class.java
                        else -> String::class.java
                    }))
                }
            } else {
                it.showError()
            }
        }
        addDispose("queryDetail", Service.Act.getActDetail(id, userId, consumer, Consumer {
            Log.e(TAG, "queryDetail: ", it)
        }))
    }
}
