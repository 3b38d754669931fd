/*
 * Checks how SpeechAnalyzer splits dictated text into a title and a due time. A keyword separates
 * them, and the time may be a clock time, a span counted from now or a weekday name. parse returns
 * the analyzer after parsing so that getTitle and getDate can be read from it. Expected dates are
 * built from todayZeroTime and the HOUR_MSEC, MIN_MSEC and DAY_MSEC constants.
 */
package com.nordarel.reminder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SpeechAnalyzerTest {
    private fun parse(text: String) = SpeechAnalyzer(app).apply { parse(text) }

    @Test
    fun keywordSplitsTitleFromTime() {
        parse("Обед время 13:00").let {
            assertEquals("Обед", it.getTitle())
            assertEquals(todayZeroTime() + 13 * HOUR_MSEC, it.getDate())
        }
    }

    @Test
    fun relativeTimeCountsFromNow() {
        // Now is sampled before and after both parses, so the analyzer's starting instant must lie
        // between them. 2 h 15 min is 135 minutes, and the phrase without a number counts as one
        // hour.
        val t0 = nowTruncSec()
        val hoursAndMinutes = parse("Выключить плиту когда через 2 часа 15 минут").getDate()
        val anHour = parse("Перезвонить когда через час").getDate()
        val t1 = nowTruncSec()
        assertTrue(hoursAndMinutes - 135 * MIN_MSEC in t0..t1)
        assertTrue(anHour - HOUR_MSEC in t0..t1)
    }

    /** Counts from the current day: the two zones, 26 h apart, are never on the same day, as if
     *  the app had lived past midnight. */
    @Test
    fun weekDayNameGivesThatDay() {
        val names = DateFormatSymbols().weekdays
        val zone = TimeZone.getDefault()
        try {
            // Etc/GMT+12 is UTC-12 and Etc/GMT-14 is UTC+14; the sign is inverted in these zone
            // IDs.
            for (id in listOf("Etc/GMT+12", "Etc/GMT-14")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                val c = Calendar.getInstance()
                // DateFormatSymbols.weekdays is indexed by Calendar.DAY_OF_WEEK, so the names are
                // the default locale's names for those days.
                val today = names[c[Calendar.DAY_OF_WEEK]]
                c.add(Calendar.DAY_OF_MONTH, 2)
                // A weekday two days ahead gives that day at 9:00. Naming today's own weekday
                // gives the same weekday 7 days on, not today.
                assertEquals(todayZeroTime() + 2 * DAY_MSEC + 9 * HOUR_MSEC, parse("Встреча когда ${names[c[Calendar.DAY_OF_WEEK]]} 9:00").getDate())
                assertEquals(todayZeroTime() + 7 * DAY_MSEC + 9 * HOUR_MSEC, parse("Встреча когда $today 9:00").getDate())
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun withoutKeywordWholeTextIsTitle() {
        // Without the keyword nothing is parsed: the text is only trimmed, the date word and clock
        // time stay in the title, and getDate returns -1.
        parse("  Купить хлеб завтра 10:30 ").let {
            assertEquals("Купить хлеб завтра 10:30", it.getTitle())
            assertEquals(-1L, it.getDate())
        }
    }
}
