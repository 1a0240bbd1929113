/*
 * Callbacks the presenter uses to report each list load's outcome to the fragment.
 */
package com.garlafen.durian.main.mine.redpackage.list

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.mine.bean.RedLogDes

interface RedListView : MvpFragmentView {

    fun loadSuccess(t: List<RedLogDes>)
    fun loadError()

}
