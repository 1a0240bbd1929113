package com.garlafen.durian.main.mine.advisory

import android.util.Log

import com.garlafen.durian.TokenHelper
import com.garlafen.durian.base.MvpPresenter
import com.garlafen.durian.net.Service
import com.garlafen.durian.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads advisory records ten per page for the user in TokenHelper, tracks the next page to fetch,
 * and reports each result to the view on the main thread.
 */
class RecorderPresenter : MvpPresenter<RecorderView>() {

    private val TAG = "RecorderPresenter"

    /**
     * Next page to request; refresh resets it to 1 and only a successful load advances it, so a
     * failed page is requested again.
     */
    private var pageNo: Int = 1


    fun refresh() {
        pageNo = 1
        loadRecorder()
    }

    fun loadMore() {
        loadRecorder()
    }

    private fun loadRecorder() {
        val disposable = Service.QA.getAdvisoryList(TokenHelper.userId, 10, pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccess) {
                    // The view gets the page just loaded, before the increment, e.g. 1 on a
                    // refresh.
                    view?.updateRecordSuccess(result.obj, pageNo)
                    pageNo++
                } else {
                    result.showError()
                    view?.updateRecordFail(pageNo)
                }

            }, {
                ToastUtil.instance.showToast("获取记录失败,请稍后再试")
                Log.w(TAG, "loadRecorder: ", it)
                view?.updateRecordFail(pageNo)
            })
        addDispose("LoadAdvisory", disposable)
    }

}
