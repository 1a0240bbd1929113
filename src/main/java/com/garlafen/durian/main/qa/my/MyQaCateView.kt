/*
 * Callbacks through which the presenter hands the list screen a loaded page or an error, keyed by
 * page number.
 */
package com.garlafen.durian.main.qa.my

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.qa.bean.MyQaListBean

/**
 * 我的问答列表
 */
interface MyQaCateView : MvpFragmentView {
    fun updateList(pageNo: Int, obj: List<MyQaListBean>)
    fun updateError(pageNo: Int, msg: String)
}
