/*
 * Callbacks the hobby screen gets when a personal-info upload finishes.
 */
package com.garlafen.durian.main.mine.personal.data.hobby

import com.garlafen.durian.base.MvpView

interface HobbyView : MvpView {

    fun uploadSuccess()

    fun uploadFlied()
}
