/*
 * Gives static entry points to platform calls that exist only from some SDK level on: creating a
 * notification channel, requesting runtime permissions, and registering a receiver with flags from
 * ReminderService or MainActivity. Each method forwards its arguments unchanged, and noOp does
 * nothing.
 */
package com.nordarel.reminder

import android.app.NotificationChannel
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

/**
 * Static forwarders to platform calls. Callers must check the SDK level each call needs.
 */
object PlatformCalls {
    @JvmStatic
    fun newNotificationChannel(id: String, name: CharSequence, importance: Int): NotificationChannel {
        // NotificationChannel requires API 26.
        return NotificationChannel(id, name, importance)
    }

    /**
     * The flags, such as Context.RECEIVER_NOT_EXPORTED, control whether broadcasts from other apps
     * reach the receiver. The sticky intent that matched, if any, is returned.
     */
    @JvmStatic
    fun registerReceiver(reminderService: ReminderService, broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter, flags: Int): Intent? {
        return reminderService.registerReceiver(broadcastReceiver, intentFilter, flags)
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun requestPermissions(mainActivity: MainActivity, permissions: Array<String>, requestCode: Int) {
        // Runtime permission requests require API 23.
        mainActivity.requestPermissions(permissions, requestCode)
    }

    @JvmStatic
    fun registerReceiver(mainActivity: MainActivity, broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter, flags: Int): Intent? {
        return mainActivity.registerReceiver(broadcastReceiver, intentFilter, flags)
    }
}
