/*
 * Tests the overdue list by opening it the way its notification does. open() has
 * ReminderListManager post the overdue notification and picks either its content intent or the
 * action with a given name. It then builds OverdueListActivity from the intent saved in that
 * PendingIntent. Row buttons are pressed on the visible children of the ListView. Snooze lengths
 * are picked from the framework AlertDialog list that the activity shows, and the results are read
 * back as ReminderListManager groups.
 */
package com.nordarel.reminder

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The overdue list opened from the notification. */
@RunWith(RobolectricTestRunner::class)
class OverdueListActivityTest {
    private val hour = 3600_000L

    @Before
    fun setUp() {
        resetList()
        // The channels must exist before checkOverdue posts the notification that open() reads.
        createNotificationChannels(app)
    }

    private fun titles(group: Int) = ReminderListManager.asCollection(app, group).map { it["TaskName"] }

    /** The overdue list as the notification (or one of its actions) opens it. */
    private fun open(action: String? = null): OverdueListActivity {
        ReminderListManager.checkOverdue(app, true)
        // single() requires exactly one notification, so all overdue items share it.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val pending = if (action == null) notification.contentIntent
            else notification.actions.first { shadowOf(it.actionIntent).savedIntent.action == action }.actionIntent
        return Robolectric.buildActivity(OverdueListActivity::class.java, shadowOf(pending).savedIntent).setup().get()
            .also { idle() }
    }

    private fun OverdueListActivity.press(row: Int, button: Int) {
        val list = findViewById<ListView>(R.id.lvOverdue)
        // getChildAt takes an on-screen index, so the list position is shifted by the first
        // visible position.
        list.getChildAt(row - list.firstVisiblePosition).findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun rowButtonsActOnTheirItem() {
        val now = System.currentTimeMillis()
        addItems(item("Bills", now - 3 * hour), item("Pills", now - 2 * hour, RListItem.RM_DAILY),
            item("Call", now - hour), item("Old", now - hour / 2))
        val overdue = open()
        // All four past-due items are listed.
        assertEquals(4, overdue.findViewById<ListView>(R.id.lvOverdue).count)
        overdue.press(0, R.id.btODDone)
        // Done on the oldest row sends Bills to the done group.
        assertEquals(listOf("Bills"), titles(0))
        overdue.press(0, R.id.btODSkip)
        // Skip then acts on Pills, which repeats daily, so it stays at index 1 with skipCount 1.
        assertEquals(1, ReminderListManager.get(app, 1).skipCount)
        // Delete on the top row removes Call, index 2, so Old moves up to index 2.
        overdue.press(0, R.id.btODDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Old"), titles(1))
        overdue.press(0, R.id.btODEdit)
        val editor = shadowOf(overdue).nextStartedActivityForResult.intent
        assertEquals(EditRItemActivity::class.java.name, editor.component!!.className)
        // Edit opens the editor for a result, with Old's new index 2 as TaskIndex in the TASK
        // bundle.
        assertEquals(2, editor.getBundleExtra("TASK")!!.getInt("TaskIndex"))
    }

    /** Picks a length in the snooze menu that the activity shows. */
    private fun snooze(label: Int) {
        // The snooze menu is a framework AlertDialog, not the appcompat one, so its listView is
        // read directly.
        val list = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        // Entries are matched by the text of their label.
        val at = (0 until list.count).first { list.adapter.getItem(it).toString() == app.getString(label) }
        list.performItemClick(list.getChildAt(at), at, 0)
        idle()
    }

    @Test
    fun snoozeMenuPostponesTheItem() {
        addItems(item("Nap", System.currentTimeMillis() - hour))
        open().press(0, R.id.btODSnooze)
        snooze(R.string.snooze_10m)
        val left = ReminderListManager.get(app, 0).DateDue.time - System.currentTimeMillis()
        // A 10-minute snooze puts the due time 9 to 10 minutes ahead; the lower bound leaves room
        // for elapsed time.
        assertTrue(left in 9 * 60_000L..10 * 60_000L)
    }

    @Test
    fun notificationActionsActOnTheFirstOverdueItem() {
        val now = System.currentTimeMillis()
        // Only First is overdue, since Later is an hour ahead, so the actions target First.
        addItems(item("First", now - 2 * hour), item("Later", now + hour))
        val done = open("Done")
        assertEquals(listOf("First"), titles(0))
        // The Done action completes First and closes the activity.
        assertTrue(done.isFinishing)
        addItems(item("Again", now - hour))
        // Again, at index 2, is now the only overdue item for the Snooze action.
        val snoozing = open("Snooze")
        snoozing.onWindowFocusChanged(true)
        snooze(R.string.snooze_1h)
        assertTrue(titles(1).isEmpty())
        // After the one-hour snooze, no item is overdue and Again is due more than 50 minutes
        // after the test's start.
        assertTrue(ReminderListManager.get(app, 2).DateDue.time > now + 50 * 60_000L)
        assertTrue(snoozing.isFinishing)
    }
}
