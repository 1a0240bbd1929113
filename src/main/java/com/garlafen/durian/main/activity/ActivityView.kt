package com.garlafen.durian.main.activity

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.activity.bean.NoticeBan

interface ActivityView : MvpFragmentView {
    /**
     * Receives one page. An empty list means no more data.
     */
    fun updateActivity(activities: List<ActivityBean>)

    /**
     * The page failed or was refused; ends the refresh or load-more.
     */
    fun updateActivityFail()

    /**
     * Called again on every rotation tick.
     */
    fun showNotice(noticeBan: NoticeBan)
    fun noticeError()
}
