/*
 * Reads the sizes of the screen and the system bars from the current resources, and sizes image
 * views to the screen width. The status bar and navigation bar heights go through dimension, which
 * looks up a platform dimen by name and gives 0 when the platform has none. Every value is read
 * again on each call.
 */
package com.elnodex.cgd.common.util

import android.content.Context
import android.content.res.Resources
import android.widget.ImageView

class ScreenUtils(private val context: Context) {

    val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    val screenHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    val statusBarHeight: Int
        get() = dimension(context.resources, "status_bar_height")

    fun hasNavBar(resources: Resources): Boolean {
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // An identifier of 0 means the resource was not found, and the result is then false
        // without reading it.
        return id > 0 && resources.getBoolean(id)
    }

    fun getNavigationBarHeight(context: Context): Int = dimension(context.resources, "navigation_bar_height")

    /**
     * Sizes the view to the width of the screen less the margin (pixels on each side), with the
     * height that keeps its drawable's shape.
     */
    fun scaleImageFitWidth(imageView: ImageView, margin: Int) {
        val drawable = imageView.drawable ?: return
        // Guards the division below: a drawable with no intrinsic width (0 or -1) leaves the view
        // unchanged.
        if (drawable.intrinsicWidth <= 0) return
        val width = screenWidth - margin * 2
        imageView.layoutParams = imageView.layoutParams.apply {
            this.width = width
            // For example, a 1080-pixel screen with a margin of 20 gives a width of 1040; an 800
            // by 600 drawable then gets a height of 1040 * 600 / 800 = 780.
            height = width * drawable.intrinsicHeight / drawable.intrinsicWidth
        }
    }

    private fun dimension(resources: Resources, name: String): Int {
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
