/*
 * Fragment counterpart of MvpActivity, tied to the attach lifecycle: onAttach creates the
 * presenter and attaches initView's view, and onDetach detaches it.
 */
package com.garlafen.durian.base

import android.content.Context
import androidx.fragment.app.Fragment

abstract class MvpFragment<V : MvpFragmentView, P : MvpFragmentPresenter<V>> : BaseFragment(), MvpFragmentView {
    @get:JvmName("getPresenterProp")
    var presenter: P? = null

    fun getPresenter(): P? = presenter

    /**
     * Runs before the fragment's view is created, so initView must not rely on inflated views.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = initPresenter()
        presenter!!.attachView(initView())
    }

    override fun onDetach() {
        super.onDetach()
        presenter!!.detachView()
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getAContext(): Context? {
        return context
    }

    override fun startLoading(str: CharSequence) {
    }

    override fun endLoading() {
    }

    abstract fun initView(): V
    abstract fun initPresenter(): P

}
