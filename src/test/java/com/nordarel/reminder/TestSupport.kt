package com.nordarel.reminder

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** Helpers shared by the tests. */
val app get() = RuntimeEnvironment.getApplication()

/** The list lives in an object, which outlives one test: start each test with none loaded. */
fun resetList() {
    val c = ReminderListManager::class.java
    (c.getDeclaredField("mList").apply { isAccessible = true }.get(null) as ArrayList<*>).clear()
    listOf("mLoaded" to false, "mError" to null,
        "mOverdue" to setOf<Int>(), "mLastCheck" to 0L, "filterString" to "").forEach { (name, value) ->
        c.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }
}

fun item(title: String, due: Long, mode: Int = RListItem.RM_ONCE) = RListItem().apply {
    Title = title
    DateDue = Date(due)
    OrigDateDue = Date(due)
    RepeatMode = mode
}

/** Adds items as the editor does and returns their indexes. */
fun addItems(vararg items: RListItem): List<Int> {
    ReminderListManager.checkListLoaded(app)
    return items.map { ReminderListManager.add(app, it) }
}

/** Runs what the main thread has due within the given time. */
fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** MainActivity started from the launcher, as Android starts it. */
fun startMain(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

/** Starts the activity that the given one started last, with that intent. */
fun <T : Activity> startNext(from: Activity, type: Class<T>): T {
    val started = shadowOf(from).nextStartedActivity
    check(started.component?.className == type.name) { "started $started" }
    return Robolectric.buildActivity(type, started).setup().get().also { idle() }
}

/** Hands the finished activity's result back to the one that started it. */
fun returnResult(from: Activity, to: Activity) =
    shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
