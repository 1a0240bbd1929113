/*
 * Adds a presenter to the multi-fragment host. onCreate builds the presenter with initPresenter,
 * attaches the view from initView and then calls afterView; onDestroy detaches it. The loading
 * hooks are empty by default.
 */
package com.garlafen.durian.base

import android.content.Context
import android.os.Bundle

abstract class MultiFragmentMvpActivity<V : MvpView, P : MvpPresenter<V>> : MultiFragmentActivity(), MvpView {
    var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = initPresenter()
        // initPresenter must not return null, or this line throws.
        presenter!!.attachView(initView())
        afterView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.detachView()
    }

    override fun isAbstractSubClass(): Boolean {
        return true
    }

    override fun getAContext(): Context {
        return this
    }

    override fun startLoading(str: CharSequence) {
    }

    override fun endLoading() {
    }

    abstract fun initView(): V
    abstract fun initPresenter(): P

}
