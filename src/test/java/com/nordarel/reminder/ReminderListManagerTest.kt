/*
 * Tests ReminderListManager directly, without activities: date stepping, the bookkeeping for done
 * and skip, grouping, check times, error reporting and overdue notifications. The helpers build
 * expected times with Calendar in the default time zone. plus() adds calendar fields, dayAt()
 * gives a whole hour on a day counted from today, and bit() gives the weekday bit used in WeekDays
 * masks. Items are added with the shared helpers and read back by the indices addItems returns.
 * names() lists a group's titles in the order asCollection gives them.
 */
package com.nordarel.reminder

import android.app.NotificationManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.DAY_OF_WEEK
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ReminderListManagerTest {
    private val m = ReminderListManager

    @Before
    fun setUp() = resetList()

    /**
     * Calendar.add clamps month and year steps to the last valid day: 31 January plus one month
     * gives the end of February.
     */
    private fun plus(t: Long, field: Int, n: Int) = Calendar.getInstance().apply { timeInMillis = t; add(field, n) }.timeInMillis

    /**
     * Returns the given hour, with zero minutes and seconds, on the day that many days from today;
     * dayAt(1, 0) is the coming midnight.
     */
    private fun dayAt(days: Int, hour: Int) = Calendar.getInstance().apply {
        add(DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Sunday (DAY_OF_WEEK 1) gives bit 1 and Saturday (7) gives bit 64.
     */
    private fun bit(t: Long) = 1 shl (Calendar.getInstance().apply { timeInMillis = t }[DAY_OF_WEEK] - 1)

    private fun names(group: Int) = m.asCollection(app, group).map { it["TaskName"] }

    @Test
    fun getNextDateStepsByRepeatMode() {
        val base = dayAt(0, 10)
        fun next(mode: Int, step: Int = 1, days: Int = 0, from: Long = base) = m.getNextDate(Date(from), mode, days, step).time
        // Daily with step 3 adds three days; weekly with step 2 adds 14 days.
        assertEquals(plus(base, DAY_OF_MONTH, 3), next(RListItem.RM_DAILY, 3))
        assertEquals(plus(base, DAY_OF_MONTH, 14), next(RListItem.RM_WEEKLY, 2))
        assertEquals(plus(base, Calendar.YEAR, 1), next(RListItem.RM_YEARLY))
        // 31 January of next year, at the same 10:00.
        val jan31 = Calendar.getInstance().apply { timeInMillis = base; add(Calendar.YEAR, 1); set(Calendar.MONTH, 0); set(DAY_OF_MONTH, 31) }
        val feb = Calendar.getInstance().apply { timeInMillis = next(RListItem.RM_MONTHLY, from = jan31.timeInMillis) }
        // A monthly repeat from 31 January lands on the last day of February (month index 1), at
        // 10:00.
        assertEquals(listOf(1, feb.getActualMaximum(DAY_OF_MONTH), 10), listOf(feb[Calendar.MONTH], feb[DAY_OF_MONTH], feb[Calendar.HOUR_OF_DAY]))
        // Two months on is 31 March, not the 28th, so the date is computed from the start and not
        // month by month.
        assertEquals(plus(jan31.timeInMillis, Calendar.MONTH, 2), next(RListItem.RM_MONTHLY, 2, from = jan31.timeInMillis))
        val in2 = plus(base, DAY_OF_MONTH, 2)
        // With today and the day after tomorrow in the mask, the next date is in two days, so
        // today itself is not counted.
        assertEquals(in2, next(RListItem.RM_WEEKDAYS, days = bit(base) or bit(in2)))
        // With only today's bit set, the next date is a week later.
        assertEquals(plus(base, DAY_OF_MONTH, 7), next(RListItem.RM_WEEKDAYS, days = bit(base)))
    }

    @Test
    fun shiftDateWFindsFirstSetDayOnOrAfter() {
        val base = dayAt(0, 10)
        val in3 = plus(base, DAY_OF_MONTH, 3)
        // shiftDateW counts the start day when its bit is set, unlike getNextDate.
        assertEquals(base, m.shiftDateW(Date(base), bit(base) or bit(in3)).time)
        // With bits for days +3 and +5, the first set day on or after the start is day +3.
        assertEquals(in3, m.shiftDateW(Date(base), bit(in3) or bit(plus(base, DAY_OF_MONTH, 5))).time)
    }

    @Test
    fun doneMakesOneOffItemDone() {
        val (i) = addItems(item("Pay", System.currentTimeMillis() - HOUR_MSEC))
        val before = System.currentTimeMillis()
        // false marks the item done; the first call returns true and the second returns false,
        // because the item is already done.
        assertTrue(m.setItemDoneInfo(app, i, false))
        val done = m.get(app, i)
        assertTrue(done.DateDone!!.time >= before)
        // DateDone and dateLastDone hold the same moment.
        assertEquals(done.DateDone, done.dateLastDone)
        assertEquals(1, done.doneCount)
        assertEquals(listOf("Pay"), names(0))
        assertTrue(names(1).isEmpty())
        assertFalse(m.setItemDoneInfo(app, i, false))
    }

    @Test
    fun doneMovesRepeatingItemPastNow() {
        val now = System.currentTimeMillis()
        // orig is three days ago plus 90 minutes.
        val orig = plus(now, DAY_OF_MONTH, -3) + 90 * MIN_MSEC
        // With KeepTime, the next date steps from OrigDateDue and keeps its time of day.
        val kept = item("Kept", now - 2 * HOUR_MSEC, RListItem.RM_DAILY).apply { OrigDateDue = Date(orig); KeepTime = true }
        val fromNow = item("FromNow", now - 2 * HOUR_MSEC, RListItem.RM_DAILY).apply { RepeatStep = 2 }
        val idx = addItems(kept, fromNow, item("Once", now - HOUR_MSEC))
        val t0 = System.currentTimeMillis()
        // One result per index, in order.
        assertArrayEquals(booleanArrayOf(true, true, false), m.setItemsDoneInfo(app, idx.toIntArray(), false))
        val t1 = System.currentTimeMillis()
        var exp = orig
        // From orig the days step to -2 d, -1 d and then +0 d, each 90 minutes later, so exp is
        // about 90 minutes after t0 and is stored in both fields.
        while (exp <= t0) exp = plus(exp, DAY_OF_MONTH, 1)
        m.get(app, idx[0]).let {
            assertEquals(listOf(exp, exp), listOf(it.DateDue.time, it.OrigDateDue.time))
            assertNull(it.DateDone)
            assertEquals(1, it.doneCount)
        }
        // Without KeepTime, the 2-day step counts from the moment of completion, so the date lies
        // between t0 and t1, each plus two days.
        assertTrue(m.get(app, idx[1]).DateDue.time in plus(t0, DAY_OF_MONTH, 2)..plus(t1, DAY_OF_MONTH, 2))
        assertNotNull(m.get(app, idx[2]).DateDone)
    }

    @Test
    fun repeatCountAndEndDateEndTheRepeat() {
        val due = System.currentTimeMillis() - HOUR_MSEC
        // Counted has two repeats left. Ending's end date is 5 days after its due date, so its
        // next weekly date would be past the end.
        val (c, e) = addItems(item("Counted", due, RListItem.RM_DAILY).apply { RepeatCount = 2 },
            item("Ending", due, RListItem.RM_WEEKLY).apply { DateEnd = Date(plus(due, DAY_OF_MONTH, 5)) })
        // true skips: RepeatCount goes from 2 to 1 and skipCount to 1, and the done fields stay
        // empty.
        m.setItemDoneInfo(app, c, true)
        m.get(app, c).let {
            assertNull(it.DateDone)
            assertEquals(listOf(1, 1, 0), listOf(it.RepeatCount, it.skipCount, it.doneCount))
            assertNotNull(it.dateLastSkip)
            assertNull(it.dateLastDone)
        }
        m.setItemDoneInfo(app, c, true)
        // The second skip uses up the count, so the item becomes done.
        m.get(app, c).let { assertNotNull(it.DateDone); assertEquals(2, it.skipCount) }
        m.setItemDoneInfo(app, e, false)
        // Ending has no next date before DateEnd, so done completes it.
        assertNotNull(m.get(app, e).DateDone)
    }

    @Test
    fun autoProcessSkipsMissedOccurrences() {
        val now = System.currentTimeMillis()
        val (behind) = addItems(item("Behind", now - 2 * HOUR_MSEC, RListItem.RM_DAILY))
        // An item two hours overdue is left alone, and checkAutoProcesses reports no change.
        assertFalse(m.checkAutoProcesses(app))
        val due = plus(now, DAY_OF_MONTH, -3) - 3 * HOUR_MSEC
        val (late, counted) = addItems(item("Late", due, RListItem.RM_DAILY),
            item("Counted", due, RListItem.RM_DAILY).apply { RepeatCount = 2 })
        // Late steps daily from three days and three hours ago: -2 d 3 h, -1 d 3 h, -3 h, and then
        // +1 d -3 h, which is past now. That is four steps, each counted as a skip.
        assertTrue(m.checkAutoProcesses(app))
        m.get(app, late).let {
            assertEquals(plus(due, DAY_OF_MONTH, 4), it.DateDue.time)
            assertTrue(it.DateDue.time > now)
            assertEquals(4, it.skipCount)
            assertNull(it.DateDone)
        }
        // Counted runs out after its two repeats and ends done, with skipCount 2.
        m.get(app, counted).let { assertNotNull(it.DateDone); assertEquals(2, it.skipCount) }
        // Behind keeps its date and has no skips.
        m.get(app, behind).let { assertEquals(now - 2 * HOUR_MSEC, it.DateDue.time); assertEquals(0, it.skipCount) }
    }

    @Test
    fun asCollectionGroupsByDueTime() {
        val now = System.currentTimeMillis()
        // midnight starts tomorrow and next starts the day after.
        val midnight = dayAt(1, 0)
        val next = dayAt(2, 0)
        addItems(item("Overdue", now - HOUR_MSEC), item("Today", (now + midnight) / 2),
            item("TomorrowLate", next - MIN_MSEC), item("Tomorrow", midnight + MIN_MSEC), item("Later", next + MIN_MSEC),
            item("Note", now).apply { noDate = true }, item("Off", now - HOUR_MSEC).apply { inactive = true },
            item("Old", now).apply { DateDone = Date(now - 2 * HOUR_MSEC) },
            item("Recent", now - 3 * HOUR_MSEC).apply { DateDone = Date(now - HOUR_MSEC) })
        // Groups: 0 done, newest DateDone first; 1 overdue; 2 today; 3 tomorrow, sorted by due
        // time; 4 later; 5 undated; 6 inactive. Off is overdue yet lands in 6.
        assertEquals(listOf(listOf("Recent", "Old"), listOf("Overdue"), listOf("Today"), listOf("Tomorrow", "TomorrowLate"),
            listOf("Later"), listOf("Note"), listOf("Off")), (0..6).map { names(it) })
    }

    @Test
    fun nextCheckTimeIsNextDueOrMidnight() {
        val now = System.currentTimeMillis()
        addItems(item("Overdue", now - HOUR_MSEC), item("Later", plus(now, DAY_OF_MONTH, 2)))
        // With only an overdue item and one two days away, the next check is the coming midnight.
        assertEquals(dayAt(1, 0), m.nextCheckTime)
        val soon = (now + dayAt(1, 0)) / 2
        addItems(item("Soon", soon), item("Repeat", now - 30 * MIN_MSEC).apply { nCount = 2; nPeriod = 40 })
        // Repeat is 30 minutes overdue with nPeriod 40, so its next alert is at now plus 10
        // minutes; the check time is the earlier of that and Soon.
        assertEquals(minOf(soon, now + 10 * MIN_MSEC), m.nextCheckTime)
    }

    @Test
    fun unreadableListFileIsReportedOnceAndKept() {
        val file = File(app.filesDir, "reminder_data.json").apply { writeText("{not a list") }
        m.checkListLoaded(app)
        // A failed load refuses backup and leaves the file untouched.
        assertFalse(m.canBackup())
        assertEquals("{not a list", file.readText())
        assertNotNull(m.checkError(app))
        // checkError returns the error once and null after that.
        assertNull(m.checkError(app))
    }

    @Test
    fun checkOverdueAlertsOnlyForNewOrRepeatedOverdue() {
        createNotificationChannels(app)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun channel() = nm.allNotifications.single().channelId
        val now = System.currentTimeMillis()
        // A is 10 minutes overdue, marked important, with 3 repeat alerts 60 minutes apart.
        val (a) = addItems(item("A", now - 10 * MIN_MSEC).apply { SoundRingtone = RListItem.SR_IMPORTANT; nCount = 3; nPeriod = 60 })
        assertTrue(m.checkOverdue(app, true))
        assertEquals("important_channel_id", channel())
        // An immediate second check finds nothing new, returns false and reposts on the silent
        // channel.
        assertFalse(m.checkOverdue(app, true))
        assertEquals("silent_channel_id", channel())
        addItems(item("B", now - 20 * MIN_MSEC))
        // A new ordinary overdue item alerts on the default channel.
        assertTrue(m.checkOverdue(app, true))
        assertEquals("default_channel_id", channel())
        addItems(item("C", now - 30 * MIN_MSEC).apply { SoundRingtone = RListItem.SR_IMPORTANT })
        // With false, a new overdue item still returns true, but the notification uses the silent
        // channel.
        assertTrue(m.checkOverdue(app, false))
        assertEquals("silent_channel_id", channel())
        val t = System.currentTimeMillis()
        // A's due date becomes t + 1 minus 120 minutes, two 60-minute periods. The loop then waits
        // past t + 1, so the repeat alert is due: it is not new (false) but sounds on the
        // important channel.
        m.update(app, a, m.get(app, a).apply { DateDue = Date(t + 1 - 120 * MIN_MSEC) })
        while (System.currentTimeMillis() <= t + 1) Thread.sleep(1)
        assertFalse(m.checkOverdue(app, true))
        assertEquals("important_channel_id", channel())
    }

    @Test
    fun timeLeftShowsTwoLargestUnits() {
        // Each offset carries an extra 30 s, so time elapsing during the call cannot drop the
        // result to the next lower unit.
        fun left(offset: Long) = m.getTimeLeftStr(app, Date(System.currentTimeMillis() + offset))
        val s = 30 * SEC_MSEC
        // 125 minutes shows as 2 h 5 min, and seconds are not shown.
        assertEquals("in 2 h 5 min", left(125 * MIN_MSEC + s))
        // Lower parts that are zero are dropped, so this shows 3 h.
        assertEquals("in 3 h", left(3 * HOUR_MSEC + s))
        assertEquals("in 2 d 3 h", left(2 * DAY_MSEC + 3 * HOUR_MSEC + s))
        // One day and 30 s shows as 1 d, not 1 d 0 h.
        assertEquals("in 1 d", left(DAY_MSEC + s))
        assertEquals("5 min ago", left(-5 * MIN_MSEC - s))
        // 20 seconds ahead counts as now.
        assertEquals("now", left(20 * SEC_MSEC))
    }
}
