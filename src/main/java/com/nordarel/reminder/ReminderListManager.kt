/*
 * Keeps every reminder in one process-wide list behind synchronized methods. The list is read
 * lazily from a JSON file on first use, and the whole file is rewritten after any change. Screens
 * read it through asCollection, which sorts items into seven display groups and flattens each one
 * into a string map carrying its list index. Edits come back with those indexes through add,
 * update and the done, skip, snooze, postpone and delete methods. checkOverdue drives the overdue
 * notification, nextCheckTime gives the next moment worth checking, and checkAutoProcesses
 * advances repeating items whose occurrences were missed. Cloud and local backups replace the list
 * wholesale and then save it.
 */
package com.nordarel.reminder

import android.content.Context
import android.os.Bundle
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The reminder list, kept as JSON in filesDir/reminder_data.json. Every change is saved at once.
 * Item indexes are positions in the list; the screens rebuild their rows after each change.
 */
object ReminderListManager {
    private const val DATA_FILE = "reminder_data.json"
    /**
     * Read once by loadSettings and then deleted; the other two names are the live list and the
     * backup copy.
     */
    private const val CLOUD_FILE = "reminder_data_fb.json"
    /**
     * Lives in the external files dir, unlike the other two, which live in filesDir.
     */
    private const val BACKUP_FILE = "reminder_data_backup.json"
    // the app's version code, stored in each added or updated item
    private const val VERSION = 164

    /**
     * An item's position here is the index handed to screens, so removing one shifts every later
     * index down by one.
     */
    private val mList = ArrayList<RListItem>()
    /**
     * Set before the file is read, so a missing or unreadable file is not tried again by later
     * calls. replaceList also sets it, so a restored list is not merged with the old file.
     */
    private var mLoaded = false
    /**
     * Holds a load failure message until checkError hands it out and clears it.
     */
    private var mError: String? = null
    /**
     * Hash codes of the items that were overdue at the last checkOverdue. Comparing against it
     * tells which items became overdue since then.
     */
    private var mOverdue = setOf<Int>()
    /**
     * Time in ms of the last checkOverdue. It starts at 0, so on the first check every repeat time
     * already passed counts as new.
     */
    private var mLastCheck = 0L

    /**
     * Lowercased and matched as a substring of the title when asCollection is called with filtered
     * true. An empty string matches every title.
     */
    var filterString = ""

    @Synchronized
    fun checkListLoaded(context: Context) {
        if (mLoaded) return
        mLoaded = true
        val file = File(context.filesDir, DATA_FILE)
        if (!file.exists()) return
        try {
            // fromJson parses the whole file before addAll, so a parse error leaves the list empty
            // rather than half filled.
            mList.addAll(fromJson(file.readText()))
        } catch (e: Exception) {
            mError = context.getString(R.string.msg_err_load, e.message)
        }
    }

    /** The load error, returned once. */
    @Synchronized
    fun checkError(@Suppress("UNUSED_PARAMETER") context: Context): String? = mError.also { mError = null }

    fun groupsList(context: Context): Array<String> = context.resources.getStringArray(R.array.groups_list)

    /** 0 done, 1 overdue, 2 today, 3 tomorrow, 4 later, 5 notes without a date, 6 inactive */
    private fun groupOf(item: RListItem, now: Long): Int = when {
        // The order of checks settles overlaps: a done item stays in 0 even when inactive, and an
        // inactive or undated item never reaches the date checks.
        item.DateDone != null -> 0
        item.inactive -> 6
        item.noDate -> 5
        item.isDue(Date(now)) -> 1
        // An item not yet due but before tomorrowZeroTime falls in 2 (due later today). The next
        // DAY_MSEC after that falls in 3, and anything later falls in 4.
        item.DateDue.time < tomorrowZeroTime() -> 2
        item.DateDue.time < tomorrowZeroTime() + DAY_MSEC -> 3
        else -> 4
    }

    /**
     * Each row carries the item's current list index as ItemIndex and its hashCode, so a screen
     * can act on the item later. Group 0 sorts the most recently done first by negating DateDone;
     * the other groups sort by due time, earliest first.
     */
    @Synchronized
    fun asCollection(context: Context, group: Int, filtered: Boolean = false): ArrayList<Map<String, String>> {
        val now = System.currentTimeMillis()
        // With filtered false the filter is empty, which contains() finds in every title.
        val filter = if (filtered) filterString.lowercase() else ""
        val indexes = mList.indices.filter { i ->
            groupOf(mList[i], now) == group && (mList[i].Title ?: "").lowercase().contains(filter)
        }.sortedBy { i -> if (group == 0) -mList[i].DateDone!!.time else mList[i].DateDue.time }
        return indexes.mapTo(ArrayList()) { i ->
            val item = mList[i]
            HashMap<String, String>().apply {
                put("ItemIndex", i.toString())
                put("HashCode", item.hashCode().toString())
                put("TaskName", item.Title ?: "")
                // Undated items get neither TaskDate nor TaskTimeLeft.
                if (!item.noDate) {
                    put("TaskDate", formatDate(item.DateDue))
                    put("TaskTimeLeft", getTimeLeftStr(context, item.DateDue))
                }
                item.DateDone?.let { put("TaskDateDone", formatDate(it)) }
                item.note?.takeIf { it.isNotEmpty() }?.let { put("Comment", it) }
                put("ViewGroup", group.toString())
                // 0 for a one-off item, 1 for any repeat mode.
                put("ImageIndex", if (item.RepeatMode == RListItem.RM_ONCE) "0" else "1")
                put("Inactive", item.inactive.toString())
                item.category?.let { put("Category", it) }
                put("KeepTime", item.KeepTime.toString())
                item.SoundRingtone?.let { put("SoundRingtone", it) }
                put("HighlightColor", item.HighlightColor.toString())
            }
        }
    }

    /** A copy: the list changes only through add and update. */
    @Synchronized
    fun get(context: Context, index: Int): RListItem {
        // Loads the list first if this is the first access. The index must be in range or an
        // IndexOutOfBoundsException is thrown.
        checkListLoaded(context)
        return mList[index].clone() as RListItem
    }

    @Synchronized
    fun add(context: Context, item: RListItem): Int {
        item.dateCreated = Date()
        item.version = VERSION
        mList.add(item)
        save(context)
        // The new item's index is the last position, and it stays valid until an item before it is
        // removed.
        return mList.size - 1
    }

    @Synchronized
    fun update(context: Context, index: Int, item: RListItem) {
        item.dateUpdated = Date()
        item.version = VERSION
        // The stored object is replaced by the given one, so an edited copy from get takes effect
        // only through this call.
        mList[index] = item
        save(context)
    }

    @Synchronized
    fun getItemAsBundle(index: Int): Bundle = Bundle().apply {
        val item = mList[index]
        putInt("TaskIndex", index)
        putLong("TaskDate", item.DateDue.time)
        putInt("TaskRMode", item.RepeatMode)
        putInt("TaskRepeatCount", item.RepeatCount)
        putInt("TaskRepeatStep", item.RepeatStep)
        // 0 stands for no end date.
        putLong("TaskDateEnd", item.DateEnd?.time ?: 0L)
    }

    @Synchronized
    fun getItemHashCode(index: Int): Int = mList[index].hashCode()

    /**
     * A new formatter is made on each call, so no locking is needed. The output is day.month.year,
     * the short weekday name, then a 24-hour time with no leading zero on the hour.
     */
    fun formatDate(date: Date): String = SimpleDateFormat("dd.MM.yyyy EEE H:mm", Locale.getDefault()).format(date)

    /** "in 2 h 5 min", "5 min ago", "now": the two largest units of the time to the date. */
    fun getTimeLeftStr(context: Context, date: Date): String {
        val diff = date.time - System.currentTimeMillis()
        // Seconds are dropped, so anything under a minute away, in either direction, gives the
        // "now" text.
        val minutes = Math.abs(diff) / MIN_MSEC
        if (minutes == 0L) return context.getString(R.string.time_left_now)
        val days = context.getString(R.string.time_days, minutes / DAY_MIN)
        val hours = context.getString(R.string.time_hours, minutes / 60 % 24)
        val mins = context.getString(R.string.time_minutes, minutes % 60)
        // For example, 125 minutes gives hours 2 and mins 5, shown together. 1500 minutes gives 1
        // day and 25 % 24 = 1 hour. Exactly 1440 minutes shows the days alone, since the hour part
        // is 0.
        val text = when {
            minutes >= DAY_MIN -> if (minutes / 60 % 24 == 0L) days else "$days $hours"
            minutes >= 60 -> if (minutes % 60 == 0L) hours else "$hours $mins"
            else -> mins
        }
        return context.getString(if (diff > 0) R.string.time_left_in else R.string.time_left_ago, text)
    }

    /** Week days: Sunday 1, Monday 2 ... Saturday 64. */
    private fun dayBit(c: Calendar) = 1 shl (c[Calendar.DAY_OF_WEEK] - 1)

    /** The occurrence after date; a one-off item counts as daily. */
    fun getNextDate(date: Date, mode: Int, weekDays: Int, step: Int): Date {
        // step multiplies the unit; for example, weekly with step 2 adds 14 days. Calendar's add
        // keeps the day of month within range, so a month added to the 31st lands on the last day
        // of a shorter month. In weekdays mode, step is ignored.
        val c = Calendar.getInstance().apply { time = date }
        when (mode) {
            RListItem.RM_WEEKLY -> c.add(Calendar.WEEK_OF_YEAR, step)
            RListItem.RM_MONTHLY -> c.add(Calendar.MONTH, step)
            RListItem.RM_YEARLY -> c.add(Calendar.YEAR, step)
            RListItem.RM_WEEKDAYS -> {
                // Starting one day later keeps the date itself from being returned again when its
                // own weekday is set.
                c.add(Calendar.DAY_OF_MONTH, 1)
                return shiftDateW(c.time, weekDays)
            }
            else -> c.add(Calendar.DAY_OF_MONTH, step)
        }
        return c.time
    }

    /** The first day on or after date whose bit is set in weekDays, at the same time. */
    fun shiftDateW(date: Date, weekDays: Int): Date {
        val c = Calendar.getInstance().apply { time = date }
        // Seven tries cover each weekday once. For example, with weekDays 2 (Monday only) starting
        // on a Saturday, Saturday and Sunday fail and Monday, two days later, is returned. With
        // weekDays 0 no bit ever matches.
        for (i in 0 until 7) {
            if (weekDays and dayBit(c) != 0) return c.time
            c.add(Calendar.DAY_OF_MONTH, 1)
        }
        return date
    }

    /**
     * Done or skipped: a one-off item becomes done. A repeating one moves to its next date past
     * now, from its schedule (OrigDateDue) with KeepTime, else from its due time or, when it is
     * overdue, from now; its repeat count counts down, and a count that reaches zero or a date past
     * DateEnd makes it done.
     */
    private fun setDone(item: RListItem, skip: Boolean, now: Date) {
        if (skip) {
            // Skipping and doing keep separate counters and last-action times but move the item
            // the same way.
            item.skipCount++
            item.dateLastSkip = now
        } else {
            item.doneCount++
            item.dateLastDone = now
        }
        if (item.RepeatMode == RListItem.RM_ONCE) {
            item.DateDone = now
            return
        }
        // KeepTime steps from the schedule, so a snooze or postpone, which changes only DateDue,
        // does not shift later occurrences.
        var next = if (item.KeepTime) item.OrigDateDue else maxOf(item.DateDue, now)
        // Example for a daily item due 9:00 yesterday and done at 10:00 today. Without KeepTime it
        // starts from now, and one day on gives 10:00 tomorrow. With KeepTime, 9:00 today is not
        // after now, so another step gives 9:00 tomorrow.
        do next = getNextDate(next, item.RepeatMode, item.WeekDays, item.RepeatStep) while (!next.after(now))
        moveOn(item, next, now)
    }

    private fun moveOn(item: RListItem, next: Date, now: Date) {
        // && binds tighter than ||, so the count is decremented only when it is positive, and 0
        // means no limit. A count of 1 reaches 0 here, which makes the occurrence just finished
        // the last one. An end date before the next occurrence also ends the item.
        if (item.RepeatCount > 0 && --item.RepeatCount == 0 || item.DateEnd?.before(next) == true) {
            item.DateDone = now
            return
        }
        item.DateDue = next
        // OrigDateDue moves too, so the next KeepTime step starts from the new occurrence.
        item.OrigDateDue = next
    }

    @Synchronized
    fun setItemDoneInfo(context: Context, index: Int, skip: Boolean): Boolean {
        // Returns false and changes nothing when the index is out of range or isActive rejects the
        // item.
        val item = mList.getOrNull(index) ?: return false
        if (!item.isActive()) return false
        setDone(item, skip, Date())
        save(context)
        return true
    }

    /** Returns, for each item, whether it is repeating. */
    @Synchronized
    fun setItemsDoneInfo(context: Context, indexes: IntArray, skip: Boolean): BooleanArray {
        val now = Date()
        // The results come from the repeat mode before anything changes, so an item that is
        // skipped below as not active is still reported.
        val result = BooleanArray(indexes.size) { mList[indexes[it]].RepeatMode != RListItem.RM_ONCE }
        // All items share one now, and the file is saved once.
        for (i in indexes) if (mList[i].isActive()) setDone(mList[i], skip, now)
        save(context)
        return result
    }

    @Synchronized
    fun deleteItemsInfo(context: Context, indexes: IntArray) {
        // Removing from the highest index down keeps the indexes still to be removed pointing at
        // the same items.
        for (i in indexes.sortedDescending()) mList.removeAt(i)
        save(context)
    }

    /** Due the given minutes from now. */
    @Synchronized
    fun snoozeItemInfo(context: Context, index: Int, minutes: Int) {
        // Counts from now truncated to whole seconds, not from the old due time. OrigDateDue is
        // left alone, so a KeepTime schedule is unchanged.
        mList[index].DateDue = Date(nowTruncSec() + minutes * MIN_MSEC)
        save(context)
    }

    /** Each due the given minutes later; an overdue one counts from now. */
    @Synchronized
    fun postponeItemsInfo(context: Context, indexes: IntArray, minutes: Int) {
        for (i in indexes) {
            val item = mList[i]
            // For example, with 15 minutes at 11:00, an item due 10:00 becomes due 11:15, and one
            // due 12:00 becomes due 12:15.
            item.DateDue = Date(Math.max(item.DateDue.time, nowTruncSec()) + minutes * MIN_MSEC)
        }
        save(context)
    }

    /** The times at which an overdue item's notification is repeated. */
    private fun repeatTimes(item: RListItem) =
        (1 until item.nCount).map { item.DateDue.time + it * item.nPeriod * MIN_MSEC }

    /**
     * Shows the overdue items in the notification (or cancels it when there is none); it alerts
     * only with notMute when an item became overdue or one of its repeats fell due since the last
     * check. Returns whether the set of overdue items changed.
     */
    @Synchronized
    fun checkOverdue(context: Context, notMute: Boolean): Boolean {
        val now = System.currentTimeMillis()
        // Sorted by due time, so the earliest overdue item comes first and its ringtone is the one
        // passed on.
        val overdue = mList.filter { it.isDue(Date(now)) }.sortedBy { it.DateDue.time }
        val hashes = overdue.map { it.hashCode() }.toSet()
        val changed = hashes != mOverdue
        // A repeat alerts only if it falls in (mLastCheck, now]. For example, with the last check
        // at 10:00 and now 10:05, a repeat at 10:03 alerts, while one at exactly 10:00 was covered
        // by the previous call.
        val alert = notMute && overdue.any { item ->
            item.hashCode() !in mOverdue || repeatTimes(item).any { it in (mLastCheck + 1)..now }
        }
        mOverdue = hashes
        mLastCheck = now
        // Titles in due order; an empty list is passed too, which is how the notification goes
        // away.
        showNotification(context, overdue.mapTo(ArrayList()) { it.Title ?: "" }, alert,
            overdue.firstOrNull()?.SoundRingtone)
        return changed
    }

    /** The next due time, notification repeat or midnight, whichever comes first; never past. */
    val nextCheckTime: Long
        @Synchronized get() {
            val now = System.currentTimeMillis()
            // Only active, dated items count. Their repeat times are included even before they are
            // due, and tomorrowZeroTime is always a candidate so the day groups roll over at
            // midnight.
            val times = mList.filter { it.isActive() && !it.noDate }
                .flatMap { repeatTimes(it) + it.DateDue.time } + tomorrowZeroTime()
            return times.filter { it > now }.minOrNull() ?: now
        }

    /**
     * A repeating item whose next occurrence has passed too moves on to its first occurrence to
     * come; each occurrence missed counts as skipped.
     */
    @Synchronized
    fun checkAutoProcesses(context: Context): Boolean {
        val now = Date()
        var changed = false
        for (item in mList) {
            // Only active, dated, repeating items move on their own.
            if (!item.isActive() || item.noDate || item.RepeatMode == RListItem.RM_ONCE) continue
            // An item that is merely overdue stays put. For example, a daily item due 9:00
            // yesterday is still left alone at 8:00 today, because 9:00 today is after now.
            if (getNextDate(item.DateDue, item.RepeatMode, item.WeekDays, item.RepeatStep).after(now)) continue
            // At 9:30 for that item, the first pass moves it to 9:00 today and the second to 9:00
            // tomorrow, counting two skips. The loop also stops once moveOn marks the item done by
            // count or DateEnd.
            while (item.DateDone == null && !item.DateDue.after(now)) {
                item.skipCount++
                item.dateLastSkip = now
                moveOn(item, getNextDate(item.DateDue, item.RepeatMode, item.WeekDays, item.RepeatStep), now)
            }
            changed = true
        }
        if (changed) save(context)
        return changed
    }

    fun createSampleList(context: Context) {
        // Title i becomes due i + 1 hours from now, and only the first repeats daily. Each item
        // goes through add, so the file is written once per title.
        context.resources.getStringArray(R.array.sample_list).forEachIndexed { i, title ->
            add(context, RListItem().apply {
                Title = title
                DateDue = Date(nowTruncSec() + (i + 1) * HOUR_MSEC)
                OrigDateDue = DateDue
                RepeatMode = if (i == 0) RListItem.RM_DAILY else RListItem.RM_ONCE
            })
        }
    }

    /** A list downloaded by the cloud restore replaces the list. */
    @Synchronized
    fun loadSettings(context: Context) {
        val cloud = File(context.filesDir, CLOUD_FILE)
        if (!cloud.exists()) return
        try {
            replaceList(context, cloud)
        } catch (e: Exception) {
            mError = context.getString(R.string.msg_err_load, e.message)
        }
        // Deleted even when reading failed, so a bad download is tried only once.
        cloud.delete()
    }

    private fun backupFile(context: Context) = File(context.getExternalFilesDir(null), BACKUP_FILE)

    @Synchronized
    fun backupInfo(context: Context) = backupFile(context).writeText(toJson())

    fun canBackup(): Boolean = mList.isNotEmpty()

    fun getBackupFileInfo(context: Context): String? {
        val file = backupFile(context)
        if (!file.exists()) return null
        // The size is shown in KiB as a double; for example, 3072 bytes gives 3.0.
        return context.getString(R.string.backup_info, formatDate(Date(file.lastModified())), file.length() / 1024.0)
    }

    @Synchronized
    fun restoreFromBackupInfo(context: Context) = replaceList(context, backupFile(context))

    /** The items in the file replace the list, which is saved. */
    private fun replaceList(context: Context, file: File) {
        // Parsing happens before the list is cleared, so an unreadable file throws and leaves the
        // current list as it was.
        val items = fromJson(file.readText())
        mList.clear()
        mList.addAll(items)
        mLoaded = true
        save(context)
    }

    /**
     * Rewrites the whole file; a write error is thrown to the caller.
     */
    private fun save(context: Context) = File(context.filesDir, DATA_FILE).writeText(toJson())

    private fun toJson(): String = JSONArray(mList.map { item ->
        JSONObject().apply {
            // JSONObject.put with a null value removes the key, so an absent key stands for null,
            // and fromJson's has() checks read it back as null.
            put("dateCreated", item.dateCreated?.time)
            put("Title", item.Title)
            put("DateDue", item.DateDue.time)
            put("OrigDateDue", item.OrigDateDue.time)
            put("RepeatMode", item.RepeatMode)
            put("WeekDays", item.WeekDays)
            put("DateEnd", item.DateEnd?.time)
            put("RepeatCount", item.RepeatCount)
            put("HighlightColor", item.HighlightColor)
            put("DateDone", item.DateDone?.time)
            put("KeepTime", item.KeepTime)
            put("RepeatStep", item.RepeatStep)
            put("inactive", item.inactive)
            put("SoundRingtone", item.SoundRingtone)
            put("category", item.category)
            put("note", item.note)
            put("noDate", item.noDate)
            put("nCount", item.nCount)
            put("nPeriod", item.nPeriod)
            put("doneCount", item.doneCount)
            put("dateLastDone", item.dateLastDone?.time)
            put("version", item.version)
            put("dateUpdated", item.dateUpdated?.time)
            put("skipCount", item.skipCount)
            put("dateLastSkip", item.dateLastSkip?.time)
        }
    }).toString()

    private fun fromJson(text: String): List<RListItem> {
        val array = JSONArray(text)
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            fun date(name: String) = if (o.has(name)) Date(o.getLong(name)) else null
            fun string(name: String) = if (o.has(name)) o.getString(name) else null
            RListItem().apply {
                dateCreated = date("dateCreated")
                Title = string("Title")
                // DateDue and OrigDateDue are required and throw when missing. Other keys fall
                // back to defaults: RepeatStep, nCount and nPeriod to 1, the rest to 0, false or
                // null.
                DateDue = Date(o.getLong("DateDue"))
                OrigDateDue = Date(o.getLong("OrigDateDue"))
                RepeatMode = o.optInt("RepeatMode")
                WeekDays = o.optInt("WeekDays")
                DateEnd = date("DateEnd")
                RepeatCount = o.optInt("RepeatCount")
                HighlightColor = o.optInt("HighlightColor")
                DateDone = date("DateDone")
                KeepTime = o.optBoolean("KeepTime")
                RepeatStep = o.optInt("RepeatStep", 1)
                inactive = o.optBoolean("inactive")
                SoundRingtone = string("SoundRingtone")
                category = string("category")
                note = string("note")
                noDate = o.optBoolean("noDate")
                nCount = o.optInt("nCount", 1)
                nPeriod = o.optInt("nPeriod", 1)
                doneCount = o.optInt("doneCount")
                dateLastDone = date("dateLastDone")
                version = o.optInt("version")
                dateUpdated = date("dateUpdated")
                skipCount = o.optInt("skipCount")
                dateLastSkip = date("dateLastSkip")
            }
        }
    }
}
