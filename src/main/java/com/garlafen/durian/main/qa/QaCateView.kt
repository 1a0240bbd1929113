/*
 * Callbacks through which the list presenter hands a fetched page, or an error, to its fragment.
 */
package com.garlafen.durian.main.qa

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.qa.bean.QaListBean

interface QaCateView : MvpFragmentView {

    fun updateList(pageNo: Int, obj : List<QaListBean>)

    fun updateError(pageNo: Int, msg : String)

}
