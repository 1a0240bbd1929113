/*
 * Callbacks the presenter uses to push notice text and teacher results onto the screen.
 */
package com.garlafen.durian.main.love

import com.garlafen.durian.base.MvpFragmentView
import com.garlafen.durian.main.love.bean.TeacherBean

interface LoverView : MvpFragmentView {
    fun updateAlarm(show: CharSequence,count: CharSequence)

    fun updateTeacherSuccess(t: List<TeacherBean>)

    fun updateTeacherFail()
}
