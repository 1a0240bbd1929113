/*
 * Single-button tip dialog. showTip shows the dialog at 80% width, centered, and fills its message
 * from HTML. Tapping the button dismisses the dialog and then calls nextListener, if one is set.
 */
package com.garlafen.durian.base

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import com.garlafen.durian.R

class TipDialog : BaseDialog {

    constructor(context: Context) : super(context, R.style.translucentDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_tip)
        findViewById<TextView>(R.id.dialog_tip_next).setOnClickListener {
            dismiss()
            nextListener?.onNext()
        }
    }

    override fun show() {
        super.show()
        setWidth(0.8f, Gravity.CENTER)
    }

    fun showTip(tip: CharSequence) {
        // show must run first so that onCreate has set the content view before the message view is
        // looked up.
        show()
        val tv = findViewById<TextView>(R.id.dialog_tip_msg)
        tv.text = Html.fromHtml(tip.toString())
    }

    @set:JvmName("setNextListenerProp")
    var nextListener: NextListener? = null

    fun setNextListener(l: NextListener?) {
        nextListener = l
    }

    interface NextListener {
        fun onNext()
    }

}
