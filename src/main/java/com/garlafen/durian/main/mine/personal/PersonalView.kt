/*
 * Callbacks PersonalPresenter calls on the activity: profile loaded, profile load failed, account
 * deleted.
 */
package com.garlafen.durian.main.mine.personal

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.PersonalResp

interface PersonalView : MvpView {
    fun personalSuccess(personal : PersonalResp)
    fun personalFlied()
    fun showDeleteSuccess(tip: String)
}
