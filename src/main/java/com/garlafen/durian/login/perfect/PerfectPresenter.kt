/*
 * Submits the profile completion form. The avatar is turned into a URL first, then the nickname,
 * sex, birthday and that URL go to the server. Both requests are registered with the presenter
 * under their own keys. The view shows loading until either step ends.
 */
package com.garlafen.durian.login.perfect

import android.util.Log
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import com.garlafen.durian.util.img.ImaOssBody
import com.garlafen.durian.util.img.ImgUploadType
import com.garlafen.durian.util.img.RxAliossUpload
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class PerfectPresenter : MvpPresenter<PerfectView>() {
    private val TAG = "PerfectPresenter"

    /**
     * A local avatar (the cropped image) is uploaded to OSS first; a URL is sent as it is.
     */
    fun submit(avatar: String, nick: String, sex: Int, birthday: String) {
        view?.startLoading("正在提交")
        // A path that exists on disk counts as local; anything else, such as an http URL, is
        // passed on unchanged.
        val avatarUrl: Single<String> = if (File(avatar).exists()) {
            RxAliossUpload.upload(listOf(ImaOssBody().apply {
                imgPath = avatar
                type = ImgUploadType.AVATAR
            })).map { it[0].path }
        } else {
            Single.just(avatar)
        }
        // The upload runs on the io scheduler and its result is handled on the main thread, where
        // the view and the next request are touched.
        addDispose("avatar", avatarUrl.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ url ->
                addDispose("submit", Service.Login.perfectUserInfo(nick, sex, birthday, url, Consumer {
                    view?.endLoading()
                    // A response the server marks unsuccessful shows its own error and does not
                    // call submitSuccess.
                    if (it.isSuccess) view?.submitSuccess() else it.showError()
                }, Consumer {
                    Log.w(TAG, "submit: ", it)
                    view?.endLoading()
                    ToastUtil.instance.showToast("提交失败")
                }))
            }, {
                Log.w(TAG, "upload avatar: ", it)
                view?.endLoading()
                ToastUtil.instance.showToast("头像上传失败")
            }))
    }
}
