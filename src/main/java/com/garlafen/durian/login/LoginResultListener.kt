/*
 * Callback that receives the LoginResult of a finished login.
 */
package com.garlafen.durian.login

import com.garlafen.durian.login.bean.LoginResult

interface LoginResultListener {

    /**
     * 登录结果监听
     */
    fun loginResult(result: LoginResult)



}
