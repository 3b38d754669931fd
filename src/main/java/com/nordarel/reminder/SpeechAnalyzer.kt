/*
 * Splits a spoken reminder phrase into a title and an event time in milliseconds. parse lowercases
 * the text and takes everything before the first time keyword as the title. It then reads the rest
 * word by word through getNextWord, which moves the shared cursor mPos. Each word may change the
 * base day or add hours and minutes, and an H:M word ends the scan. Read getTitle and getDate only
 * after parse; fields are not reset between calls.
 */
package com.nordarel.reminder

import android.content.Context
import android.text.format.DateUtils
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class SpeechAnalyzer(private val context: Context) {

    private val WORD_TIME_1 = "когда"
    private val WORD_TIME_2 = "время"

    private val WORD_TIME_ABS = "в"
    private val WORD_TIME_REL = "через"
    private val WORD_HOUR_ROOT = "час"
    private val WORD_MIN_ROOT = "минут"
    private val WORD_TOMORROW = "завтра"

    private var mText: String? = null
    /**
     * Cursor into mText that getNextWord reads and advances.
     */
    private var mPos = 0
    private var title: String = ""  // title of the event
    private var date: Long = -1     // date and time of the event (in msec from Epoch Time)
    fun getTitle(): String = title
    fun getDate(): Long = date

    /**
     * Returns the text from mPos up to the next space and moves mPos past that space, or returns
     * the rest of the text, or null once mPos reaches the end; consecutive spaces yield empty
     * words.
     */
    private fun getNextWord(): String? {
        var pos = -1
        val text = mText!!
        while (pos < 0) {
            if (mPos >= text.length) return null
            pos = text.indexOf(WORD_DELIMITER, mPos)
            if (pos == 0) {
                mPos++
                pos = -1
            } else break
        }
        if (pos >= 0) {
            val res = text.substring(mPos, pos)
            mPos = pos + 1
            return res
        } else {
            val res = text.substring(mPos)
            mPos = text.length
            return res
        }
    }

    // return number or null
    private fun wordToNumber(word: String): Int? {
        // Drops characters at or below a space from both ends before parsing, so an empty or blank
        // word gives null.
        var firstPos = 0
        var lastPos = word.length - 1
        var startFound = false
        while (firstPos <= lastPos) {
            val pos = if (!startFound) firstPos else lastPos
            val isWS = word[pos] <= ' '    // white space or non-printed characters
            if (!startFound) {
                if (!isWS) startFound = true else firstPos += 1
            } else {
                if (!isWS) break else lastPos -= 1
            }
        }
        return word.subSequence(firstPos, lastPos + 1).toString().toIntOrNull()
    }

    /**
     * Needs both parts numeric with hours at most 23 and minutes at most 59; "7:30" gives
     * 27,000,000 ms, and anything else gives INVALID_TIME.
     */
    private fun wordToTime(word: String): Long {
        val delimPos = word.indexOf(TIME_DELIMITER)
        if (delimPos != -1) {
            val hours = wordToNumber(word.substring(0, delimPos))
            if (hours != null && hours <= 23) {
                val minutes = wordToNumber(word.substring(delimPos + 1))
                if (minutes != null && minutes <= 59) {
                    return makeTime(hours, minutes)
                }
            }
        }
        return INVALID_TIME
    }

    fun parse(txt: String) {
        if (txt.isEmpty()) return
        mText = txt.lowercase(Locale.ROOT)
        var pos = mText?.indexOf(WORD_TIME_1) ?: -1
        // The second keyword is searched only when the first is absent.
        if (pos == -1) pos = mText?.indexOf(WORD_TIME_2) ?: -1
        val text = if (pos >= 0) {
            // The index found in the lowercased copy is used on txt, so the title keeps its
            // original case.
            title = txt.substring(0, pos).trim { it <= ' ' }
            txt.substring(pos)
        } else {
            title = txt.trim { it <= ' ' }
            null
        }
        if (text == null) return

        var mins = -1
        var hours = -1
        var number: Int? = null
        var time: Long = 0
        var base: Long = 0
        // Scanning starts at the keyword itself, which is read first and matches no rule.
        mPos = pos
        base = todayZeroTime()

        while (true) {
            val word = getNextWord()
            if (word == null) return
            // absolute time
            time = wordToTime(word)
            // Only an H:M word leaves the loop; its date is set after the loop.
            if (time != INVALID_TIME) break
            if (word == WORD_TOMORROW) {
                base = tomorrowZeroTime()
                continue
            }
            // check if day of week
            val dayWeek = checkDayWeek(word)
            if (dayWeek > 0) {
                base = todayZeroTime() + dayWeek * DateUtils.DAY_IN_MILLIS
                continue
            }
            if (word == WORD_TIME_REL) {
                base = nowTruncSec()
                continue
            }
            val n = wordToNumber(word)
            // number carries across words, so "2", an hour word, "5", a minute word gives hours 2
            // and mins 5, so base plus 2h05m.
            if (n != null) number = n
            // Prefix match accepts inflected forms; an hour word with no earlier number means one
            // hour.
            if (word.length >= WORD_HOUR_ROOT.length) {
                val subStr = word.substring(0, WORD_HOUR_ROOT.length)
                if (subStr == WORD_HOUR_ROOT) {
                    if (number == null) hours = 1 else if (number <= 23) hours = number
                }
            }
            if (word.length >= WORD_MIN_ROOT.length) {
                val subStr = word.substring(0, WORD_MIN_ROOT.length)
                if (subStr == WORD_MIN_ROOT && number != null && number <= 59) {
                    mins = number
                }
            }
            if (hours != -1 || mins != -1) {
                time = makeTime(if (hours == -1) 0 else hours, if (mins == -1) 0 else mins)
                // Set on every match because running out of words returns before the final
                // assignment.
                date = base + time
            }
        }
        date = base + time
    }

    companion object {
        const val INVALID_TIME: Long = -1
        private const val TIME_DELIMITER = ":"
        /**
         * Indexed like Calendar.DAY_OF_WEEK, 1 (Sunday) to 7; checkDayWeek skips index 0.
         */
        private val mDayNames = DateFormatSymbols().weekdays
        /**
         * Read on each use, so it follows the current day.
         */
        private val mDayOfWeek: Int get() = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        private const val WORD_DELIMITER = " "
    }

    // return in milliseconds
    private fun makeTime(hours: Int, mins: Int): Long {
        return hours * DateUtils.HOUR_IN_MILLIS + mins * DateUtils.MINUTE_IN_MILLIS
    }

    /**
     * Days until the named weekday, 1 to 7, with today's name giving 7; on Wednesday (4), Friday
     * (6) gives 2 and Monday (2) gives 7-2=5; non-day words give 0.
     */
    private fun checkDayWeek(word: String): Int {
        for (i in 1 until mDayNames.size)
            if (word == mDayNames[i].lowercase(Locale.ROOT)) {
                return (if (i > mDayOfWeek) 0 else 7) + (i - mDayOfWeek)
            }
        return 0
    }

}
