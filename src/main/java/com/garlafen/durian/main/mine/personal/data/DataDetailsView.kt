/*
 * Declares the callbacks the presenter uses to report results. The Flied methods are the failure
 * counterparts, and action echoes the value given to upload.
 */
package com.garlafen.durian.main.mine.personal.data

import com.garlafen.durian.base.MvpView
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.main.mine.personal.data.bean.PhotoInfo

interface DataDetailsView : MvpView {
    fun personalFlied()
    fun personalSuccess(personal: PersonalResp)
    fun updateAvatarSuccess(url:String)
    fun uploadPhotoSuccess(photoInfos: List<PhotoInfo>, action: Int)
    fun uploadPhotoFlied(action: Int)
}
