/*
 * Loads the signed-in user's mate information from the server and lets the user submit edits to
 * it. getMyTarget requests "user/mate/info", parses the result into a MateInfoBean, keeps its
 * string form in netInfoStr and passes the bean to the view. uploadTarget compares the edited
 * bean's string form with that snapshot, and it posts to "user/edit/mate" with a loading indicator
 * only when they differ. Responses that are not successful show their own error and are then
 * filtered out, so firstOrError raises NoSuchElementException and the generic toast is skipped.
 */
package com.garlafen.durian.main.love.speed.target

import android.text.TextUtils
import com.google.gson.JsonElement
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.love.bean.MateInfoBean
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.NoSuchElementException

class MyTargetPresenter: MvpFragmentPresenter<MyTargetView>() {

	private var netInfoStr = ""
	private val TAG = "MyTargetPresenter"

	/**
	 * 获取目标信息
	 */
	fun getMyTarget() {
		Service.instance[Service.getUrl("user/mate/info"), mapOf("userId" to TokenHelper.userId)]
				.subscribeOn(Schedulers.io())
				.filter { if (!it.isSuccess) it.showError(); it.isSuccess }
				.firstOrError()
				.map { GsonHelper.gson.fromJson(it.obj, MateInfoBean::class.java) }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : SingleObserver<MateInfoBean>{
					override fun onSuccess(t: MateInfoBean) {
						// Keeps the loaded value's string form so uploadTarget can tell whether
						// the user changed anything.
						netInfoStr = t.toString()
						view?.fillMate(t)
					}

					override fun onSubscribe(d: Disposable) {
						addDispose("getMate", d)
					}

					override fun onError(e: Throwable) {
						if (e !is NoSuchElementException) ToastUtil.instance.showToast("接口异常，请稍后再试")
						view?.getMateError()
					}
				})

	}

	/**
	 * 上传信息
	 */
	fun uploadTarget(mateInfoBean: MateInfoBean) {
		// Equal string forms mean nothing was edited, so the view advances without posting.
		if (TextUtils.equals(netInfoStr, mateInfoBean.toString())) {
			view?.next()
			return
		}
		Observable.just(mateInfoBean)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext { view?.startLoading("正在提交") }
				.observeOn(Schedulers.io())
				.flatMap {
					val element = GsonHelper.gson.toJsonTree(mateInfoBean)
					Service.instance.post(Service.getUrl("user/edit/mate"), element)
				}
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.filter { if (!it.isSuccess) it.showError(); it.isSuccess }
				.firstOrError()
				.map { it.obj }
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : SingleObserver<JsonElement>{
					override fun onSuccess(t: JsonElement) {
						view?.endLoading()
						view?.next()
					}

					override fun onSubscribe(d: Disposable) {
						addDispose("uploadMateInfo", d)
					}

					override fun onError(e: Throwable) {
						view?.endLoading()
						if (e !is NoSuchElementException) ToastUtil.instance.showToast("接口异常，请稍后再试")
					}
				})
	}
}
