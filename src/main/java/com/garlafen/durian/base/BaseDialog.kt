/*
 * Dialog base that can size its window to a fraction of the screen width, and keeps RxJava
 * subscriptions by tag, disposing all of them when the dialog stops. addDispose keeps at most one
 * subscription per tag.
 */
package com.garlafen.durian.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import io.reactivex.disposables.Disposable

open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {


    private val asyncMap = mutableMapOf<String, Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    open fun setWidth(scaleW: Float, gravity: Int) {
        val mLayoutParams = WindowManager.LayoutParams()
        val window = getWindow()!!
        mLayoutParams.copyFrom(window.attributes)
        val ds = DisplayMetrics()
        val wmManager = window.windowManager
        wmManager.defaultDisplay.getMetrics(ds)
        // For example, scaleW 0.8 on a 1080-pixel-wide display gives a width of 864; the height
        // wraps its content.
        mLayoutParams.width = (ds.widthPixels * scaleW).toInt()
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = mLayoutParams
        window.setGravity(gravity)
    }

    fun addDispose(tag: String, dispose: Disposable) {
        // A new subscription under an existing tag disposes the old one first.
        if (asyncMap.containsKey(tag)) {
            asyncMap[tag]?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
        }
        asyncMap[tag] = dispose
    }

    override fun onStop() {
        super.onStop()
        stopAsync()
    }

    private fun stopAsync() {
        // Removing through the iterator empties the map while looping over it without a
        // ConcurrentModificationException.
        val it = asyncMap.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (!entry.value.isDisposed) {
                entry.value.dispose()
            }
            it.remove()
        }
    }
}
