package com.elnodex.cgd.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's text field, in the light Sukhumvit face with no highlight colour.
 */
class MyEditNoHTextView(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        typeface = Fonts.light(context)
        highlightColor = 0
    }
}
