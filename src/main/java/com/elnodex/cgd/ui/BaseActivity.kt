/*
 * Base for screens that injects an event bus and two helper objects lazily through Koin, and keeps
 * the activity registered on that bus only from onStart to onStop. Subclasses supply three setup
 * hooks, which initActivity calls in a fixed order. Helpers let the layout draw under a
 * transparent status bar and keep it clear of the navigation bar.
 */
package com.elnodex.cgd.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.hwangjr.rxbus.Bus
import com.jaeger.library.StatusBarUtil
import com.elnodex.cgd.common.util.AppUtil
import com.elnodex.cgd.common.util.ScreenUtils
import org.koin.android.ext.android.inject

abstract class BaseActivity : AppCompatActivity() {
    protected val bus: Bus by inject()
    protected val appUtil: AppUtil by inject()
    protected val screenUtils: ScreenUtils by inject()

    protected abstract fun init()

    protected abstract fun setObserver()

    protected abstract fun setViewListener()

    /**
     * Observers and view listeners are set before init runs, so anything init sets off already has
     * its handlers.
     */
    protected fun initActivity() {
        setObserver()
        setViewListener()
        init()
    }

    /**
     * The translucent flag is cleared from API 19 and the app draws a transparent bar from API 21;
     * from API 23 the status bar icons also switch to the dark style.
     */
    protected fun layoutFullScreen() {
        val window = window
        if (Build.VERSION.SDK_INT >= 19) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    protected fun paddingNavigationBar(rootLayout: ViewGroup) {
        val hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)

        // A bottom margin of the navigation bar height is added when ScreenUtils reports a bar or
        // the device has no hardware menu or back key; this replaces the root's layout params with
        // full width and wrap-content height.
        if (screenUtils.hasNavBar(resources) || (!hasMenuKey && !hasBackKey)) {
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.setMargins(0, 0, 0, screenUtils.getNavigationBarHeight(this))
            rootLayout.layoutParams = lp
        }
    }

    protected fun overlapStatusBar(rootLayout: ViewGroup) {
        // Other paddings reset to zero.
        rootLayout.setPadding(0, screenUtils.statusBarHeight, 0, 0)
        StatusBarUtil.setTransparent(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop.
        bus.register(this)
    }

    override fun onStop() {
        super.onStop()
        bus.unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
