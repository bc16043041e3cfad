package com.elnodex.cgd.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The loading overlay: while shown it takes every touch, so the screen beneath cannot be used.
 */
class FrameLayoutDisable(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    override fun onTouchEvent(event: MotionEvent?) = true
}
