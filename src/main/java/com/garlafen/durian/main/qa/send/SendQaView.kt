/*
 * Callback the presenter calls once a post has been published.
 */
package com.garlafen.durian.main.qa.send

import com.garlafen.durian.base.MvpView

interface SendQaView : MvpView{
    fun sendQaSuccess()
}
