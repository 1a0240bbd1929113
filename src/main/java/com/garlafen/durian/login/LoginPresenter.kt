/*
 * Sends a WeChat authorization code to the login service and reports to the attached LoginView,
 * which may be gone when a callback runs. Both callbacks end loading first; only a response marked
 * successful reaches loginSuccess.
 */
package com.garlafen.durian.login

import android.util.Log
import com.garlafen.durian.base.BaseResp
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.login.bean.LoginResult
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import io.reactivex.functions.Consumer

class LoginPresenter: MvpPresenter<LoginView>() {


    private val TAG = "LoginPresenter"


    fun wxLogin(code: String){
        val disposable = Service.Login.wxLogin(code, Consumer<BaseResp<LoginResult>> {
            view?.endLoading()
            if(it.isSuccess){
                view?.loginSuccess(it.obj)
            }else{
                it.showError()
            }

        }, Consumer<Throwable> {
            Log.w(TAG, "wxLogin: ", it)
            view?.endLoading()
            ToastUtil.instance.showToast("微信登录失败")
        })
        addDispose("wxLogin",disposable)
    }
}
