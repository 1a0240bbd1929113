/*
 * Drives the party sign-up screen. apply() uploads the photo paths as one batch through
 * RxAliossUpload, stores the returned paths and their MD5 names on the bean, and then posts the
 * bean. upload() posts the bean with no photo step. Both show a loading dialog first and report
 * success or failure to the PartyApplyView. Every outcome, including the error path, ends the
 * loading dialog.
 */
package com.garlafen.durian.main.activity.part.apply

import android.util.Log
import com.garlafen.durian.main.activity.part.bean.ApplyPartBean
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.Md5
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.ImaOssBody
import com.garlafen.durian.util.img.RxAliossUpload
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PartyApplyPresenter : MvpPresenter<PartyApplyView>() {
    private val TAG: String = "PartyApplyPresenter"


    /**
     * 报名时，上传报名信息和图片。
     */
    fun apply(bean: ApplyPartBean, photos: List<String>) {
        view?.let { it.startLoading("正在上传……") }

        // Photos are uploaded as one batch after toList(). The main-thread hop is only for the
        // loading dialog, and the path wrapping runs on io. An upload with no results fails like
        // an error.
        val disposable =
            Observable.fromIterable<String>(photos).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext({ view?.let { it.startLoading("正在上传……") } }).observeOn(Schedulers.io()).map({
                // Each local path becomes an ImaOssBody with type USER.
                val ossBody = ImaOssBody()
                ossBody.imgPath = it
                ossBody.type = "USER"
                ossBody
            }).toList().flatMap({ RxAliossUpload.upload(it) }).filter { it.size > 0 }.toSingle()
                .map { it.map { it.path } }.map {
                bean.imageNameUrls = it
                // imageNames holds the MD5 of each uploaded path, index for index with
                // imageNameUrls.
                bean.imageNames = it.map { it -> Md5.MD5(it) }.toList()
                bean
            }.flatMapObservable({ Service.Act.applyPartyAct(bean) }).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                if (it.isSuccess()) {
                    view?.applyPartSuccess(it.obj)
                    view?.endLoading()
                } else {
                    // The response's own error is shown first, and the generic toast follows it.
                    it.showError()
                    ToastUtil.instance.showToast("上传失败,请稍后再试")
                    view?.endLoading()
                }
            }, {
                Log.w(TAG, "upload: Error .", it)
                ToastUtil.instance.showToast("上传失败,请稍后再试")
                view?.endLoading()
            })

        addDispose("applyParty", disposable)
    }

    /**
     * Posts the bean as it stands, with its own loading text, and handles the response the same
     * way as apply().
     */
    fun upload(bean: ApplyPartBean){
        view?.let { it.startLoading("正在报名……") }

        val disposable = Service.Act.applyPartyAct(bean, {
            if (it.isSuccess()) {
                view?.applyPartSuccess(it.obj)
                view?.endLoading()
            } else {
                it.showError()
                ToastUtil.instance.showToast("上传失败,请稍后再试")
                view?.endLoading()
            }
        }, {
            Log.w(TAG, "upload: Error .", it)
            ToastUtil.instance.showToast("上传失败,请稍后再试")
            view?.endLoading()
        })
        // Uses the same "applyParty" key as apply().
        addDispose("applyParty", disposable)
    }

}
