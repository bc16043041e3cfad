/*
 * Tests the main menu, the web page screens and the paged list screens. It checks which screen
 * each menu entry or list row opens, and what URL or text a web view is given. It also checks how
 * lists search, sort, page, refresh and come back after recreation, and how a refused token is
 * reported. loaded() reads what the WebView's shadow recorded, not rendered content, so it works
 * for link pages and for pages built from text. Some tests put a token the server refuses into the
 * Koin-held MyPreferenceManager to take the session timeout path.
 */
package com.elnodex.cgd

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.ui.content.law.list.LawListActivity
import com.elnodex.cgd.ui.content.news.announce.NewsAnnounceActivity
import com.elnodex.cgd.ui.content.news.event.EventActivity
import com.elnodex.cgd.ui.content.news.job.NewsJobActivity
import com.elnodex.cgd.ui.content.news.job.NewsJobViewModel
import com.elnodex.cgd.ui.content.news.press.PressActivity
import com.elnodex.cgd.ui.content.pension.PensionActivity
import com.elnodex.cgd.ui.content.pension.PensionViewModel
import com.elnodex.cgd.ui.content.purchase.PurchaseActivity
import com.elnodex.cgd.ui.content.purchase.PurchaseViewModel
import com.elnodex.cgd.ui.content.stat.infograph.list.NewsCgdListActivity
import com.elnodex.cgd.ui.content.stat.report.list.ReportListActivity
import com.elnodex.cgd.ui.content.surveyform.form.FormListActivity
import com.elnodex.cgd.ui.content.surveyform.survey.SurveyListActivity
import com.elnodex.cgd.ui.content.training.TrainingActivity
import com.elnodex.cgd.ui.content.treatment.TreatmentActivity
import com.elnodex.cgd.ui.content.treatment.TreatmentViewModel
import com.elnodex.cgd.ui.content.welfare.list.WelfareListActivity
import com.elnodex.cgd.ui.main.menu.MainMenuActivity
import com.elnodex.cgd.ui.preview.WebPreviewActivity
import com.elnodex.cgd.ui.webview.WebviewActivity
import com.elnodex.cgd.ui.webview.external.WebviewExternalActivity
import com.elnodex.cgd.ui.webview.nativ.NativeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MenuAndListTest : AppTest() {

    private fun menu(): MainMenuActivity {
        val main = startApp()
        return open(main, main.findViewById(R.id.btn_etc), MainMenuActivity::class.java)
    }

    private fun title(screen: Activity) = screen.findViewById<TextView>(R.id.txt_title).text.toString()

    /**
     * Waits until the web view has been given either a URL or inline data. It returns the URL if
     * there is one, and otherwise the inline data. Once the wait has passed one of them is set, so
     * the data branch runs only when no URL was loaded.
     */
    private fun loaded(screen: Activity): String? {
        val web = shadowOf(screen.findViewById<WebView>(R.id.webview))
        waitFor { web.lastLoadedUrl != null || web.lastLoadDataWithBaseURL != null }
        return web.lastLoadedUrl ?: web.lastLoadDataWithBaseURL.data
    }

    @Test
    fun mainMenuOpensEveryOtherScreenAndPage() {
        val menu = menu()
        // Menu entries are looked up by their string resources and mapped to views before
        // assertOpens clicks them.
        assertOpens(menu, mapOf(
            R.string.news_announce to "content.news.announce.NewsAnnounceActivity",
            R.string.news_job to "content.news.job.NewsJobActivity",
            R.string.news_press to "content.news.press.PressActivity",
            R.string.news_event to "content.news.event.EventActivity",
            R.string.stat_info to "content.stat.infograph.list.NewsCgdListActivity",
            R.string.award to "content.reward.RewardActivity",
            R.string.welfare to "content.welfare.WelfareActivity",
            R.string.welfare_list to "content.welfare.list.WelfareListActivity",
            R.string.contact to "contact.ContactActivity",
            R.string.web_account to "webview.external.WebviewExternalActivity"
        ).mapKeys { entry(menu, it.key) })
        // The GFMIS entry opens the external page screen, and that screen loads the link the
        // server gives for it.
        val account = open(menu, entry(menu, R.string.web_gfmis), WebviewExternalActivity::class.java)
        assertEquals("https://www.example.org/gfmis", loaded(account))

        // The money link opens the in-app web page screen with its own link.
        val money = open(menu, entry(menu, R.string.money_link), WebviewActivity::class.java)
        assertEquals("https://www.example.org/nonbudget", loaded(money))
    }

    @Test
    fun externalPagesLoadTheirLinkOrShowTheError() {
        startApp()
        // Opens the external page screen for a category with a placeholder title, so any title
        // shown later comes from the screen itself.
        fun page(category: String) = launch(
            WebviewExternalActivity::class.java,
            Intent().putExtra("title", "t").putExtra("category", category)
        )
        assertEquals("https://www.example.org/welfare", loaded(page(AppConstant.WEB_WELFARE)))
        val pension = page(AppConstant.WEB_PENSION)
        assertEquals("https://www.example.org/pension-online", loaded(pension))
        // The title "t" passed in the intent is replaced by the pension system's name.
        assertEquals("ระบบบำเหน็จบำนาญออนไลน์", title(pension))
        // Neither the delict category nor an unknown one yields a page; each shows the general
        // problem toast.
        for (category in listOf(AppConstant.WEB_DELICT, "web_unknown")) {
            val failed = page(category)
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(failed.getString(R.string.alert_prob_msg), ShadowToast.getTextOfLatestToast())
            // The reset clears the last toast, so the next pass's wait sees only the toast its own
            // page shows.
            ShadowToast.reset()
        }
        // An empty category shows the error toast at once; it is read with no wait.
        page("")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aRefusedTokenShowsTheServersMessage() {
        startApp()
        // The stored token is replaced by one the server refuses before the pension screen asks
        // for its list.
        org.koin.core.context.GlobalContext.get().get<com.elnodex.cgd.data.local.MyPreferenceManager>().setToken("expired")
        launch(PensionActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast text must equal the session timeout constant.
        assertEquals(AppConstant.API_SESSION_TIME_OUT, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webPagesShowTheirUrlAndTitle() {
        startApp()
        val web = launch(WebviewActivity::class.java, Intent().putExtra("title", "หน้าเว็บ").putExtra("url", "https://www.example.org/a"))
        assertEquals("https://www.example.org/a", loaded(web))
        assertEquals("หน้าเว็บ", title(web))
        // With isChatBot set and no title extra, the screen uses the chatbot string as its title.
        val chat = launch(WebviewActivity::class.java, Intent().putExtra("url", "https://www.example.org/chat").putExtra("isChatBot", true))
        assertEquals(chat.getString(R.string.chatbot), title(chat))
        // A PDF that the page cannot show goes to a viewer; with none on the device, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val view = web.findViewById<WebView>(R.id.webview)
        // A load error on a .pdf link is what sends the page to an outside viewer.
        shadowOf(view).webViewClient.onReceivedError(view, -1, "error", "https://www.example.org/f.pdf")
        assertEquals(web.getString(R.string.alert_open_file), ShadowToast.getTextOfLatestToast())
        // An empty url shows the error toast at once.
        launch(WebviewActivity::class.java, Intent().putExtra("url", ""))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_error), ShadowToast.getTextOfLatestToast())
        val preview = launch(WebPreviewActivity::class.java, Intent().putExtra("title", "แบบฟอร์ม").putExtra("url", "https://www.example.org/f.pdf"))
        assertEquals("https://www.example.org/f.pdf", loaded(preview))
        assertEquals("แบบฟอร์ม", title(preview))
    }

    @Test
    fun menuListsOpenTheirPagesOrApps() {
        val main = startApp()
        val pension = open(main, main.findViewById(R.id.btn_pension), PensionActivity::class.java)
        val rows = pension.rows(3)
        // The first pension row opens its page in the web page screen.
        assertEquals("https://www.example.org/pension-online", open(pension, rows.row(0), WebviewActivity::class.java).intent.getStringExtra("url"))
        // The pension app is not installed: its store page opens.
        rows.row(1).performClick()
        assertEquals(AppConstant.DPENSION_PLAYSTORE_PAGE, shadowOf(pension).nextStartedActivity.dataString)

        // The purchase list and the welfare list each show three rows.
        open(main, main.findViewById(R.id.btn_buy), PurchaseActivity::class.java).rows(3)
        val menu = open(main, main.findViewById(R.id.btn_etc), MainMenuActivity::class.java)
        open(menu, entry(menu, R.string.welfare_list), WelfareListActivity::class.java).rows(3)
    }

    @Test
    fun treatmentListStartsWithTheHealthAppAndPages() {
        val main = startApp()
        val treatment = open(main, main.findViewById(R.id.btn_health), TreatmentActivity::class.java)
        // The treatment list has four rows, with the health app first.
        val rows = treatment.rows(4)
        rows.row(0).performClick()
        // The health app is not installed: its store page opens.
        assertEquals(AppConstant.HEALTH_STORE, shadowOf(treatment).nextStartedActivity.dataString)
    }

    @Test
    fun listsSurviveARotationAfterTheirNextPage() {
        val main = startApp()
        val training = open(main, main.findViewById(R.id.btn_training), TrainingActivity::class.java)
        // The training list's first page has 20 rows. Scrolling to the last one loads five more,
        // making 25. After recreation the list is checked at 20 rows, the size of the first page.
        training.rows(20).scrollToPosition(19)
        training.rows(25)
        recreate(training).rows(20)
        // The short lists ask for their next page at once.
        for ((screen, model, count) in listOf(
            Triple(PensionActivity::class.java, PensionViewModel::class.java, 3),
            Triple(PurchaseActivity::class.java, PurchaseViewModel::class.java, 3),
            Triple(TreatmentActivity::class.java, TreatmentViewModel::class.java, 4)
        )) {
            val list = launch(screen)
            // The three view models share no type here, so getUpdateData is called by reflection.
            // A value of "update" means the short list has already asked for its next page.
            val updates = ViewModelProvider(list).get(model).let { it.javaClass.getMethod("getUpdateData").invoke(it) as LiveData<*> }
            waitFor { updates.value == "update" }
            // Each list is recreated only after that request, and must still show its full row
            // count.
            recreate(list).rows(count)
        }
    }

    @Test
    fun listsKeepOnePageListenerAcrossReloads() {
        startApp()
        for (screen in listOf(
            NewsJobActivity::class.java, WelfareListActivity::class.java, EventActivity::class.java,
            NewsCgdListActivity::class.java, LawListActivity::class.java, ReportListActivity::class.java
        )) {
            val list = launch(screen)
            val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { rows.count() > 0 }
            // The first adapter is kept so the wait can tell when the refresh has installed a new
            // one.
            val first = rows.adapter
            pullToRefresh(list.findViewById(R.id.swipe_container))
            waitFor { rows.adapter !== first && rows.count() > 0 }
            // After a reload the RecyclerView must hold exactly one page listener. The screen name
            // in the message shows which list failed.
            assertEquals(screen.simpleName, 1, rows.pageListeners())
        }
    }

    @Test
    fun recommendedListsHoldThePinnedOnly() {
        startApp()
        for (screen in listOf(LawListActivity::class.java, FormListActivity::class.java, SurveyListActivity::class.java)) {
            // With categoryCode set to RECOMMEND, each of the three lists holds only its one
            // pinned row.
            launch(screen, Intent().putExtra("categoryCode", AppConstant.RECOMMEND)).rows(1)
        }
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        startApp()
        val jobs = launch(NewsJobActivity::class.java)
        val model = ViewModelProvider(jobs).get(NewsJobViewModel::class.java)
        // The short list has asked for its next page already.
        waitFor { model.updateData.value == "update" }
        // The page number is read after the automatic next-page request, so it is the starting
        // point for the failing call below.
        val page = model.currentPage
        org.koin.core.context.GlobalContext.get().get<com.elnodex.cgd.data.local.MyPreferenceManager>().setToken("expired")
        model.loadMoreNewsJob()
        waitFor { ShadowToast.getTextOfLatestToast() == AppConstant.API_SESSION_TIME_OUT }
        // A next-page call the server refused leaves currentPage unchanged, so the same page is
        // asked for next time.
        assertEquals(page, model.currentPage)
    }

    @Test
    fun sortDialogKeepsItsTitleAfterARotation() {
        startApp()
        val news = launch(NewsAnnounceActivity::class.java)
        news.rows(3)
        news.findViewById<View>(R.id.btn_sort).performClick()
        // The sort dialog is a fragment, so its appearance is detected through the fragment
        // manager.
        waitFor { news.supportFragmentManager.fragments.isNotEmpty() }
        val again = recreate(news)
        // The restored dialog fragment creates its view after recreation, so the test waits for
        // that view before reading it.
        waitFor { again.supportFragmentManager.fragments.lastOrNull()?.view != null }
        val dialog = again.supportFragmentManager.fragments.last().requireView()
        assertEquals(again.getString(R.string.choose_sort), dialog.findViewById<TextView>(R.id.txt_title).text.toString())
        // The title survives recreation, and the dialog still offers three sort options.
        assertEquals(3, dialog.findViewById<RecyclerView>(R.id.recyclerView).count())
    }

    @Test
    fun trainingListPagesAsItScrollsAndRefreshes() {
        val main = startApp()
        val training = open(main, main.findViewById(R.id.btn_training), TrainingActivity::class.java)
        val rows = training.rows(20)
        rows.scrollToPosition(19)
        training.rows(25)
        val swipe = training.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        // A refresh goes back to the first page of 20 rows after 25 had been loaded.
        pullToRefresh(swipe)
        training.rows(20)
    }

    @Test
    fun newsListsSearchSortAndOpenPagesOrText() {
        val menu = menu()
        val news = open(menu, entry(menu, R.string.news_announce), NewsAnnounceActivity::class.java)
        val rows = news.rows(3)
        news.search("ระบบ")
        news.rows(1)
        // Clearing the field lists all again.
        news.findViewById<MyEditNoHTextView>(R.id.txt_search).setText("")
        news.rows(3)
        // Sort 2: oldest first.
        news.findViewById<View>(R.id.btn_sort).performClick()
        news.pick(1)
        // rows is the same RecyclerView after sorting. The wait ends when the oldest item is first
        // and all three rows are back.
        waitFor { rows.count() == 3 && rows.row(0).findViewById<TextView>(R.id.txt_title).text == "ประชาสัมพันธ์การอบรม" }
        // A news item with a link opens the web page screen.
        assertEquals("https://www.example.org/page/3", open(news, rows.row(0), WebviewActivity::class.java).intent.getStringExtra("url"))
        // A news item without a link opens the text screen. Its body is loaded into the web view
        // as data, and its headline becomes the title.
        val text = open(news, rows.row(1), NativeActivity::class.java)
        assertTrue(loaded(text)!!.contains("ระบบใหม่เปิดให้บริการแล้ว"))
        assertEquals("เปิดให้บริการระบบใหม่", title(text))

        // The job and press lists are opened from the same menu activity and hold two and three
        // rows.
        for ((title, screen, count) in listOf(
            Triple(R.string.news_job, NewsJobActivity::class.java, 2),
            Triple(R.string.news_press, PressActivity::class.java, 3)
        )) {
            val list = open(menu, entry(menu, title), screen)
            list.rows(count)
        }
    }
}
