/*
 * Two-button tip dialog with a title. showTip shows the dialog, then fills the title, the message
 * and both button labels from HTML. Each button dismisses the dialog before calling onLeft or
 * onRight on nextListener.
 */
package com.garlafen.durian.base

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import com.garlafen.durian.R

class TipDialog2 : BaseDialog {

    constructor(context: Context) : super(context, R.style.translucentDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_simple_tip2)
        findViewById<TextView>(R.id.dialog_tip_left).setOnClickListener {
            dismiss()
            nextListener?.onLeft()
        }
        // The right-hand button reuses the dialog_tip_next id and maps to onRight.
        findViewById<TextView>(R.id.dialog_tip_next).setOnClickListener {
            dismiss()
            nextListener?.onRight()
        }
    }

    override fun show() {
        super.show()
        setWidth(0.8f, Gravity.CENTER)
    }

    fun showTip(title: CharSequence, tip: CharSequence, left: CharSequence, right: CharSequence) {
        // Must run before the lookups below, because the layout is set only when onCreate runs on
        // the first show.
        show()
        findViewById<TextView>(R.id.dialog_tip_title).text = Html.fromHtml(title.toString())
        findViewById<TextView>(R.id.dialog_tip_msg).text = Html.fromHtml(tip.toString())
        // Lets the user tap links in the HTML title and message.
        findViewById<TextView>(R.id.dialog_tip_title).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.dialog_tip_msg).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.dialog_tip_left).text = Html.fromHtml(left.toString())
        findViewById<TextView>(R.id.dialog_tip_next).text = Html.fromHtml(right.toString())
    }

    @set:JvmName("setNextListenerProp")
    var nextListener: NextListener? = null

    fun setNextListener(l: NextListener?) {
        nextListener = l
    }

    interface NextListener {
        fun onRight()
        fun onLeft()
    }

}
