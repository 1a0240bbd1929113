/*
 * Callbacks through which MainPresenter pushes banner and mark results to the screen.
 */
package com.garlafen.durian.main

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.bean.BannerBean
import com.garlafen.durian.main.bean.MarkBean

interface MainView : MvpView {

    fun hideBanner()

    fun showBanner(bannerType: Int, bannerBean: BannerBean)

    fun updateMark(markBean: MarkBean)
}
