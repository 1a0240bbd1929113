/*
 * Sends the edited personal profile to the server and reports the outcome to the view. Loading
 * starts first. A response with isSuccess leads to uploadSuccess. A server error or a thrown
 * failure leads to uploadFlied.
 */
package com.garlafen.durian.main.mine.personal.data.marital

import android.util.Log
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import io.reactivex.functions.Consumer

class MaritalPresenter : MvpPresenter<MaritalView>() {

    private val TAG = "MaritalPresenter"

    fun uploadPersonal(personalResp: PersonalResp) {
        getView()?.startLoading("正在上载……")
        // The subscription is registered under a key. Each view call uses ?. so nothing is called
        // when getView() returns null.
        addDispose(
            "uploadPersonal",
            Service.Mine.uploadPersonal(personalResp, object : Consumer<BaseResp<String>> {
                override fun accept(resp: BaseResp<String>) {
                    if (resp.isSuccess()) {
                        getView()?.uploadSuccess()
                    } else {
                        // On an error response, the response shows its own error before the view
                        // is told.
                        resp.showError()
                        getView()?.uploadFlied()
                    }
                }

            }, object : Consumer<Throwable> {
                // On a thrown failure, the code shows a toast and writes a log entry, then makes
                // the same failure call.
                override fun accept(throwable: Throwable?) {
                    ToastUtil.instance.showToast("上传个人信息失败")
                    Log.w(TAG, "upload personal info flied : ", throwable)
                    getView()?.uploadFlied()
                }

            })
        )
    }
}
