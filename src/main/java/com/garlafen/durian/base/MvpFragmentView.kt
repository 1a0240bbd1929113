/*
 * View contract for fragments that adds access to the backing Fragment.
 */
package com.garlafen.durian.base

import androidx.fragment.app.Fragment

interface MvpFragmentView : MvpView {

    fun getFragment(): Fragment?
}
