package com.elnodex.cgd.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's text view: text in the light Sukhumvit face, with no highlight colour.
 */
class MyNoHLTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        typeface = Fonts.light(context)
        highlightColor = 0
    }
}
