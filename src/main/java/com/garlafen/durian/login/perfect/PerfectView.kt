/*
 * A view contract with one callback, which PerfectUserActivity implements to leave after a
 * successful submit.
 */
package com.garlafen.durian.login.perfect

import com.garlafen.durian.base.MvpView

interface PerfectView : MvpView {
    // 完善信息成功
    fun submitSuccess()
}
