/*
 * View contract a login presenter calls with a successful LoginResult.
 */
package com.garlafen.durian.login

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.login.bean.LoginResult

interface LoginView : MvpView {

    fun loginSuccess(result: LoginResult)
}
