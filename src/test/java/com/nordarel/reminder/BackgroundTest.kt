/*
 * Robolectric tests of the background path. An alarm broadcast queues a job, and running that job
 * posts the overdue notification, broadcasts the list update and sets the next alarm.
 * ReminderService forwards time broadcasts only while it exists. The overdue notification's
 * channel, actions, line count, summary and launcher badge depend on how many items are overdue
 * and on their ringtone.
 */
package com.nordarel.reminder

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** The alarm, the background check and the overdue notification. */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * One hour in ms.
     */
    private val hour = 3600_000L
    /**
     * Looked up on each use, so it follows the current test's application.
     */
    private val jobs get() = app.getSystemService(JobScheduler::class.java)
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        resetList()
        createNotificationChannels(app)
        // Lets the code under test schedule exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // JobIntentService keeps the job scheduler of the first application it met, one per test here
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /** Runs the queued work as the job scheduler would hand it to the service. */
    private fun runJob(intent: Intent) {
        // Exactly one job must be pending, and it must target the job service. onHandleWork is
        // protected, so reflection calls it with the same intent.
        assertEquals(ReminderJobIntentService::class.java.name, jobs.allPendingJobs.single().service.className)
        val service = Robolectric.buildService(ReminderJobIntentService::class.java).create().get()
        ReminderJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, intent)
    }

    @Test
    fun alarmRunsTheCheckThenSetsTheNextAlarm() {
        val now = System.currentTimeMillis()
        // One item an hour overdue and one due in an hour; only the first should appear in the
        // notification.
        addItems(item("Overdue", now - hour), item("Soon", now + hour))
        resetList()
        val alarm = Intent("com.nordarel.reminder.ReminderReceiver").setClass(app, ReminderReceiver::class.java)
        // onReceive is expected to queue the job that runJob then checks and runs.
        ReminderReceiver().onReceive(app, alarm)
        runJob(alarm)
        assertEquals("Overdue", notifications.single().extras.getString(Notification.EXTRA_TEXT))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == app.packageName + ".UPDATE_LIST" })
        val next = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        // The alarm is set CHECK_DELAY after the manager's next check time.
        assertEquals(ReminderListManager.nextCheckTime + ReminderReceiver.CHECK_DELAY, next.triggerAtTime)
    }

    @Test
    fun serviceHandsTimeBroadcastsToTheCheck() {
        startMain()
        // Launching the main screen must start ReminderService; the test then builds its own
        // instance so the receiver is registered.
        assertTrue(shadowOf(app).nextStartedService.component!!.className == ReminderService::class.java.name)
        val service = Robolectric.buildService(ReminderService::class.java).create()
        // Clears jobs queued during startup, so only the broadcast's job is counted.
        jobs.cancelAll()
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        idle()
        assertEquals(1, jobs.allPendingJobs.size)
        // Once destroyed, the service must not queue anything for a tick.
        service.destroy()
        jobs.cancelAll()
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idle()
        assertTrue(jobs.allPendingJobs.isEmpty())
    }

    @Test
    fun oneOverdueItemGetsActionsSeveralAListWithMore() {
        val now = System.currentTimeMillis()
        // One overdue item marked SR_IMPORTANT must use the important channel and carry Done,
        // Snooze and Edit actions in that order.
        addItems(item("Pay rent", now - hour).apply { SoundRingtone = RListItem.SR_IMPORTANT })
        ReminderListManager.checkOverdue(app, true)
        val one = notifications.single()
        assertEquals("important_channel_id", one.channelId)
        assertEquals(listOf("Done", "Snooze", "Edit"), one.actions.map { shadowOf(it.actionIntent).savedIntent.action })
        // Six more overdue items, a minute apart, checked with notMute false. Seven items go on
        // the silent channel, with five lines listed and a summary naming the other two.
        addItems(*(1..6).map { item("Task $it", now - hour + it * 60_000L) }.toTypedArray())
        ReminderListManager.checkOverdue(app, false)
        val many = notifications.single()
        assertEquals("silent_channel_id", many.channelId)
        assertEquals(5, many.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.size)
        assertEquals(app.getString(R.string.notif_more, 2), many.extras.getString(Notification.EXTRA_SUMMARY_TEXT))
        // The launcher badge broadcast carries the overdue count as a string.
        val badge = shadowOf(app).broadcastIntents.last { it.action == "com.sonyericsson.home.action.UPDATE_BADGE" }
        assertEquals("7", badge.getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"))
        // Deleting all seven leaves nothing overdue, so the check must remove the notification.
        ReminderListManager.deleteItemsInfo(app, (0..6).toList().toIntArray())
        ReminderListManager.checkOverdue(app, false)
        assertTrue(notifications.isEmpty())
    }
}
