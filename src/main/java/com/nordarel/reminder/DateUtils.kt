/*
 * Millisecond constants and helpers that truncate epoch times to whole minutes or day starts.
 */
package com.nordarel.reminder

import java.util.Date
import java.util.TimeZone

const val SEC_MSEC = 1000L

const val MIN_MSEC = SEC_MSEC * 60L

const val HOUR_MSEC = MIN_MSEC * 60L

const val DAY_MSEC = HOUR_MSEC * 24L

const val DAY_MIN = 24L * 60L

fun nowTruncSec(): Long {
    // Truncates to the whole minute, not the second.
    return System.currentTimeMillis() / MIN_MSEC * MIN_MSEC
}

fun Date.zeroTime(): Date {
    // Day boundaries here are UTC midnight, not local midnight.
    return Date((time / DAY_MSEC) * DAY_MSEC)
}

fun Date.zeroSeconds(): Date {
    return Date((time / MIN_MSEC) * MIN_MSEC)
}

// Start of the current day in the default time zone
fun todayZeroTime(): Long {
    val now = System.currentTimeMillis()
    val offset = TimeZone.getDefault().getOffset(now)
    // Offset +3h, now 22:00 UTC: local 01:00 floors to local midnight, and subtracting the offset
    // gives 21:00 UTC.
    return (now + offset) / DAY_MSEC * DAY_MSEC - offset
}

fun tomorrowZeroTime():Long {
    return todayZeroTime() + DAY_MSEC
}
