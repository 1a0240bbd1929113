/*
 * Callbacks through which the presenter reports a profile upload's outcome.
 */
package com.garlafen.durian.main.mine.personal.data.other

import com.garlafen.durian.base.MvpView

interface DetailsOtherView: MvpView {
    fun uploadSuccess()

    fun uploadFlied()
}
