/*
 * A Glide transformation that scales a bitmap down, keeping its shape, until it fits inside the
 * limits.
 */
package com.elnodex.cgd.common.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Scales an image down, keeping its shape, so that it fits within maxWidth by maxHeight; a
 * smaller image is left as it is.
 */
class LimitSizeTransformation(private val maxWidth: Int = 1024, private val maxHeight: Int = 1024) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // For example, a 2400 by 1200 bitmap with 600 by 600 limits gives a scale of min(0.25,
        // 0.5) = 0.25, which makes it 600 by 300.
        val scale = minOf(maxWidth.toFloat() / toTransform.width, maxHeight.toFloat() / toTransform.height)
        // A bitmap already within both limits is returned unchanged.
        if (scale >= 1f) return toTransform
        return Bitmap.createScaledBitmap(
            toTransform, (toTransform.width * scale).toInt().coerceAtLeast(1),
            (toTransform.height * scale).toInt().coerceAtLeast(1), true
        )
    }

    /**
     * The cache key, equals and hashCode all include both limits, so Glide keeps results for
     * different limits apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("LimitSizeTransformation($maxWidth,$maxHeight)".toByteArray())
    }

    override fun equals(other: Any?) =
        other is LimitSizeTransformation && other.maxWidth == maxWidth && other.maxHeight == maxHeight

    override fun hashCode() = 31 * maxWidth + maxHeight
}
