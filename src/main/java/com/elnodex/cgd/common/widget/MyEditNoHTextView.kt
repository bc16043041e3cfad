package com.elnodex.cgd.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's text field, with no highlight colour.
 */
class MyEditNoHTextView(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        highlightColor = Color.TRANSPARENT
    }
}
