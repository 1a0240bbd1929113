/*
 * Lets the presenter push loaded event details and a finished payment back to the screen.
 */
package com.garlafen.durian.main.activity.part.pay

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.part.bean.PartyPayDesResp

interface PartyPayView : MvpView {
    fun payDetailComing(detail: PartyPayDesResp)
    fun paySuccess()
}
