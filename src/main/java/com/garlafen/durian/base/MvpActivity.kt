/*
 * Ties an activity to its presenter. onCreate creates the presenter, attaches the view from
 * initView and then calls afterView. onDestroy detaches the presenter, which disposes the
 * subscriptions it tracks. The loading hooks do nothing unless overridden.
 */
package com.garlafen.durian.base

import android.content.Context
import android.os.Bundle

abstract class MvpActivity<V : MvpView, P : MvpPresenter<V>> : BaseActivity(), MvpView {
    @get:JvmName("getPresenterProp")
    var presenter: P? = null

    /**
     * Java-facing getter; the property's own getter is renamed so the two signatures do not clash.
     */
    fun getPresenter(): P? = presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = initPresenter()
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
