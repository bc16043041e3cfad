/*
 * Robolectric tests of the statistics reports and the contact screen: the report list's month and
 * year pickers and its refresh, the report page's Excel download and the hand-off of the saved
 * file to a viewer, and the contact page's call, permission and map. Screens are reached through
 * open, starting from the home screen's buttons or a menu entry, and text reads a TextView's text
 * by id. The expected figures follow the data that StandInServer serves.
 */
package com.elnodex.cgd

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elnodex.cgd.common.widget.InterceptMapFragment
import com.elnodex.cgd.ui.contact.ContactActivity
import com.elnodex.cgd.ui.content.stat.report.list.ReportListActivity
import com.elnodex.cgd.ui.main.menu.MainMenuActivity
import com.elnodex.cgd.ui.webview.graph.WebviewReportActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ReportAndContactTest : AppTest() {

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun reportsFollowTheLatestMonthAndThePickers() {
        val main = startApp()
        val reports = open(main, main.findViewById(R.id.btn_stat), ReportListActivity::class.java)
        // One report is listed for the month shown at first.
        reports.rows(1)
        // The first year and month are those of the latest report: StandInServer's
        // getMonthYearLastUpdate takes the greatest year, then the greatest month, which gives
        // month 3 of 2025.
        assertEquals("2025", text(reports, R.id.txt_year))
        assertEquals("มีนาคม", text(reports, R.id.txt_month))
        // All months of 2025, then all of 2024.
        reports.findViewById<View>(R.id.btn_month).performClick()
        reports.pick(0)
        reports.rows(3)
        reports.findViewById<View>(R.id.btn_year).performClick()
        reports.pick(0)
        // Choosing 2024 keeps all months, so the 2 reports of that year are listed.
        reports.rows(2)
        assertEquals("2024", text(reports, R.id.txt_year))
        // A pull to refresh reloads with the same year and month, so the count stays at 2.
        pullToRefresh(reports.findViewById(R.id.swipe_container))
        reports.rows(2)
    }

    @Test
    fun reportPageDownloadsTheExcelFileAndOffersIt() {
        val main = startApp()
        val reports = open(main, main.findViewById(R.id.btn_stat), ReportListActivity::class.java)
        val report = open(reports, reports.rows(1).row(0).findViewById(R.id.btn_desc), WebviewReportActivity::class.java)
        assertEquals("รายงานสถิติ 03/2025", text(report, R.id.txt_title))
        // Earlier starts are cleared, so the next started activity found below is the one the
        // Excel button causes.
        shadowOf(report).clearNextStartedActivities()
        report.findViewById<View>(R.id.btn_excel).performClick()
        // The viewer is started only after the download, so the test waits for it before checking
        // the progress text and the file.
        waitFor { shadowOf(report).peekNextStartedActivity() != null }
        val offer = shadowOf(report).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, offer.action)
        // The file is handed over by a content URI, not a file path.
        assertEquals("content", offer.data!!.scheme)
        assertEquals(report.getString(R.string.loading) + " 100%", text(report, R.id.txt_progress))
        val saved = File(report.getExternalFilesDir(null), "cgd/temp.xlsx")
        // StandInServer's download sends the file's bytes unchanged, so equal lengths show that
        // the whole file was written to cgd/temp.xlsx.
        assertEquals(File("stubs/server/files/report.xlsx").length(), saved.length())
    }

    @Test
    fun contactShowsTheOfficeDialsAfterPermissionAndMarksTheMap() {
        val main = startApp()
        val menu = open(main, main.findViewById(R.id.btn_etc), MainMenuActivity::class.java)
        val contact = open(menu, entry(menu, R.string.contact), ContactActivity::class.java)
        waitFor { text(contact, R.id.txt_name1) == "สำนักงานบริการข้อมูล" }
        assertEquals("info@example.org", text(contact, R.id.txt_mail))

        val phone = contact.findViewById<TextView>(R.id.txt_tel1)
        (phone.text as Spanned).getSpans(0, phone.text.length, ClickableSpan::class.java).single().onClick(phone)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).lastRequestedPermission.requestedPermissions.single())
        // The test hands the grant back itself, with request code 8000; a confirm dialog follows,
        // and its positive button places the call.
        contact.onRequestPermissionsResult(8000, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(contact).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:021234567", shadowOf(contact).nextStartedActivity.dataString)

        val map = contact.supportFragmentManager.findFragmentById(R.id.map) as InterceptMapFragment
        // With the stub SupportMapFragment, getMapAsync calls back at once, so these asserts run
        // before the test returns; markers and cameraZoom are read from the stub's GoogleMap.
        map.getMapAsync { googleMap ->
            assertEquals(LatLng(13.7799, 100.5296), googleMap.markers.single().position)
            assertTrue(googleMap.cameraZoom == 16f)
        }
    }
}
