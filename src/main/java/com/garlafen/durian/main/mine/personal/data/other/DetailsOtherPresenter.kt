/*
 * Uploads the edited personal details while loading is shown. The view hears of failure both on a
 * server error and on a network error, and of success otherwise. It also checks a resident ID
 * number locally, without a request.
 */
package com.garlafen.durian.main.mine.personal.data.other

import android.util.Log
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.main.mine.bean.PersonalResp
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil
import io.reactivex.functions.Consumer

class DetailsOtherPresenter : MvpPresenter<DetailsOtherView>() {

    private val TAG = "DetailsOtherPresenter"

    fun uploadPersonal(personalResp: PersonalResp) {
        view?.startLoading("正在上载……")
        addDispose("uploadPersonal", Service.Mine.uploadPersonal(personalResp, Consumer {
            view?.endLoading()
            if (it.isSuccess) {
                view?.uploadSuccess()
            } else {
                it.showError()
                view?.uploadFlied()
            }
        }, Consumer {
            view?.endLoading()
            ToastUtil.instance.showToast("上传个人信息失败")
            Log.w(TAG, "upload personal info flied : ", it)
            view?.uploadFlied()
        }))
    }

    /**
     * An 18-character resident ID number: 17 digits, then the check character of their weighted
     * sum (weights 2^(17-i) mod 11; "10X98765432" indexed by the sum mod 11).
     */
    fun isIdCard(id: String): Boolean {
        val card = id.uppercase()
        // Lower-case x passes because the text is upper-cased first; anything other than 17 digits
        // plus a digit or X returns false before the sum.
        if (!Regex("\\d{17}[\\dX]").matches(card)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        // Subtracting '0' gives each digit's value: a '3' at index 2, weight 10, adds 30 to the
        // sum.
        val sum = (0 until 17).sumOf { (card[it] - '0') * weights[it] }
        // The sum mod 11 picks the expected last character, so remainder 0 needs '1' and remainder
        // 2 needs 'X'.
        return "10X98765432"[sum % 11] == card[17]
    }
}
