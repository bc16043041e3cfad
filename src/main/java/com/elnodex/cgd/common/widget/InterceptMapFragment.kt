/*
 * Wraps the map's view in a frame that calls the listener on each touch down or move before the
 * map handles the touch. A scrolling parent can use this callback to leave the gesture to the map.
 * The listener is optional; with none set, touches reach the map as usual.
 */
package com.elnodex.cgd.common.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.SupportMapFragment

/**
 * A map that tells its listener when it is touched, so that a scrolling parent can leave the
 * gesture to the map.
 */
class InterceptMapFragment : SupportMapFragment() {

    private var listener: OnTouchListener? = null

    interface OnTouchListener {
        fun onTouch()
    }

    fun setListener(listener: OnTouchListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = object : FrameLayout(inflater.context) {
            override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
                // Only down and move call the listener; up and cancel do not.
                if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE) {
                    listener?.onTouch()
                }
                // The event is always passed on, so the map still responds to it.
                return super.dispatchTouchEvent(ev)
            }
        }
        layout.addView(super.onCreateView(inflater, container, savedInstanceState))
        return layout
    }
}
