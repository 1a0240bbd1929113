package com.garlafen.durian.main.activity.part.apply

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.bean.PartyApplyResp

interface PartyApplyView : MvpView{
    /**
     * result is the response's obj, passed on as is.
     */
    fun applyPartSuccess(result: PartyApplyResp)
}
