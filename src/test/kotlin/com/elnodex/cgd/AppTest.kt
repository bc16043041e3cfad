package com.elnodex.cgd

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.StandInServer
import java.time.Duration

/**
 * Runs the app as Robolectric hosts it, against the stand-in server started in this process.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer().start()
            System.setProperty("cgd.server", server.url)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun tearDown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        stopKoin()
    }

    /** Runs the main looper until the condition holds, waiting for the server's answers. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** What a rotation does: the activity is made again, its view models kept. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T {
        val controller = controllers.single { it.get() === activity } as ActivityController<T>
        return controller.recreate().get()
    }

    /** The page listeners the list holds. */
    fun RecyclerView.pageListeners(): Int {
        val field = RecyclerView::class.java.getDeclaredField("mScrollListeners")
        field.isAccessible = true
        return (field.get(this) as List<*>).count { it is com.elnodex.cgd.common.widget.EndlessRecyclerOnScrollListener }
    }

    /** Starts the activity that the given one started last, as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component?.className}" }
        return launch(type, intent)
    }

    /** Starts the app from its launcher activity and runs it until the home screen shows. */
    fun startApp(): com.elnodex.cgd.ui.main.MainActivity {
        val splash = launch(com.elnodex.cgd.ui.splash.SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return next(splash, com.elnodex.cgd.ui.main.MainActivity::class.java)
    }

    /** The entry of the main menu ("etc" on the home screen) with the given title. */
    fun entry(menu: Activity, title: Int): View {
        val entries = menu.findViewById<android.widget.LinearLayout>(R.id.menu)
        return (0 until entries.childCount).map { entries.getChildAt(it) as android.widget.TextView }
            .single { it.text == menu.getString(title) }
    }

    /** Clicks each view and checks the screen (below com.elnodex.cgd.ui) that the click starts. */
    fun assertOpens(from: Activity, screens: Map<View, String>) {
        for ((view, screen) in screens) {
            view.performClick()
            org.junit.Assert.assertEquals("com.elnodex.cgd.ui.$screen", shadowOf(from).nextStartedActivity.component!!.className)
        }
    }

    /** Clicks the view and starts the activity that the click started, once it has. */
    fun <T : Activity> open(from: Activity, view: View, type: Class<T>): T {
        shadowOf(from).clearNextStartedActivities()
        view.performClick()
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return next(from, type)
    }

    /** The item view at the position of a list, scrolled into place. */
    fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits for the list of the screen to hold the given number of rows. */
    fun Activity.rows(count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.count() == count }
        return list
    }

    /** What a pull on the list does: the refresh listener runs. */
    fun pullToRefresh(swipe: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
        val field = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        (field.get(swipe) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Picks the row at the position of the list dialog the screen shows. */
    fun androidx.fragment.app.FragmentActivity.pick(position: Int) {
        waitFor { supportFragmentManager.fragments.lastOrNull()?.view != null }
        supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.recyclerView).row(position).performClick()
    }

    /** Types the key into the search field and sends it. */
    fun Activity.search(key: String) {
        val field = findViewById<android.widget.EditText>(R.id.txt_search)
        field.setText(key)
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
    }

    fun RecyclerView.count() = adapter?.itemCount ?: 0

    fun View.isShown() = visibility == View.VISIBLE
}
