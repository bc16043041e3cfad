/*
 * Robolectric tests of the notification screens: the list with its paging, unread dots and
 * edit-mode read and delete, the detail and its cover, and push handling in AppGcmService. Each
 * list test starts from openList, which clicks the home screen's notification button and returns
 * once the first rows have arrived. The row helper scrolls a position into view before fetching
 * its holder, and unread counts the dots through it. The counts expected on the home screen follow
 * StandInServer's per-device read and deleted sets, so each test's numbers depend on what that
 * test read or deleted before.
 */
package com.elnodex.cgd

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnodex.cgd.common.service.AppGcmService
import com.elnodex.cgd.data.local.MyPreferenceManager
import com.elnodex.cgd.ui.main.MainActivity
import com.elnodex.cgd.ui.noti.NotificationActivity
import com.elnodex.cgd.ui.noti.detail.NotificationDetailActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class NotificationTest : AppTest() {

    /** Home -> notifications button, which registers the device first. */
    private fun openList(): NotificationActivity {
        val main = startApp()
        main.findViewById<View>(R.id.btn_noti).performClick()
        // The click does not start the list at once, because StandInServer answers notification
        // calls for an unknown deviceId with no_user_found, so the device must be registered
        // first; the test waits for the start to be recorded before taking the activity.
        waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == NotificationActivity::class.java.name }
        val list = next(main, NotificationActivity::class.java)
        // Rows come from the server after the activity starts, so the helper waits for at least
        // one before returning; callers would otherwise see an empty list.
        waitFor { list.findViewById<RecyclerView>(R.id.recyclerView).count() > 0 }
        return list
    }

    private fun rows(list: NotificationActivity) = list.findViewById<RecyclerView>(R.id.recyclerView)

    private fun row(list: NotificationActivity, position: Int): View {
        val rv = rows(list)
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // row is scrolled into view and its holder awaited; without this, rows past the first
        // screen could not be read.
        rv.scrollToPosition(position)
        waitFor { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Goes through row for every position, so each row is scrolled in; isShown is false when the
     * dot or any parent is hidden, so a read row adds 0 and an unread one adds 1.
     */
    private fun unread(list: NotificationActivity) =
        (0 until rows(list).count()).count { row(list, it).findViewById<View>(R.id.dot).isShown() }

    @Test
    fun listPagesAndMarksUnread() {
        val list = openList()
        // The first request yields one page of 20 rows.
        assertEquals(20, rows(list).count())
        assertEquals("แจ้งกำหนดจ่ายบำนาญ", row(list, 0).findViewById<TextView>(R.id.txt_title).text.toString())
        // Scrolling to the end fetches the second page.
        rows(list).scrollToPosition(19)
        // 22 is the 20 rows of the first page plus the 2 of the second.
        waitFor { rows(list).count() == 22 }
        // Nothing has been read on this device yet, so all 22 rows show their dot.
        assertEquals(22, unread(list))
    }

    @Test
    fun editModeReadsAndDeletesCheckedRows() {
        val list = openList()
        list.findViewById<View>(R.id.btn_read).let {
            list.findViewById<View>(R.id.btn_edit).performClick()
            it.performClick()
        }
        assertEquals(list.getString(R.string.alert_noti_choose), ShadowToast.getTextOfLatestToast())

        // Only rows 0 and 1 are checked, so after read, row 2 must keep its dot, which shows that
        // the request named just the checked ids.
        row(list, 0).findViewById<View>(R.id.btn_check).performClick()
        row(list, 1).findViewById<View>(R.id.btn_check).performClick()
        list.findViewById<View>(R.id.btn_read).performClick()
        // The dot goes only after the server replies and the row is bound again, hence the wait;
        // row 1 can then be checked at once.
        waitFor { !row(list, 0).findViewById<View>(R.id.dot).isShown() }
        assertFalse(row(list, 1).findViewById<View>(R.id.dot).isShown())
        assertTrue(row(list, 2).findViewById<View>(R.id.dot).isShown())

        // The two rows stay checked: delete them, after the confirm dialog.
        list.findViewById<View>(R.id.btn_delete).performClick()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // With rows 0 and 1 deleted, the third notification moves to the top.
        waitFor { row(list, 0).findViewById<TextView>(R.id.txt_title).text.toString() == "สวัสดิการใหม่" }
        // The home count is the server's count of visible unread notifications: 22 less the 2
        // deleted gives 20, none of which were read.
        val count = launch(MainActivity::class.java).findViewById<TextView>(R.id.txt_count)
        waitFor { count.text.toString() == "20" }
    }

    @Test
    fun readAllThenDeleteAllLeavesTheEmptyView() {
        val list = openList()
        list.findViewById<View>(R.id.btn_readall).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == list.getString(R.string.alert_noti_all) }
        // Read all reloads the list: again the first page of 20 rows, and row 0's dot is gone
        // because the server now holds every visible id as read.
        waitFor { rows(list).count() == 20 && !row(list, 0).findViewById<View>(R.id.dot).isShown() }
        // The list built again pages through one listener only.
        assertEquals(1, rows(list).pageListeners())
        // Delete all leaves no visible notification on the server, so the empty list gives way to
        // the dummy view and the RecyclerView is hidden.
        list.findViewById<View>(R.id.btn_deleteall).performClick()
        waitFor { list.findViewById<View>(R.id.dummy).isShown() }
        assertFalse(rows(list).isShown())
    }

    @Test
    fun rowOpensTheDetailWhichCountsAsRead() {
        val list = openList()
        // Opening the detail is itself a read: StandInServer's getNotifications adds a requested
        // id to the device's read set.
        row(list, 0).findViewById<View>(R.id.btn_desc).performClick()
        val detail = next(list, NotificationDetailActivity::class.java)
        val title = detail.findViewById<TextView>(R.id.txt_title)
        waitFor { title.text.isNotEmpty() }
        assertEquals("แจ้งกำหนดจ่ายบำนาญ", title.text.toString())
        // StandInServer adds one to cntView for each single-item request that names an os, so the
        // view count shown includes this visit.
        assertTrue(detail.findViewById<TextView>(R.id.txt_view_c).text.contains("2"))
        assertTrue(detail.findViewById<TextView>(R.id.txt_date_c).text.isNotEmpty())
        // The cover, then the two pictures of which the grid shows those after the cover.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recyclerView_image).count())
        // Tapping the cover has to open a dialog for the pictures.
        detail.findViewById<ImageView>(R.id.img_cover).performClick()
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog())

        // 22 unread less the one read by opening the detail gives 21.
        val count = launch(MainActivity::class.java).findViewById<TextView>(R.id.txt_count)
        waitFor { count.text.toString() == "21" }
    }

    @Test
    fun aDetailMadeAgainKeepsItsCover() {
        val list = openList()
        // The second notification has one picture and no thumbnail: the picture is the cover.
        row(list, 1).findViewById<View>(R.id.btn_desc).performClick()
        val detail = next(list, NotificationDetailActivity::class.java)
        waitFor { detail.findViewById<TextView>(R.id.txt_title).text.isNotEmpty() }
        assertTrue(detail.findViewById<View>(R.id.img_cover).isShown())
        // The check is repeated on the instance that recreate returns, so the cover must come back
        // in a freshly built detail and not only in the first one.
        val again = recreate(detail)
        waitFor { again.findViewById<TextView>(R.id.txt_title).text.isNotEmpty() }
        assertTrue(again.findViewById<View>(R.id.img_cover).isShown())
    }

    @Test
    fun pushPostsANotificationOnlyForARegisteredDevice() {
        // The service's callbacks are called directly here, with a token first and then messages.
        val service = Robolectric.setupService(AppGcmService::class.java)
        service.onNewToken("push-token")
        val preferences = GlobalContext.get().get<MyPreferenceManager>()
        assertEquals("push-token", preferences.getGcmToken())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val message = mapOf("title" to "แจ้งเตือนใหม่", "message" to "ข้อความ", "contentType" to "notifications", "id" to "x2")

        // No user profile is stored yet, so a push posts nothing.
        service.onMessageReceived(RemoteMessage(message))
        assertEquals(0, shadowOf(manager).size())

        // A profile carrying a deviceId marks the device as registered; from here on, a push can
        // post.
        preferences.setUserProfile("{\"deviceId\":\"d1\"}")
        // Without contentType, the message still posts nothing, even for a registered device.
        service.onMessageReceived(RemoteMessage(message - "contentType"))
        assertEquals(0, shadowOf(manager).size())
        service.onMessageReceived(RemoteMessage(message))
        // single() also asserts that exactly one notification has been posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Default", posted.channelId)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(NotificationDetailActivity::class.java.name, tap.component!!.className)
        assertEquals("x2", tap.getStringExtra("id"))
        // A second push before the first is tapped: its tap opens the second.
        service.onMessageReceived(RemoteMessage(message + ("id" to "x3")))
        // Still a single notification: the second push takes the first's place, and its tap intent
        // must carry x3 rather than the id saved for x2.
        val second = shadowOf(manager).allNotifications.single()
        assertEquals("x3", shadowOf(second.contentIntent).savedIntent.getStringExtra("id"))
    }
}
