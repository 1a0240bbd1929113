/*
 * Glide bitmap transformation that passes the input through FastBlur when the blur amount is
 * positive and returns it unchanged otherwise. Equality, hash and disk cache key all come from the
 * class name and blur, so transforms with equal blur match and different amounts get different
 * keys.
 */
package com.garlafen.durian.util.img

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest

class BlurTransform : BitmapTransformation {
    private val TAG = "BlurTransform"
    private var blur = 0
    /**
     * With this constructor the blur will be a default of 0, i.e. no blur
     *
     * @param context
     */
    constructor(context: Context) : super()

    /**
     * @param context Any context
     * @param blur how much blur
     */
    constructor(context: Context, blur: Int) : this(context) {
        this.blur = blur
        Log.i(TAG, "blur: $blur")
    }

    /**
     * A null pool or source gives null, and a blur of zero or below returns the source itself.
     */
    private fun blurBitmap(pool: BitmapPool?, source: Bitmap?): Bitmap? {
        if (pool == null) return null
        if (source == null) return null
        var bitmap = source
        if (blur > 0)
            bitmap = FastBlur.blur(bitmap, blur, true)

        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is BlurTransform && other.blur == blur
    }

    override fun hashCode(): Int {
        // Built from the same field as equals, so equal blurs give equal hashes; for example, blur
        // 5 hashes the class name followed by "5".
        return (javaClass.name + blur).hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(javaClass.name.toByteArray())
        // Four big-endian bytes, so blur 5 gives 00 00 00 05.
        val radiusData = ByteBuffer.allocate(4).putInt(blur).array()
        messageDigest.update(radiusData)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Returns the untouched input when blurBitmap returns null.
        return blurBitmap(pool, toTransform) ?: toTransform
    }
}
