/*
 * Receives the reminder alarm broadcast and hands its intent to ReminderJobIntentService for
 * background work. setAlarm replaces any pending alarm with one firing CHECK_DELAY after
 * ReminderListManager.nextCheckTime. Both cancel and set go through getReminderReceiverIntent, so
 * they act on the same PendingIntent.
 */
package com.nordarel.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class ReminderReceiver : BroadcastReceiver()
{
	override fun onReceive(context: Context, intent: Intent)
	{
		ReminderJobIntentService.enqueueWork(context, intent)
	}

	companion object
	{
		// Milliseconds added to the next check time: a check due at T fires at T + 5000 ms.
		const val CHECK_DELAY = 5_000L
		@JvmStatic
		private fun cancelAlarm(context: Context)
		{
			val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			am.cancel(getReminderReceiverIntent(context))
		}

		@JvmStatic
		fun setAlarm(context: Context)
		{
			// Cancelling first leaves at most one pending alarm for this receiver.
			cancelAlarm(context)
			val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
			val triggerAtMillis = ReminderListManager.nextCheckTime + CHECK_DELAY
			// From API 31 (S), if the exact-alarm permission is missing, no alarm is scheduled at
			// all.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			{
				// exact alarms are scheduled only if the permission is granted
				if (am.canScheduleExactAlarms())
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, getReminderReceiverIntent(context))
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, getReminderReceiverIntent(context))
			}
			else
			{
				// Before API 23 (M), an RTC_WAKEUP alarm is set with plain set().
				am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getReminderReceiverIntent(context))
			}
		}

		@JvmStatic
		private fun getReminderReceiverIntent(context: Context): PendingIntent
		{
			val intent = Intent("com.nordarel.reminder.ReminderReceiver")
			intent.setClass(context, ReminderReceiver::class.java)
			// The fixed request code 0 and the same action and class make every call match one
			// PendingIntent, which lets cancelAlarm remove the alarm setAlarm created;
			// FLAG_IMMUTABLE is added only from API 23 (M).
			return PendingIntent.getBroadcast(
				context, 0, intent,
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
				else PendingIntent.FLAG_UPDATE_CURRENT
			)
		}
	}
}
