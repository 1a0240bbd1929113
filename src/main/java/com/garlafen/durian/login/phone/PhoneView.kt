/*
 * Callbacks the presenter calls with the countdown seconds and the parsed login result.
 */
package com.garlafen.durian.login.phone

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.login.bean.LoginResult

interface PhoneView : MvpFragmentView {

    fun sendCodeSuccess(time: Long)

    fun phoneLoginSuccess(result: LoginResult)
}
