/*
 * Runs the reminder list's background checks as queued work. onHandleWork loads the list if
 * needed, then runs the overdue check and the automatic processes. If either reported a change, it
 * broadcasts an UPDATE_LIST intent limited to this package, and in every case it re-arms the next
 * alarm before stopping.
 */
package com.nordarel.reminder

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

class ReminderJobIntentService : JobIntentService() {

    companion object {
        // Unique job ID for this service.
        private const val JOB_ID = 1000

        // Convenience method for enqueueing work in to this service.
        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, ReminderJobIntentService::class.java, JOB_ID, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        ReminderListManager.checkListLoaded(applicationContext)
        var changed = ReminderListManager.checkOverdue(applicationContext, true)
        // checkAutoProcesses sits before the OR so it still runs when the overdue check already
        // returned true.
        changed = ReminderListManager.checkAutoProcesses(applicationContext) || changed

        if (changed) {
            val i = Intent(packageName + ".UPDATE_LIST")
            i.setPackage(applicationContext.packageName)
            sendBroadcast(i)
        }

        ReminderReceiver.setAlarm(applicationContext)

        stopSelf()
    }
}
