/*
 * Callbacks the phone-bind presenter uses to update its screen.
 */
package com.garlafen.durian.main.mine.personal.data.phone

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.login.bean.LoginResult

interface PhoneView : MvpView{

    fun sendCodeSuccess(time : Long)

    fun phoneBindSuccess(loginResult: LoginResult?)
}
