/*
 * Fragment base that sends navigation and toolbar requests to a
 * MultiFragmentActivity.MultiFragmentListener, and shows loading messages in its own
 * ProgressDialog, made once and reused. Every listener call is skipped while listener is null.
 */
package com.garlafen.durian.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * 基础Fragment
 */
abstract class BaseFragment : Fragment() {
    private val TAG = "BaseFragment"
    var loadingDialog: ProgressDialog? = null

    /**
     * JvmName keeps the property getter from clashing on the JVM with the explicit getListener
     * function.
     */
    @get:JvmName("getListenerProp")
    var listener: MultiFragmentActivity.MultiFragmentListener? = null

    fun getListener() = listener


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.getToolBar()?.show()
    }

    fun addFragment(fragment: BaseFragment){
       // Same as the two-argument form with closeMe false.
       listener?.addFragment(this,fragment,false)
    }
    fun addFragment(fragment: BaseFragment,closeMe:Boolean){
        listener?.addFragment(this,fragment,closeMe)
    }
    fun getManageTag(): String {
        // Untagged fragments fall back to their class name, so two untagged fragments of the same
        // class get the same name.
        return tag ?: this::class.java.simpleName
    }

    fun showLoading(message: CharSequence, cancelable: Boolean) {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(context)
        }
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            it.setCancelable(cancelable)
            it.setMessage(message)
            it.show()
        }
    }
    fun dismissLoading() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
    /**
     * Empty hook for subclasses to override.
     */
    open fun onBackPresses(){

    }

}
