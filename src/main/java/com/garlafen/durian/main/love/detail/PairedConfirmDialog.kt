/*
 * Translucent confirmation dialog that shows an HTML-formatted tip and button label. The exit
 * button only dismisses it. The next button dismisses it and then notifies the listener.
 */
package com.garlafen.durian.main.love.detail

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.garlafen.durian.R
import com.garlafen.durian.base.BaseDialog

class PairedConfirmDialog constructor(context: Context, val str: String?,
                                      val btn: String?) : BaseDialog(context, R.style.translucentDialog) {

    /**
     * Optional; when null, the next button just closes the dialog.
     */
    var listener: INextListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_paired_confirm)
        findViewById<ImageButton>(R.id.paired_confirm_exit).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.paired_confirm_tip).text = Html.fromHtml(str)
        findViewById<Button>(R.id.paired_confirm_next).text = Html.fromHtml(btn)
        findViewById<Button>(R.id.paired_confirm_next).setOnClickListener {
            dismiss()
            // Runs after dismiss(), so the listener acts once the dialog is closing.
            listener?.doConfirmNext()
        }
    }

    override fun show() {
        super.show()
        // Width is set after super.show(), so the call runs on a dialog that is already showing.
        setWidth(0.8f, Gravity.CENTER)
    }


    interface INextListener {
        fun doConfirmNext()
    }
}
