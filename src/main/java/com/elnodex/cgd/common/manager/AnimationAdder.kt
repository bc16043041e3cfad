package com.elnodex.cgd.common.manager

import android.view.View
import android.view.animation.TranslateAnimation

object AnimationAdder {

    /**
     * Shows the view, sliding it up from below its place.
     */
    fun moveInBot(view: View) {
        view.visibility = View.VISIBLE
        val animation = TranslateAnimation(0f, 0f, view.height.toFloat().coerceAtLeast(100f), 0f)
        animation.duration = 300
        view.startAnimation(animation)
    }
}
