/*
 * Declares the callbacks MyQaPrizePresenter drives on the main thread to fill a result screen:
 * background, attempt history, unpublished notice and prize outcome.
 */
package com.garlafen.durian.main.activity.my

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.activity.my.bean.MyPrizeResult
import com.garlafen.durian.main.activity.my.bean.PrizeUser
import com.garlafen.durian.main.activity.my.bean.UserAnswerRecord

interface MyQaPrizeView : MvpView {
    fun loadRecord(userAnswerRecords: List<UserAnswerRecord>)

    fun resultNoPublish(noticeEndTime: String)

    fun updateResult(myPrize: MyPrizeResult?, prizeUsers: List<PrizeUser>?)

    fun loadBg(noticeBgUrl: String)

}
