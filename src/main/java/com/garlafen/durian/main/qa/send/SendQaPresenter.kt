/*
 * Publishes a question-and-answer post, uploading any attached images first and then sending the
 * text with the uploaded paths. sendQa uploads the images and passes their paths to sendQaMsg.
 * With no images it calls sendQaMsg at once. Each stream shows loading on the main thread, works
 * on the io scheduler, reports back on the main thread, and is registered through addDispose under
 * its own key.
 */
package com.garlafen.durian.main.qa.send

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.qa.bean.SendQaReq
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.ImaOssBody
import com.garlafen.durian.util.img.RxAliossUpload

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SendQaPresenter : MvpPresenter<SendQaView>() {
    private val TAG = "SendPresenter"
    /**
     * The loading state opened here stays up until sendQaMsg ends it, because the upload success
     * branch never calls endLoading.
     */
    fun sendQa(content: String, imgs: List<AddBean>) {
        // Entries whose type is 0 are dropped. Only the rest are uploaded.
        val imgList = imgs.filter { i -> i.type != 0 }
        if (imgList.isNotEmpty()) {
            // Every image becomes one upload body, and toList gathers the bodies, so
            // RxAliossUpload receives one list rather than one call per image.
            addDispose("uploadQaFile", Observable.just(imgList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { view?.startLoading("正在上传图片") }
                    .observeOn(Schedulers.io())
                    .flatMap { Observable.fromIterable(it) }
                    .observeOn(Schedulers.io())
                    .map {
                        ImaOssBody().apply {
                            type = "QA_TOPIC"
                            imgPath = it.path
                        }
                    }
                    .toList()
                    .flatMap { RxAliossUpload.upload(it) }
                    .filter { o -> o.size > 0 }.toSingle()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        sendQaMsg(content, it.map { return@map it.path })
                    }, {
                        // Also reached when the upload returns an empty list, because the size
                        // filter leaves nothing and toSingle then fails with
                        // NoSuchElementException.
                        view?.endLoading()
                        ToastUtil.instance.showToast("图片上传失败，稍后再试")
                        Log.w(TAG, "sendQa: ", it)
                    })
            )
        } else {
            // With no remaining images the post is sent straight away with a null photo list
            // rather than an empty one.
            sendQaMsg(content, null)
        }
    }

    private fun sendQaMsg(content: String, photo: List<String>?) {
        Log.d(TAG, "sendQaMsg() called with: content = [$content], photo = [$photo]")
        val sendQaReq = SendQaReq(TokenHelper.getUserId().toInt(), content, null, photo)
        addDispose("sendQa", Observable.just(sendQaReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { view?.startLoading("正在发布……") }
                .observeOn(Schedulers.io())
                .flatMap { Service.QA.sendQa(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.endLoading()
                    // A failed response reports its own error through showError and never reaches
                    // the view.
                    if (it.isSuccess)
                        view?.sendQaSuccess()
                    else
                        it.showError()
                }, {
                    view?.endLoading()
                    Log.w(TAG, "sendQaMsg: ", it)
                    ToastUtil.instance.showToast("问答发布异常，请稍后再试")
                })
        )
    }
}
