/*
 * Lets a screen receive a parsed activity detail together with its type.
 */
package com.garlafen.durian.main.activity.detail

import com.garlafen.durian.base.MvpView

interface ActDetailView : MvpView {
    fun updateUi(type: Int, detailBean: Any)
}
