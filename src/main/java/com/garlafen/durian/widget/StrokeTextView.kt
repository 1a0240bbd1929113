/*
 * Draws a TextView's text twice. First the layout is drawn with the view's own paint switched to a
 * white stroke. Then the normal draw paints the filled glyphs on top, so each letter ends up with
 * a white outline.
 */
package com.garlafen.durian.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView whose letters get a white outline (2dp) under their own colour. */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val strokeWidth = 2 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        val textLayout = layout
        if (textLayout != null) {
            canvas.save()
            // The layout draws from its own origin, so the canvas is shifted by the total padding
            // to line the outline up with the text that super draws.
            canvas.translate(totalPaddingLeft.toFloat(), totalPaddingTop.toFloat())
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            paint.color = Color.WHITE
            textLayout.draw(canvas)
            // The fill style has to be restored before super.onDraw, because super draws with this
            // same paint.
            paint.style = Paint.Style.FILL
            canvas.restore()
        }
        super.onDraw(canvas)
    }
}
