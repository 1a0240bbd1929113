/*
 * Uploads the edited PersonalResp and turns the result into HobbyView callbacks after showing a
 * loading message. A successful response calls uploadSuccess. A failed response shows its error,
 * and a thrown error shows a toast and is logged; both then call uploadFlied.
 */
package com.garlafen.durian.main.mine.personal.data.hobby

import android.util.Log
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil

class HobbyPresenter : MvpPresenter<HobbyView>() {

    private val TAG = "HobbyPresenter"

    fun uploadPersonal(personalResp: PersonalResp) {
        view?.startLoading("正在上载……")
        // The subscription is registered through addDispose under the key "uploadPersonal".
        addDispose("uploadPersonal", Service.Mine.uploadPersonal(personalResp, io.reactivex.functions.Consumer {
            if (it.isSuccess) {
                view?.uploadSuccess()
            } else {
                it.showError()
                view?.uploadFlied()
            }
        }, io.reactivex.functions.Consumer {
            ToastUtil.instance.showToast("上传个人信息失败")
            Log.w(TAG, "upload personal info flied : ", it)
            view?.uploadFlied()
        }))
    }

}
