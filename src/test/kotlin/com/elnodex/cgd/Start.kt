package com.elnodex.cgd

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.logging.Level
import java.util.logging.Logger
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README), not a test: runs the app from its launcher screen against the
 * stand-in server, prints each screen's visible texts and view ids, taps the views named in the
 * system property "taps" (ids or texts, comma-separated) in turn, and stops.
 */
class Start : AppTest() {

    /** Held here, so that the quieter level stays: the logging system keeps loggers weakly. */
    private val httpLog = Logger.getLogger("okhttp3.OkHttpClient")

    @Test
    fun start() {
        httpLog.level = Level.WARNING
        var screen: Activity = startApp()
        settle()
        print(screen)
        for (tap in System.getProperty("taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val view = find(screen.window.decorView, tap, screen) ?: error("nothing to tap: $tap")
            println("-- tap $tap")
            view.performClick()
            settle()
            shadowOf(screen).peekNextStartedActivity()?.component?.let {
                screen = next(screen, Class.forName(it.className).asSubclass(Activity::class.java))
                settle()
            }
            print(screen)
        }
    }

    private fun settle() = repeat(30) { waitFor { true }; Thread.sleep(20) }

    private fun find(view: View, tap: String, screen: Activity): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view.id ushr 24 in 1..0x7f && runCatching { screen.resources.getResourceEntryName(view.id) }.getOrNull() == tap) return view
        if (view is TextView && view.text.toString() == tap) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), tap, screen)?.let { return it }
        return null
    }

    private fun print(screen: Activity) {
        println("== ${screen.javaClass.simpleName}")
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id ushr 24 in 1..0x7f) runCatching { screen.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id != null || text != null) println("  ".repeat(depth) + listOfNotNull(id?.let { "#$it" }, text?.let { "\"$it\"" }, view.javaClass.simpleName).joinToString(" "))
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(screen.window.decorView, 0)
    }
}
