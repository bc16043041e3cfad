/*
 * Tests the home screen: the banner pager and its popup, the device integrity checks and the root
 * dialog, the notification badge, the buttons that open other screens or links, the quit dialog,
 * and routing by launch extras. home() waits for the banner adapter, so every test that uses it
 * starts with the banners loaded. model() asks ViewModelProvider for MainViewModel on the same
 * activity, so it gets the instance the screen already holds and observes the same LiveData. The
 * network-error test points the cgd.server property at a dead port and restores it in finally, so
 * later tests reach the server again.
 */
package com.elnodex.cgd

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elnodex.cgd.ui.main.MainActivity
import com.elnodex.cgd.ui.main.popup.PopupMainActivity
import com.elnodex.cgd.ui.noti.NotificationActivity
import com.elnodex.cgd.ui.noti.detail.NotificationDetailActivity
import com.elnodex.cgd.ui.webview.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class HomeTest : AppTest() {

    private fun home(): MainActivity {
        val main = startApp()
        waitFor { main.findViewById<ViewPager2>(R.id.banner).adapter != null }
        return main
    }

    private fun model(main: MainActivity) =
        androidx.lifecycle.ViewModelProvider(main).get(com.elnodex.cgd.ui.main.MainViewModel::class.java)

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0. The holder at the current
     * position gives the visible banner's image view, and the !! fails if that page is not laid
     * out.
     */
    private fun bannerImage(main: MainActivity): ImageView {
        val pager = main.findViewById<ViewPager2>(R.id.banner)
        val list = pager.getChildAt(0) as RecyclerView
        return list.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById(R.id.image)
    }

    @Test
    fun bannersAdvanceEveryFourSeconds() {
        val main = home()
        val pager = main.findViewById<ViewPager2>(R.id.banner)
        assertEquals(0, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        // Past the last banner the loop starts again at the first.
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun popupBannerShowsInPageAndBackClosesIt() {
        val main = home()
        // The first banner is shown inside the home screen as a popup rather than opened as a
        // link.
        bannerImage(main).performClick()
        assertTrue(main.findViewById<View>(R.id.llpopup).isShown())
        assertEquals("ยื่นแบบบำเหน็จบำนาญออนไลน์", main.findViewById<TextView>(R.id.txt_popup_title).text.toString())
        main.findViewById<View>(R.id.btn_readmore).performClick()
        assertEquals("https://www.example.org/pension", shadowOf(main).nextStartedActivity.dataString)
        // Back is taken by the open popup. It hides the popup and does not create the quit dialog.
        main.onBackPressed()
        assertFalse(main.findViewById<View>(R.id.llpopup).isShown())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun otherBannerOpensItsUrl() {
        val main = home()
        // The jump is made without smooth scrolling, and the wait lets the pager lay out the new
        // page before its holder is read.
        main.findViewById<ViewPager2>(R.id.banner).setCurrentItem(1, false)
        waitFor { true }
        bannerImage(main).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.example.org/health", intent.dataString)
    }

    @Test
    fun chatbotButtonOpensTheChatPage() {
        val main = home()
        val button = main.findViewById<View>(R.id.btn_chatbot)
        // The chatbot button appears only after the screen has loaded, so the click waits for it.
        waitFor { button.isShown() }
        val chat = open(main, button, WebviewActivity::class.java)
        assertEquals("https://www.example.org/chat", chat.intent.getStringExtra("url"))
    }

    @Test
    fun deviceChecksPassAndShowNoDialog() {
        val main = home()
        // getNonce -> attestation -> verifyNonce answered OK, so no root dialog.
        val model = model(main)
        // passIntegrity turns true only after the verify answer arrives, so the empty dialog check
        // is made after that.
        waitFor { model.passIntegrity.value == true }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aRefusedAttestationShowsTheRootDialog() {
        val main = home()
        val model = model(main)
        // The check starts from a passed state, so the change to false can only come from the
        // verifyNonce call below.
        waitFor { model.passIntegrity.value == true }
        // A nonce that the server never issued.
        model.verifyNonce(com.elnodex.cgd.data.model.VerifyResult("bm90IGlzc3VlZA==", "e30.e30."))
        waitFor { model.passIntegrity.value == false }
        assertEquals(main.getString(R.string.alert_root), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun attestationCallsReportANetworkError() {
        // Port 0 binds a free port, and closing the socket after use leaves nothing listening
        // there. Every request to cgd.server then fails to connect.
        System.setProperty("cgd.server", java.net.ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" })
        try {
            val main = launch(MainActivity::class.java)
            // The banners' error, then the nonce's.
            waitFor { ShadowToast.shownToastCount() == 2 }
            val model = model(main)
            model.verifyNonce(com.elnodex.cgd.data.model.VerifyResult("bm9uY2U=", "e30.e30."))
            // The failed verify call adds a third toast, which carries the general problem
            // message.
            waitFor { ShadowToast.shownToastCount() == 3 }
            assertEquals(main.getString(R.string.alert_prob_msg), ShadowToast.getTextOfLatestToast())
        } finally {
            // The property is restored even when an assertion fails, so later tests in the same
            // process still reach the server.
            System.setProperty("cgd.server", server.url)
        }
    }

    @Test
    fun rootedDeviceGetsTheRootDialog() {
        // Build tags containing "test-keys" make the home screen show the root dialog. The dialog
        // is read right after launch, so it already exists when launch returns.
        org.robolectric.shadows.ShadowBuild.setTags("test-keys")
        val main = launch(MainActivity::class.java)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.alert_root), shadowOf(dialog).message)
    }

    @Test
    fun notificationsButtonRegistersTheDeviceThenBadgeCountsUnread() {
        val main = home()
        main.findViewById<View>(R.id.btn_noti).performClick()
        // The click stores the device profile before the notification list opens, so the test
        // waits until that screen has been requested.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == NotificationActivity::class.java.name }
        // The profile is stored now: the next home screen shows the unread count.
        val again = launch(MainActivity::class.java)
        val badge = again.findViewById<TextView>(R.id.txt_count)
        waitFor { badge.isShown() }
        // "22" is the unread count the server returns for the registered device.
        assertEquals("22", badge.text.toString())
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        val main = home()
        // Clearing earlier start requests lets assertOpens see only the screens these clicks
        // start.
        shadowOf(main).clearNextStartedActivities()
        assertOpens(main, mapOf(
            R.id.btn_welfare to "webview.external.WebviewExternalActivity",
            R.id.btn_pension to "content.pension.PensionActivity",
            R.id.btn_health to "content.treatment.TreatmentActivity",
            R.id.btn_buy to "content.purchase.PurchaseActivity",
            R.id.btn_stat to "content.stat.report.list.ReportListActivity",
            R.id.btn_law to "content.law.LawActivity",
            R.id.btn_training to "content.training.TrainingActivity",
            R.id.btn_survey to "content.surveyform.SurveyFormActivity",
            R.id.btn_etc to "main.menu.MainMenuActivity"
        ).mapKeys { main.findViewById<View>(it.key) })
        // Each social button starts an ACTION_VIEW intent. Each read takes the intent the click
        // just started, so the checks stay in step.
        for (id in listOf(R.id.btn_fb, R.id.btn_yt, R.id.btn_ig, R.id.btn_tw, R.id.btn_web)) {
            main.findViewById<View>(id).performClick()
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        }
    }

    @Test
    fun backAsksToQuitAndConfirmCloses() {
        val main = home()
        main.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        // The positive button of the quit dialog finishes the home activity.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { main.isFinishing }
    }

    @Test
    fun contentTypeExtraRoutesToTheNotification() {
        // A launch with contentType "notifications" and an id goes straight to the notification
        // detail and passes the same id on.
        val intent = Intent().putExtra("contentType", "notifications").putExtra("id", "x1")
        val main = launch(MainActivity::class.java, intent)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NotificationDetailActivity::class.java.name, started.component!!.className)
        assertEquals("x1", started.getStringExtra("id"))
    }

    @Test
    fun dailyPopupRotatesAndCanBeKeptClosedForTheDay() {
        val main = startApp()
        // The first home opening of the day starts the popup screen.
        val popup = next(main, PopupMainActivity::class.java)
        val title = popup.findViewById<TextView>(R.id.txt_title)
        waitFor { title.text.isNotEmpty() }
        assertEquals("ประกาศสำคัญ", title.text.toString())
        // btn_main only closes the popup.
        popup.findViewById<View>(R.id.btn_main).performClick()
        assertTrue(popup.isFinishing)

        // The next opening the same day shows the next popup; "don't show again" keeps it closed.
        val second = launch(PopupMainActivity::class.java)
        val secondTitle = second.findViewById<TextView>(R.id.txt_title)
        waitFor { secondTitle.text.isNotEmpty() }
        assertEquals("ข่าวประจำวัน", secondTitle.text.toString())
        // Ticking llcheck before going back keeps the popup closed for the day. Home launched with
        // showPopup "yes" then starts nothing.
        second.findViewById<View>(R.id.llcheck).performClick()
        second.onBackPressed()
        val home = launch(MainActivity::class.java, Intent().putExtra("showPopup", "yes"))
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
