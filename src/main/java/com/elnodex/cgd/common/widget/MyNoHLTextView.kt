package com.elnodex.cgd.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The app's text view, with no highlight colour.
 */
class MyNoHLTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        highlightColor = Color.TRANSPARENT
    }
}
