/*
 * Callbacks SpeedMyPresenter uses to report loading, photo upload and save results; the action
 * given to upload returns in both photo callbacks.
 */
package com.garlafen.durian.main.love.speed.my

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo

interface SpeedMyView : MvpFragmentView {
    fun personalSuccess(personalResp: PersonalResp)
    fun personalFlied()
    fun next()
    fun uploadPhotoSuccess(obj: List<PhotoInfo>, action: Int)
    fun uploadPhotoFlied(action: Int)
}
