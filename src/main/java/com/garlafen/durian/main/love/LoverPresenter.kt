/*
 * Drives two parts of a fragment screen through LoverView: a rotating match notice and a teacher
 * list. getAlarm polls on a five-second io timer. It refetches the notice list and count together
 * when a reload is due, and otherwise only steps the position of the cached Bean. It then pushes
 * formatted text to the view on the main thread. getTeacherList fetches once and reports either
 * the parsed list or a failure; both subscriptions go to addDispose under their own keys, and
 * every view call is skipped while view is null.
 */
package com.garlafen.durian.main.love

import android.text.Html
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.love.bean.TeacherBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LoverPresenter : MvpFragmentPresenter<LoverView>() {
    private val TAG = "LoverPresenter"
    /**
     * Shared by the polling lambdas; replaced wholesale on each reload.
     */
    var bean = Bean(listOf(), 0)
    /**
     * Tick number of the last successful reload; a tick's offset from it picks which entry to
     * show.
     */
    var lastP = 0L


    fun getAlarm() {
        // The first tick comes at once, and since bean starts with an empty list it triggers a
        // reload; 60 ticks of 5 seconds force a reload every five minutes.
        Observable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io())
            .flatMap {
                // Reload the notice list while empty and every 60 ticks; otherwise advance the shown entry
                if (bean.list.isEmpty() || it % 60 == 0L) {
                    var listObs = Service
                        .getInstance()
                        .get(Service.getUrl("speed/dating/notice/user/list"), mapOf())
                        .map {
                            // A failed response becomes an empty list rather than an error, so the
                            // zip still emits and the next tick reloads again.
                            if (it.isSuccess) {
                                GsonHelper.gson.fromJson<List<String>>(
                                    it.obj,
                                    object :
                                        TypeToken<List<String>>() {}.type
                                )
                            } else listOf()
                        }

                    var countObs = Service.getInstance()
                        .get(Service.getUrl("speed/dating/notice/user/count"), mapOf())
                        .map { if (it.isSuccess) GsonHelper.gson.fromJson(it.obj, Int::class.java) else 0 }

                    // Emits only after both requests emit; a failure in either goes to
                    // onErrorResumeNext, which shows the current bean and keeps the ticks going.
                    Observable
                        .zip(
                            listObs,
                            countObs,
                            BiFunction<List<String>, Int, Bean> { t1, t2 ->
                                val localBean = Bean(t1, t2)
                                // Here it is the flatMap tick, not a response, because the lambda
                                // names its own parameters; resetting position to 0 shows the
                                // first reloaded entry first.
                                lastP = it
                                localBean.position = 0
                                bean = localBean
                                localBean
                            })
                        .onErrorResumeNext(Function<Throwable, ObservableSource<Bean>> { Observable.just(bean) })
                } else {
                    // Example: a reload at tick 60 sets lastP to 60; at tick 65 position is 5, and
                    // with three names onNext shows index 5 % 3 = 2.
                    bean.position = it - lastP
                    Observable.just(bean)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Bean> {
                override fun onComplete() {
                    Log.i(TAG, "onComplete: ")
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getAlarm", d)
                }

                override fun onNext(t: Bean) {
                    // Reads t, not the field that a reload on io may replace meanwhile; an empty
                    // list clears both texts.
                    if (t.list.isNotEmpty()) {
                        view?.updateAlarm(
                            Html.fromHtml("恭喜<font color='#FF7594'>${t.list[(t.position % t.list.size).toInt()]}</font>匹配成功 ! "),
                            Html.fromHtml("| &emsp 已有<font color='#FF7594'>${t.count}</font>人匹配成功"))
                    } else {
                        view?.updateAlarm("", "")
                    }

                }

                // An error ends the interval, so polling stops until getAlarm is called again.
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                }

            })
    }

    fun getTeacherList() {
        Service.getInstance()
            .get(Service.getUrl("match/maintain/users"), mapOf("roleKey" to "emotional_teacher"))
            .subscribeOn(Schedulers.io())
            .filter {
                // Failed responses show their error and are dropped; firstOrError then fails with
                // NoSuchElementException, which lands in onError.
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }
            .firstOrError()
            .map {
                // A parse exception here also reaches onError and updateTeacherFail.
                GsonHelper.gson.fromJson<List<TeacherBean>>(
                    it.obj,
                    object :
                        TypeToken<List<TeacherBean>>() {}.type
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<TeacherBean>> {
                override fun onSuccess(t: List<TeacherBean>) {
                    view?.updateTeacherSuccess(t)
                }

                override fun onSubscribe(d: Disposable) {
                    addDispose("getTeachers", d)
                }

                override fun onError(e: Throwable) {
                    Log.i(TAG, "onError: ")
                    view?.updateTeacherFail()
                }
            })
    }

    /**
     * Because position is declared in the body, equals and hashCode cover only list and count;
     * toString is overridden so that logs show position as well.
     */
    data class Bean(val list: List<String>, val count: Int) {
        var position: Long = 0
        override fun toString(): String {
            return "Bean(list=$list, count=$count, position=$position)"
        }

    }
}
