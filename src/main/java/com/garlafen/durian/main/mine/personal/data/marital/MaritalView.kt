/*
 * Callbacks the presenter uses to report whether the profile upload succeeded.
 */
package com.garlafen.durian.main.mine.personal.data.marital

import com.garlafen.durian.base.MvpView

interface MaritalView : MvpView {
    fun uploadSuccess()
    fun uploadFlied()
}
