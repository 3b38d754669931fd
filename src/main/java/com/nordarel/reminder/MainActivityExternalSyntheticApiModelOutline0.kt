package com.nordarel.reminder

import android.app.NotificationChannel
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

/**
 * Static forwarders to platform calls. Callers must check the SDK level each call needs.
 */
object MainActivityExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m(str: String, charSequence: CharSequence, i: Int): NotificationChannel {
        // NotificationChannel requires API 26.
        return NotificationChannel(str, charSequence, i)
    }

    @JvmStatic
    fun m(reminderService: ReminderService, broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter, i: Int): Intent? {
        return reminderService.registerReceiver(broadcastReceiver, intentFilter, i)
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(mainActivity: MainActivity, strArr: Array<String>, i: Int) {
        // Runtime permission requests require API 23.
        mainActivity.requestPermissions(strArr, i)
    }

    @JvmStatic
    fun m(mainActivity: MainActivity, broadcastReceiver: BroadcastReceiver, intentFilter: IntentFilter, i: Int): Intent? {
        return mainActivity.registerReceiver(broadcastReceiver, intentFilter, i)
    }
}
