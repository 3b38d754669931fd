/*
 * Shows, updates or cancels the single overdue-items notification and keeps the launcher badge
 * count in step with it. showNotification is the entry point: it sets the badge, picks a channel
 * (API 26+) or a sound (older), and fills in the text, inbox lines or action buttons.
 * createNotificationChannels must run before a channel ID can be used on API 26+. The badge code
 * finds this app's launcher activity, then writes the count through a launcher resource provider
 * or a broadcast. The provider is used when an installed package declares a matching authority.
 */
package com.nordarel.reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.AsyncQueryHandler
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.sonymobile.home.resourceprovider.BadgeProviderContract

// Notification ID.
private const val NOTIFY_ID = 108

const val mChannelId_D = "default_channel_id"
const val mChannelId_H = "important_channel_id"
private const val mChannelId_S = "silent_channel_id"

/**
 * Every channel shows badges and a yellow light. Passing null as the sound gives a channel with no
 * sound, and the audio attributes are left null. If a channel with this ID already exists, the
 * system keeps its sound and importance, so new settings here take effect only under a new ID.
 */
private fun createChannel(nm: NotificationManager, id: String, name: String, sound: Uri?, vibro: Boolean, importance: Int) {
    val channel = NotificationChannel(id, name, importance)
    channel.setShowBadge(true)
    channel.enableLights(true)
    channel.lightColor = Color.YELLOW
    channel.enableVibration(vibro)
    channel.setSound(sound, null)
    nm.createNotificationChannel(channel)
}

/**
 * Creates the default, important and silent notification channels
 */
fun createNotificationChannels(context: Context) {
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    createChannel(nm, mChannelId_D, context.getString(R.string.n_channel_default), Settings.System.DEFAULT_NOTIFICATION_URI, true,
            NotificationManager.IMPORTANCE_DEFAULT)
    createChannel(nm, mChannelId_H, context.getString(R.string.n_channel_important), Settings.System.DEFAULT_NOTIFICATION_URI, true,
            NotificationManager.IMPORTANCE_HIGH)
    // The silent channel has no sound and no vibration but still uses default importance, so it
    // shows like the default channel.
    createChannel(nm, mChannelId_S, context.getString(R.string.n_channel_silent), null, false,
            NotificationManager.IMPORTANCE_DEFAULT)
}

/**
 * Queries launcher activities from all packages and returns the first one whose package name
 * matches this app, ignoring case. It returns null for a null context or when no match exists, and
 * setBadge then does nothing.
 */
private fun getLauncherClassName(context: Context?): String? {
    if (context == null) { return null }

    val packageManager = context.packageManager

    // Find the launcher activity of this package
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_LAUNCHER)

    val resolveInfos = packageManager.queryIntentActivities(intent, 0)
    for (resolveInfo in resolveInfos) {
        // check package name
        if (resolveInfo.activityInfo.applicationInfo.packageName.equals(context.packageName, ignoreCase = true)) {
            return resolveInfo.activityInfo.name
        }
    }
    return null
}
/**
 * Scans the providers of every installed package for an authority containing the resource-provider
 * string. Packages that declare no providers are skipped.
 */
private fun checkSonyHomeProvider(context: Context): Boolean {
    var retValue = false
    val packages = context.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
    for (packageInfo in packages) {
        val providerInfos = packageInfo.providers
        if (providerInfos != null) {
            for (providerInfo in providerInfos) {
                if (providerInfo.authority != null && providerInfo.authority.contains("sonymobile.home.resourceprovider")) {
                    retValue = true
                    break
                }
            }
        }
    }
    return retValue
}
/**
 * Created once, on the first main-thread badge update, from the application context. Later
 * main-thread updates reuse it.
 */
private var mQueryHandler: AsyncQueryHandler? = null
private fun setBadge(context: Context, count: Int) {
    val launcherClassName = getLauncherClassName(context) ?: return
    // badge for SonyXperia models
    if (!checkSonyHomeProvider(context)) {
        // This branch runs when no such provider is installed: the count goes out as a broadcast,
        // and SHOW_MESSAGE is false when the count is 0.
        val intent = Intent()
        intent.action = "com.sonyericsson.home.action.UPDATE_BADGE"
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName)
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0)
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", count.toString())
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.packageName)
        context.sendBroadcast(intent)
    } else { // only for Sony
        // The provider branch inserts one row holding the count, package and launcher activity.
        val contentValues = ContentValues()
        contentValues.put("badge_count", count)
        contentValues.put("package_name", context.packageName)
        contentValues.put("activity_name", launcherClassName)
        // On the main thread the insert goes through AsyncQueryHandler, which runs it on a worker
        // thread. Off the main thread the insert is done directly and blocks the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mQueryHandler == null) {
                val contentResolver = context.applicationContext.contentResolver
                mQueryHandler = object : AsyncQueryHandler(contentResolver) {
                    // Dummy object to avoid exception
                }
            }
            if (mQueryHandler != null) {
                mQueryHandler!!.startInsert(0, null, BadgeProviderContract.CONTENT_URI, contentValues)
            }
        } else {
            context.applicationContext.contentResolver.insert(BadgeProviderContract.CONTENT_URI, contentValues)
        }
    }
}

// Returns notification action intent
private fun getPendingIntent(context: Context, action: String): PendingIntent {
    // Each action gets its own PendingIntent because the intents differ by action, even though all
    // of them share request code 1. FLAG_CANCEL_CURRENT replaces an earlier one with the same
    // action, and FLAG_IMMUTABLE is added from API 23.
    val intent = Intent(context, OverdueListActivity::class.java)
    intent.action = action
    return PendingIntent.getActivity(context, 1, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                                                  else PendingIntent.FLAG_CANCEL_CURRENT)
}

/**
 * Example: "(silent)" or "-" maps to the silent channel, and "(important)" or the default alarm
 * URI maps to the important channel. null, "(normal)" and any other URI fall back to the default
 * channel.
 */
private fun getChannelId(ringtone: String?): String {
    return when {
        ringtone == null -> mChannelId_D
        ringtone == RListItem.SR_SILENT  ||  ringtone == RListItem.SR_SILENT_OLD -> mChannelId_S
        ringtone == RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()  ||  ringtone == RListItem.SR_IMPORTANT -> mChannelId_H
        else -> mChannelId_D
    }
}

/**
 * Notifies the user if at least one item is overdue (cancels the notification otherwise)
 * @param notMute If set, alert
 * @param ringtone Ringtone (URL string) or one of the known sound names
 */
fun showNotification(context: Context, overdueList: ArrayList<String>, notMute: Boolean, ringtone: String?) {
    // update badge
    val count = overdueList.size
    setBadge(context, count)

    // show notification
    val notMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // An empty list removes the notification, but the badge has already been set to 0.
    if (count == 0) {
        notMgr.cancel(NOTIFY_ID)
    } else {
        // Create a PendingIntent for the notification (open overdue list)
        val contentIntent = PendingIntent.getActivity(context, 1, Intent(context, OverdueListActivity::class.java),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                else PendingIntent.FLAG_CANCEL_CURRENT)

        // API 26+: specify channel for builder, older: set sound directly
        val notBuilder: NotificationCompat.Builder
        // On API 26+ the channel decides the sound, so a muted call always uses the silent
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chId = if (notMute) getChannelId(ringtone) else mChannelId_S
            notBuilder = NotificationCompat.Builder(context, chId)
        } else {
            notBuilder = NotificationCompat.Builder(context)
            if (notMute) {
                val soundUri = when {
                    // Before API 26 the sound is set only when notMute is true. An empty ringtone
                    // or "(normal)" plays the default notification sound, and any other value is
                    // parsed as a URI.
                    ringtone.isNullOrEmpty() || ringtone == RListItem.SR_NORMAL -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    ringtone == RListItem.SR_SILENT  ||  ringtone == RListItem.SR_SILENT_OLD -> null
                    else -> Uri.parse(ringtone)
                }
                notBuilder.setSound(soundUri)
            }
        }
        notBuilder.setNumber(count)
        notBuilder.setContentIntent(contentIntent)
        notBuilder.setSmallIcon(R.drawable.ic_event_available_white_24dp)
        notBuilder.setTicker(context.getString(R.string.notif_ticker) + overdueList.size)
        notBuilder.setWhen(System.currentTimeMillis())
        notBuilder.setContentTitle(context.getString(R.string.app_name))
        notBuilder.setContentText(overdueList[0])
        if (count > 1) {
            val inbStyle = NotificationCompat.InboxStyle()
            val lines = if (count > 5) 5 else count
            for (i in 0 until lines) {
                inbStyle.addLine(overdueList[i])
            }
            if (count > 5) {
                val strFormat = context.getString(R.string.notif_more)
                val sumText = String.format(strFormat, count - 5)
                inbStyle.setSummaryText(sumText)
            }
            notBuilder.setStyle(inbStyle)
        } else {    // add action buttons
            // Done, Snooze and Edit buttons are added only when exactly one item is overdue,
            // because each button opens OverdueListActivity with the matching action.
            notBuilder.addAction(R.drawable.ic_done_white_24dp, context.getString(R.string.action_done),
                    getPendingIntent(context, "Done"))
            notBuilder.addAction(R.drawable.ic_snooze_white_24dp, context.getString(R.string.action_snooze),
                    getPendingIntent(context, "Snooze"))
            notBuilder.addAction(R.drawable.ic_create_white_24dp, context.getString(R.string.action_edit),
                    getPendingIntent(context, "Edit"))
        }
        val notify = notBuilder.build()
        // Vibration and a yellow LED blinking 500 ms on and 500 ms off are set on the built
        // notification. On API 26+ the channel settings govern these instead.
        if (notMute) {
            notify.defaults = notify.defaults or Notification.DEFAULT_VIBRATE
            notify.ledARGB = Color.YELLOW
            notify.ledOffMS = 500
            notify.ledOnMS = 500
            notify.flags = notify.flags or Notification.FLAG_SHOW_LIGHTS
        }
        notMgr.notify(NOTIFY_ID, notify)
    }
}
