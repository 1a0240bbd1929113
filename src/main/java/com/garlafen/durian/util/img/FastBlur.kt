package com.garlafen.durian.util.img

import android.graphics.Bitmap

object FastBlur {
    /**
     * A box blur of the given radius, run twice over rows and columns so it approaches a gaussian.
     */
    fun blur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) sentBitmap
        else sentBitmap.copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pix = IntArray(w * h)
        bitmap.getPixels(pix, 0, w, 0, 0, w, h)
        repeat(2) {
            boxPass(pix, w, h, radius, 1, w)
            boxPass(pix, h, w, radius, w, 1)
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Averages each line of [len] pixels (step [step]); [lines] lines, [lineStep] apart. */
    private fun boxPass(pix: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val out = IntArray(len)
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                    val c = pix[base + k * step]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                out[i] = (a / n shl 24) or (red / n shl 16) or (g / n shl 8) or (b / n)
            }
            for (i in 0 until len) pix[base + i * step] = out[i]
        }
    }
}
