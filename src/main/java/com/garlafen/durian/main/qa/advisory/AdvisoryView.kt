/*
 * Callback the presenter calls on the screen after a successful submission.
 */
package com.garlafen.durian.main.qa.advisory

import com.garlafen.durian.base.MvpView

interface AdvisoryView : MvpView {
    fun submitSuccess()
}
