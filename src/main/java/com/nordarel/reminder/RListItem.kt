package com.nordarel.reminder

import java.util.Date
import java.util.Objects

// One item in reminder list (each associated with one tap / signal)

class RListItem: Cloneable {
    var dateCreated: Date? = null      // item tag (primary key)

    var Title: String? = null           // title

    lateinit var DateDue: Date          // next date of alarm
    lateinit var OrigDateDue: Date      // date of alarm set manually (for repeat)

    var RepeatMode = 0                  // repeat mode flag (RM_ONCE..)
    var WeekDays = 0                    // for RM_WEEKDAYS - weekdays mask

    var DateEnd: Date? = null           // if set, do not set alarm after this
    var RepeatCount = 0                 // if set, count alarms event X times

    var HighlightColor = 0              // item background color, 0 for default
    var DateDone: Date? = null          // alarm has been done at this date (else null)

    var KeepTime = false                // if set, repeat at the same time, else at current time (for delayed alarms)

    var RepeatStep = 1                  // repeat period multiplier (for RM_*)

    var inactive = false                // inactive items are never active or due

    var SoundRingtone: String? = null   // sound for this item (Ringtone URI toString())

    var category: String? = null        // optional category

    var note: String? = null            // optional note

    var noDate = false                  // Untimed note if TRUE. If set, ignore DateDue/OrigDateDue/etc.

    var nCount = 1                      // Recurring notification count
    var nPeriod = 1                     // Recurring notification period [minutes]

    var doneCount = 0                   // Recurring repeats after done
    var dateLastDone: Date? = null      // "lastDone" for repeats

    // sync-related columns
    var version = 0
    var dateUpdated: Date? = null
    var skipCount = 0                   // Skipped DUE counter
    var dateLastSkip: Date? = null      // Last skipped DUE

    /**
     * Returns a copy whose Date fields are separate instances, so changing the copy's dates leaves
     * this item untouched. Strings are immutable and stay shared. Throws if DateDue or OrigDateDue
     * was never set, since both are read here.
     */
    public override fun clone(): Any {
        val value = super.clone() as RListItem
        value.dateCreated    = dateCreated?.clone() as? Date
        value.Title          = Title
        value.DateDue        = DateDue.clone() as Date
        value.OrigDateDue    = OrigDateDue.clone() as Date
        value.RepeatMode     = RepeatMode
        value.WeekDays       = WeekDays
        value.DateEnd        = DateEnd?.clone() as? Date
        value.RepeatCount    = RepeatCount
        value.HighlightColor = HighlightColor
        value.DateDone       = DateDone?.clone() as? Date
        value.KeepTime       = KeepTime
        value.RepeatStep     = RepeatStep
        value.inactive       = inactive
        value.SoundRingtone  = SoundRingtone
        value.category       = category
        value.note           = note
        value.noDate         = noDate
        value.nCount         = nCount
        value.nPeriod        = nPeriod
        value.doneCount      = doneCount
        value.dateLastDone   = dateLastDone?.clone() as? Date
        value.version        = version
        value.dateUpdated    = dateUpdated?.clone() as? Date
        value.skipCount      = skipCount
        value.dateLastSkip   = dateLastSkip?.clone() as? Date
        return value
    }

    /**
     * The hash uses only Title and dateCreated. Changing either while the item sits in a
     * hash-based collection leaves it under a stale hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(Title, dateCreated)
    }

    // check whether all required fields are valid for key creation (Title, DateDue)
    val checkInitialized: Boolean
        get() = (::DateDue.isInitialized  &&  !Title.isNullOrEmpty())

    /**
     * Done items and inactive items are not active; noDate plays no part here.
     */
    fun isActive(): Boolean {
        return (DateDone == null  &&  !inactive)
    }

    /**
     * The comparison is strict, so an item due exactly at d is not yet due. Untimed notes are
     * never due. DateDue is not read for inactive, done or untimed items, so an unset DateDue does
     * not throw for those.
     */
    fun isDue(d: Date): Boolean {
        return (isActive()  &&  !noDate  &&  DateDue.before(d))
    }

    companion object {
        const val RM_ONCE = 0
        const val RM_DAILY = 1
        const val RM_WEEKLY = 2
        const val RM_WEEKDAYS = 3
        const val RM_MONTHLY = 4
        const val RM_YEARLY = 5

        // known sounds
        const val SR_NORMAL = "(normal)"
        /**
         * Older stored value; the notification code treats it the same as SR_SILENT.
         */
        const val SR_SILENT_OLD = "-"    // deprecated name
        const val SR_SILENT = "(silent)"    // silent
        const val SR_IMPORTANT = "(important)"    // use most important sound available
    }
}
