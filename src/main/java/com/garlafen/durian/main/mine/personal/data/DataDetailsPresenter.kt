/*
 * Drives a personal-data screen: it loads the profile, uploads an avatar, uploads photos and
 * registers them with the server, and saves profile edits. Each operation stores its subscription
 * through addDispose under its own string key. Results reach the screen through getView()?, so a
 * callback is skipped when no view is attached. The photo flow runs in two stages: uploadPhotos
 * sends the files through RxAliossUpload and builds PhotoInfo entries, then calls upload with
 * action 1. upload posts those entries and parses the list the server returns.
 */
package com.garlafen.durian.main.mine.personal.data

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo
import com.garlafen.durian.main.mine.personal.data.bean.PhotoResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.ImaOssBody
import com.garlafen.durian.util.img.RxAliossUpload

import io.reactivex.MaybeObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.NoSuchElementException

class DataDetailsPresenter : MvpPresenter<DataDetailsView>() {

    private val TAG = "PersonalPresenter"
    /**
     * On success the response's obj goes to personalSuccess. A non-success response first shows
     * its own error, and a thrown error shows a toast and is logged. Both failure paths end in
     * personalFlied.
     */
    fun personalInfo(userId:String) {
        addDispose(
            "personalInfo", Service.Mine.personalInfo(
                userId,
                { baseResp ->
                    if (baseResp.isSuccess()) {
                        getView()?.personalSuccess(baseResp.obj)
                    } else {
                        baseResp.showError()
                        getView()?.personalFlied()
                    }
                }, { throwable ->
                    ToastUtil.instance.showToast("获取个人信息失败")
                    Log.w(TAG, "get personal info flied : ", throwable)
                    getView()?.personalFlied()
                }
            )
        )
    }

    fun uploadAvatar(avatarPath: String) {
        // The chain starts on IO, switches to the main thread only to show the loading dialog,
        // then returns to IO to build the upload body. toList wraps the single body in a
        // one-element list for RxAliossUpload.upload.
        Observable.just(avatarPath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                getView()?.startLoading("正在为您上传头像")
            }
            .observeOn(Schedulers.io())
            .map {
                ImaOssBody().apply {
                    imgPath = it
                    type = "AVATAR"
                }
            }
            .toList()
            .flatMap {
                RxAliossUpload.upload(it)
            }
            .filter {
                // An empty upload result ends the chain here with no value; onComplete reports it.
                it.size > 0
            }
            .map {
                // The avatar is the only body sent, so the first result's path is the uploaded
                // avatar's location.
                it[0].path
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MaybeObserver<String> {
                override fun onSubscribe(d: Disposable) {
                    // The subscription is registered here because subscribing with an observer
                    // object returns nothing to store.
                    addDispose("uploadAvatar", d)
                }

                override fun onSuccess(t: String) {
                    getView()?.updateAvatarSuccess(t)
                    getView()?.endLoading()
                }

                // This fires only when the filter above dropped an empty result, so it is reported
                // as a failure.
                override fun onComplete() {
                    ToastUtil.instance.showToast("更新失败")
                    getView()?.endLoading()
                }
                override fun onError(e: Throwable) {
                    Log.w(TAG, "onError: ", e)
                    ToastUtil.instance.showToast("更新失败")
                    getView()?.endLoading()
                }
            })
    }

    fun uploadPhotos(photoUrls: List<String>) {
        val disposable = Observable.just(photoUrls).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                getView()?.startLoading("正在上传图片")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // Each local path is emitted on its own, turned into a body typed "USER", and then
                // gathered back into one list.
                Observable.fromIterable(it)
            }
            .observeOn(Schedulers.io())
            .map {
                val ossBody = ImaOssBody()
                ossBody.type = "USER"
                ossBody.imgPath = it
                ossBody
            }
            .toList()
            .flatMap {
                RxAliossUpload.upload(it)
            }
            .filter {
                it.size > 0
            }
            // An empty upload result ends as an error, so the loading dialog is dismissed.
            .toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val photosUpload = ArrayList<PhotoInfo>()
                // Index i of photoUrls is paired with index i of the upload result. The result
                // must therefore hold at least as many entries as photoUrls, in the same order.
                // For two photos, this builds entries from paths [0] and [1].
                for(i in 0 until photoUrls.size){
                    photosUpload.add(PhotoInfo(null, null, it.map { t -> t.path }[i], 1))
                }
                // upload shows its own loading dialog and ends it, so this success path does not
                // call endLoading itself.
                upload(PhotoResp(TokenHelper.userId.toInt(), photosUpload), 1)
            }, {
                getView()?.endLoading()
                getView()?.uploadPhotoFlied(1)
                ToastUtil.instance.showToast("图片上传失败，稍后再试")
                Log.w(TAG, "sendQa: ", it)
            })
        addDispose("uploadQaFile", disposable)
    }

    /**
     * action is not used in the request. It is only passed back through uploadPhotoSuccess or
     * uploadPhotoFlied, so the caller can tell which request finished.
     */
    fun upload(body: PhotoResp, action: Int) {
        val disposable = Observable.just(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                getView()?.startLoading("正在上传……")
            }
            .observeOn(Schedulers.io())
            .flatMap {
                val url = Service.getUrl("user/edit/image/photos")
                Service.getInstance().post(url, GsonHelper.gson.toJsonTree(body))
            }
            .filter { basePersonalResp ->
                if (!basePersonalResp.isSuccess()) {
                    basePersonalResp.showError()
                }
                basePersonalResp.isSuccess()
            }
            .firstOrError()
            .map {
                // A TypeToken carries the generic list type, which a plain class literal cannot
                // express, so Gson can build a List of PhotoInfo from obj.
                GsonHelper.gson.fromJson<List<PhotoInfo>>(
                    it.obj,
                    object : TypeToken<List<PhotoInfo?>?>() {}.type
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                getView()?.endLoading()
                Log.i("TAG","上传成功")
                getView()?.uploadPhotoSuccess(it, action)
            }, {
                getView()?.run {
                    endLoading()
                    uploadPhotoFlied(action)
                }
                Log.w(TAG, "updatePersonal: ", it)
                // NoSuchElementException means showError already reported a non-success response,
                // so the generic toast is skipped for it.
                if (it !is NoSuchElementException) {
                    ToastUtil.instance.showToast("图片上载异常，请稍后再试")
                }
            })
        addDispose("updatePhoto", disposable)
    }

    fun uploadPersonal(personalResp: PersonalResp) {
        // The loading dialog is shown at once, and both callbacks end it. On success the view gets
        // no callback beyond endLoading.
        getView()?.startLoading("正在上载……")
        addDispose(
            "uploadPersonal", Service.Mine.uploadPersonal(
                personalResp,
                {
                    getView()?.endLoading()
                    if (!it.isSuccess()) {
                        it.showError()
                    }
                }, {
                    getView()?.endLoading()
                    ToastUtil.instance.showToast("上传个人信息失败")
                    Log.w(TAG, "upload personal info flied : ", it)
                }
            )
        )
    }
}
