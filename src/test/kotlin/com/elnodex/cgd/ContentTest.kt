/*
 * Drives the content screens under Robolectric. Each test starts the app and reaches a list screen
 * through the main menu or a home button. It then narrows the list by search or by the category
 * picker and opens a row's detail, web page or preview. fromMenu and action both click a view and
 * then read the next start request from the shadow of the same activity, so the click must come
 * first. The row counts, titles and links asserted are what the server answers for the shown
 * searches and categories.
 */
package com.elnodex.cgd

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.ui.content.law.LawActivity
import com.elnodex.cgd.ui.content.law.list.LawListActivity
import com.elnodex.cgd.ui.content.news.event.EventActivity
import com.elnodex.cgd.ui.content.news.event.detail.EventDetailActivity
import com.elnodex.cgd.ui.content.reward.RewardActivity
import com.elnodex.cgd.ui.content.reward.detail.RewardDetailActivity
import com.elnodex.cgd.ui.content.stat.infograph.detail.NewsCgdDetailActivity
import com.elnodex.cgd.ui.content.stat.infograph.list.NewsCgdListActivity
import com.elnodex.cgd.ui.content.surveyform.SurveyFormActivity
import com.elnodex.cgd.ui.content.surveyform.form.FormListActivity
import com.elnodex.cgd.ui.content.surveyform.survey.SurveyListActivity
import com.elnodex.cgd.ui.content.welfare.WelfareActivity
import com.elnodex.cgd.ui.main.menu.MainMenuActivity
import com.elnodex.cgd.ui.preview.WebPreviewActivity
import com.elnodex.cgd.ui.webview.WebviewActivity
import com.elnodex.cgd.ui.webview.external.WebviewExternalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ContentTest : AppTest() {

    /**
     * Opens the main menu through the home screen's btn_etc, clicks the entry for the given string
     * resource and waits for a start request. It then launches that activity by the class named in
     * the intent, passing the same intent so its extras reach the new screen. An intent with no
     * component fails at the !!, and a class that is not an Activity fails at asSubclass.
     */
    private fun fromMenu(title: Int): Activity {
        val main = startApp()
        val menu = open(main, main.findViewById(R.id.btn_etc), MainMenuActivity::class.java)
        entry(menu, title).performClick()
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(menu).peekNextStartedActivity() != null }
        val intent = shadowOf(menu).nextStartedActivity
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /**
     * Converts the CharSequence to a String so it compares equal to String literals.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** A detail screen: its title once loaded, the picture grid, and the full-screen viewer on the cover. */
    private fun detail(screen: Activity, title: String, pictures: Int) {
        // The title is filled only once the detail has loaded, so the later checks run after this
        // wait.
        waitFor { text(screen.window.decorView, R.id.txt_title) == title }
        assertEquals(pictures, screen.findViewById<RecyclerView>(R.id.recyclerView_image).count())
        assertTrue(text(screen.window.decorView, R.id.txt_view_c).isNotEmpty())
        // The cover click must leave the most recently created dialog showing.
        screen.findViewById<View>(R.id.img_cover).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Clears earlier start requests so the intent read afterwards is the one this click started.
     * Returns that intent's data URI as a string, or null when it has none.
     */
    private fun action(screen: Activity, button: Int): String? {
        shadowOf(screen).clearNextStartedActivities()
        screen.findViewById<View>(button).performClick()
        return shadowOf(screen).nextStartedActivity.dataString
    }

    @Test
    fun eventsSearchMarkThePinnedAndOpenTheirDetail() {
        val events = fromMenu(R.string.news_event)
        val rows = events.rows(3)
        // Row 0 is the pinned event and shows the recommend marker; row 1 is not pinned.
        assertTrue(rows.row(0).findViewById<View>(R.id.recommend).isShown())
        assertFalse(rows.row(1).findViewById<View>(R.id.recommend).isShown())
        // The search leaves one of the three events.
        events.search("จิตอาสา")
        events.rows(1)
        // Emptying the search field brings back all three rows before one is opened.
        events.findViewById<TextView>(R.id.txt_search).text = ""
        val detail = open(events, events.rows(3).row(0).findViewById(R.id.btn_desc), EventDetailActivity::class.java)
        // The first event's detail has this title and two pictures.
        detail(detail, "งานสัมมนาประจำปี", 2)
        // The live and read-more buttons each start an intent whose data is that event's link.
        assertEquals("https://www.example.org/live", action(detail, R.id.btn_facebooklive))
        assertEquals("https://www.example.org/event1", action(detail, R.id.btn_readmore_detail))
    }

    @Test
    fun awardsFilterByTheCategoryPickerAndOpenTheirDetail() {
        // The cast fails the test if the menu entry opened any other screen.
        val awards = fromMenu(R.string.award) as RewardActivity
        awards.rows(3)
        awards.findViewById<View>(R.id.btn_cate).performClick()
        // Category index 2 leaves one of the three awards, and txt_cate then shows that category's
        // name.
        awards.pick(2)
        awards.rows(1)
        assertEquals("รางวัลระดับกรม", text(awards.window.decorView, R.id.txt_cate))
        // "All" comes first in the picker.
        awards.findViewById<View>(R.id.btn_cate).performClick()
        awards.pick(0)
        val rows = awards.rows(3)
        // After choosing "All" again, row 1 of the three awards is opened.
        val detail = open(awards, rows.row(1).findViewById(R.id.btn_desc), RewardDetailActivity::class.java)
        detail(detail, "รางวัลองค์กรโปร่งใส", 2)
    }

    @Test
    fun infographicsFilterAndTheirDetailOpensThePdfPreview() {
        val infographics = fromMenu(R.string.stat_info) as NewsCgdListActivity
        infographics.rows(3)
        infographics.findViewById<View>(R.id.btn_cate).performClick()
        // Category index 1 keeps two infographics.
        infographics.pick(1)
        infographics.rows(2)
        // The search is applied on top of the chosen category and matches none of its two rows.
        // Clearing the search returns to two rows, not three, because the category stays chosen.
        infographics.search("บำนาญ")
        infographics.rows(0)
        infographics.findViewById<TextView>(R.id.txt_search).text = ""
        val rows = infographics.rows(2)
        val detail = open(infographics, rows.row(0).findViewById(R.id.btn_desc), NewsCgdDetailActivity::class.java)
        waitFor { text(detail.window.decorView, R.id.txt_title).isNotEmpty() }
        // The download button opens the PDF preview, whose url extra points at the file on the
        // server.
        val preview = open(detail, detail.findViewById(R.id.btn_download), WebPreviewActivity::class.java)
        assertTrue(preview.intent.getStringExtra("url")!!.contains("app/download?file=form.pdf"))
    }

    @Test
    fun lawCategoriesListTheirDocumentsWhosePreviewCountsAView() {
        val main = startApp()
        val law = open(main, main.findViewById(R.id.btn_law), LawActivity::class.java)
        val tiles = law.rows(2)
        val list = open(law, tiles.row(0).findViewById(R.id.btn_desc), LawListActivity::class.java)
        val rows = list.rows(2)
        // The first document's view count is read before its preview is opened, so the refresh can
        // show whether the count changed.
        val views = text(rows.row(0), R.id.txt_view_c)
        val preview = open(list, rows.row(0).findViewById(R.id.btn_desc), WebPreviewActivity::class.java)
        assertTrue(preview.intent.getStringExtra("url")!!.contains("file=form.pdf"))
        waitFor { true }
        pullToRefresh(list.findViewById(R.id.swipe_container))
        // rows still refers to the same RecyclerView after the refresh. A changed count on row 0
        // means that opening the preview counted a view on the server.
        waitFor { list.rows(2).count() == 2 && text(rows.row(0), R.id.txt_view_c) != views }
        // No law document matches this search, so the list is empty.
        list.search("พัสดุ")
        list.rows(0)
    }

    @Test
    fun surveysAndFormsOpenPagesAndPreviews() {
        val main = startApp()
        val hub = open(main, main.findViewById(R.id.btn_survey), SurveyFormActivity::class.java)
        val surveys = open(hub, hub.findViewById(R.id.btn_survey), SurveyListActivity::class.java)
        val surveyRows = surveys.rows(2)
        // The first survey opens in the web page screen with its link as the url extra. The second
        // opens in the preview screen.
        assertEquals("https://www.example.org/survey", open(surveys, surveyRows.row(0).findViewById(R.id.btn_desc), WebviewActivity::class.java).intent.getStringExtra("url"))
        open(surveys, surveyRows.row(1).findViewById(R.id.btn_desc), WebPreviewActivity::class.java)

        // The hub is still open, so the forms list is reached from the same activity.
        val forms = open(hub, hub.findViewById(R.id.btn_form), FormListActivity::class.java)
        forms.rows(3)
        forms.findViewById<View>(R.id.btn_cate).performClick()
        // Category index 2 leaves one of three forms, and the search keeps that row.
        forms.pick(2)
        forms.rows(1)
        forms.search("บำนาญ")
        val rows = forms.rows(1)
        open(forms, rows.row(0).findViewById(R.id.btn_desc), WebPreviewActivity::class.java)
    }

    @Test
    fun welfareHubOpensTheWelfarePage() {
        val welfare = fromMenu(R.string.welfare) as WelfareActivity
        // The welfare page is opened by category rather than by url; the category extra is
        // "web_welfare".
        val page = open(welfare, welfare.findViewById(R.id.btn_web), WebviewExternalActivity::class.java)
        assertEquals("web_welfare", page.intent.getStringExtra("category"))
    }
}
