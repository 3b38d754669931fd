/*
 * Forwards the minute tick, clock changes and time zone changes, while the service exists, as work
 * for ReminderJobIntentService.
 */
package com.nordarel.reminder

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder

/**
 * Started by MainActivity. Hands the system's time tick, time set and time zone broadcasts to
 * ReminderJobIntentService, as ReminderReceiver does with the alarm.
 */
class ReminderService : Service() {
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ReminderJobIntentService.enqueueWork(context, intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        // From TIRAMISU on, registration goes through PlatformCalls with RECEIVER_NOT_EXPORTED;
        // older levels use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PlatformCalls.registerReceiver(this, mReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(mReceiver, filter)
    }

    override fun onDestroy() {
        // After this, no tick or clock change reaches the job service.
        unregisterReceiver(mReceiver)
        super.onDestroy()
    }

    /**
     * Started, not bound; returning null refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
