/*
 * Same lifecycle as the fragment presenter but typed to MvpView: the view is set on attach and
 * cleared on detach, after every tagged subscription is disposed.
 */
package com.garlafen.durian.base

import io.reactivex.disposables.Disposable

open class MvpPresenter<V : MvpView> {


    @get:JvmName("getViewProp")
    var view: V? = null

    fun getView(): V? = view

    private val asyncMap: MutableMap<String, Disposable> = mutableMapOf()

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        val iterator = asyncMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!next.value.isDisposed) {
                next.value.dispose()
            }
            // Removing through the iterator clears the map without a concurrent modification
            // error.
            iterator.remove()
        }
        view = null
    }

    fun addDispose(tag: String, dispose: Disposable) {
        if (asyncMap.containsKey(tag)) {
            asyncMap.get(tag)?.run {
                if (!isDisposed) {
                    dispose()
                }
            }
        }
        asyncMap.put(tag, dispose)
    }

}
