package com.elnodex.cgd.common.widget

import android.content.Context
import android.graphics.Typeface
import com.elnodex.cgd.AppConfig

/**
 * The light face from the assets, read once.
 */
internal object Fonts {
    private var light: Typeface? = null

    fun light(context: Context): Typeface =
        light ?: Typeface.createFromAsset(context.assets, AppConfig.FONT_LIGHT).also { light = it }
}
