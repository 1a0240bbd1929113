/*
 * Sends one apply request per startApply call for the current TokenHelper.userId and passes the
 * outcome to whichever view is attached, skipping calls once it is gone. Loading begins before the
 * request and ends in each of the three outcomes. The subscription is kept under a fixed key
 * through addDispose.
 */
package com.garlafen.durian.main.activity.space

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.activity.space.bean.ApplySpaceResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ApplySpacePresenter : MvpPresenter<ApplySpaceView>() {

    fun startApply(actId: Int) {
        getView()?.startLoading("正在为你预约")
        val disposable: Disposable = Service.Act.applySpace(TokenHelper.userId, actId, "",
            Consumer<BaseResp<ApplySpaceResp>> {
                if (it.isSuccess()) {
                    // On success the list is filled before loading ends. The failure paths instead
                    // end loading and then call applyError, which closes the activity.
                    getView()?.applySuccess(it.obj)
                    getView()?.endLoading()
                } else {
                    // Showing the error is left to the response object, while the exception path
                    // below shows its own toast.
                    it.showError()
                    getView()?.endLoading()
                    getView()?.applyError()
                }
            },
            Consumer<Throwable> {
                ToastUtil.instance.showToast("预约失败，请稍后再试")
                getView()?.endLoading()
                getView()?.applyError()
            }
        )
        addDispose("startApplySpace", disposable)
    }
}
