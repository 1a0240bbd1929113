/*
 * View contract the detail presenter drives. It covers separate success and error callbacks for
 * the base and other user info, confirmation and payment results, and a request to show the
 * pay-or-agree dialog.
 */
package com.garlafen.durian.main.love.detail

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.love.bean.PairUserBaseBean
import com.garlafen.durian.main.love.bean.PairUserOtherBean
import com.garlafen.durian.main.love.bean.TeacherBean

interface SpeedDetailView : MvpView {
    fun loadUserBaseInfo(userBaseBean: PairUserBaseBean)
    fun loadingBaseError()
    fun loadUserOtherInfo(userOtherBean: PairUserOtherBean)
    fun loadingOtherError()
    fun confirmSuccess()
    fun paySuccess(teacherBean: TeacherBean)
    fun showPayOrAgreeDialog(first: Boolean, tip: String?, btn: String?)
}
