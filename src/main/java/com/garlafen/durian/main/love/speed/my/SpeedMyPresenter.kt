/*
 * Loads the user's personal info, uploads photos and saves edited personal info, reporting each
 * outcome to the attached SpeedMyView. Photo paths are first sent through RxAliossUpload on the io
 * scheduler; the paths it returns are then posted by upload, whose parsed photo list reaches the
 * view with the caller's action code. personalInfo keeps the server's string form of the info so
 * that uploadPersonal can skip saving when nothing changed. Each subscription is registered
 * through addDispose under a name.
 */
package com.garlafen.durian.main.love.speed.my

import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpFragmentPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo
import com.garlafen.durian.main.mine.personal.data.bean.PhotoResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.GsonHelper
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.ImaOssBody
import com.garlafen.durian.util.img.OssResult
import com.garlafen.durian.util.img.RxAliossUpload
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers.io

class SpeedMyPresenter : MvpFragmentPresenter<SpeedMyView>() {


    // personal info as last loaded from the server, used to skip unchanged uploads
    private var netPersonalOrd = ""
    private val TAG = "SpeedMyPresenter"

    fun personalInfo() {
        // Fetches the user's info by TokenHelper.userId; a failed response and a thrown error both
        // end in personalFlied.
        addDispose("personalInfo", Service.Mine.personalInfo(TokenHelper.userId, Consumer {
            if (it.isSuccess) {
                // Stored as a string so uploadPersonal can compare it with the edited object's
                // toString.
                netPersonalOrd = it.obj.toString()
                view?.personalSuccess(it.obj)
            } else {
                it.showError()
                view?.personalFlied()
            }
        }, Consumer {
            ToastUtil.instance.showToast("获取个人信息失败")
            Log.w(TAG, "get personal info flied : ", it)
            view?.personalFlied()
        }))
    }

    /**
     * Uploads local image paths, then records them on the server through upload with action 1.
     */
    fun uploadPhotos(photoUrls: List<String>) {
        addDispose("uploadQaFile",
            Observable.just(photoUrls)
                .subscribeOn(io())
                .observeOn(mainThread())
                .doOnNext {
                    view?.startLoading("正在上传图片")
                }
                .observeOn(io())
                .flatMap {
                    Observable.fromIterable(it)
                }

                .observeOn(io())
                .map {
                    ImaOssBody().apply {
                        type = "USER"
                        imgPath = it
                    }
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
                .observeOn(mainThread())
                .subscribe({ result ->
                    val photosUpload = ArrayList<PhotoInfo>()
                    // Pairs each input URL position with the uploaded path at the same index; for
                    // example, three URLs give three PhotoInfo entries built from result paths 0,
                    // 1 and 2.
                    for (i in 0 until photoUrls.size) {
                        photosUpload.add(
                            PhotoInfo(
                                null,
                                null,
                                result.map {
                                    it.path
                                }[i],
                                1
                            )
                        )
                    }
                    // The loading dialog stays open here, because upload shows its own dialog and
                    // closes it in both callbacks.
                    upload(PhotoResp(TokenHelper.userId.toInt(), photosUpload), 1)
                }, {
                    view?.endLoading()
                    view?.uploadPhotoFlied(1)
                    ToastUtil.instance.showToast("图片上传失败，稍后再试")
                    Log.w(TAG, "sendQa: ", it)
                }))
    }


    /**
     * Posts the photo list and hands the saved photos back to the view with the given action.
     */
    fun upload(body: PhotoResp, action: Int) {
        val disposable: Disposable = Observable.just(body)
            .subscribeOn(io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnNext {
                view?.startLoading("正在上传……")
            }.observeOn(io()).flatMap {
                Service.instance.post(
                    Service.getUrl("user/edit/image/photos"),
                    GsonHelper.gson.toJsonTree(body)
                )
            }.filter {
                if (!it.isSuccess) {
                    it.showError()
                }
                it.isSuccess
            }.firstOrError().map {
                // Reads the response obj as a JSON list of PhotoInfo through a TypeToken, since
                // the element type is lost at runtime.
                GsonHelper.gson.fromJson<List<PhotoInfo>>(
                    it.obj,

                    object : TypeToken<List<PhotoInfo>>() {}.type
                )
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({
                view?.endLoading()
                Log.i("TAG", "上传成功")
                view?.uploadPhotoSuccess(it, action)
            }, {
                view?.endLoading()
                view?.uploadPhotoFlied(action)
                Log.w(TAG, "updatePersonal: ", it)
                // NoSuchElementException means the server error was already shown by showError, so
                // no second toast appears.
                if (it !is NoSuchElementException) {
                    ToastUtil.instance.showToast("图片上载异常，请稍后再试")
                }
            })
        addDispose("updatePhoto", disposable)
    }

    fun uploadPersonal(personalResp: PersonalResp) {
        // When the edited info has the same string form as the last loaded one, the save is
        // skipped and the view moves on.
        if (TextUtils.equals(netPersonalOrd, personalResp.toString())) {
            view?.next()
            return
        }
        view?.startLoading("正在上载……")
        addDispose("uploadPersonal",
            Service.Mine.uploadPersonal(personalResp, Consumer {
                view?.endLoading()
                // The view only advances after a successful save; a failed response shows its
                // error and stays on the page.
                if (it.isSuccess) {
                    view?.next()
                } else {
                    it.showError()
                }
            }, Consumer {
                view?.endLoading()
                ToastUtil.instance.showToast("上传个人信息失败,稍后再试")
                Log.w(TAG, "upload personal info flied : ", it)
            })
        )

    }


}
