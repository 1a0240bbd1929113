/*
 * Callback through which the presenter passes a parsed QaNotice to the screen.
 */
package com.garlafen.durian.main.qa.my

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.QaNotice

interface MyQaView : MvpView {

    fun updateNotice(t: QaNotice)

}
