package com.nordarel.reminder

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.PowerManager
import java.io.File

/**
 * Returns null for a null argument or a channel without sound; a title such as "Default (Chime)"
 * yields "Chime".
 */
fun getRingtoneTitle(context: Context?, channelID: String?): String? {
    if (channelID != null && context != null) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = notificationManager.getNotificationChannel(channelID)
        val soundUri = channel.sound ?: return null
        val ringtone = RingtoneManager.getRingtone(context, soundUri)
        if (ringtone != null) {
            var name = ringtone.getTitle(context)
            if (name != null) {
                val pos1 = name.indexOf("(")
                val pos2 = name.indexOf(")")
                // Only a bracket pair opening after the first character is extracted; otherwise
                // the whole title is kept.
                if (pos1 > 0 && pos2 > 0 && pos2 > pos1) {
                    name = name.substring(pos1 + 1, pos2)
                }
                return name
            }
        }
    }
    return null
}

/**
 * True when the system exempts this package from battery optimizations.
 */
fun isAppWhitelisted(context: Context): Boolean {
    val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return pm.isIgnoringBatteryOptimizations(context.packageName)
}

fun openBatteryOptimizationSettings(context: Context?) {
    val intent = Intent()
    intent.action = android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
    context?.startActivity(intent)
}

/**
 * Lets the user pick a file of any type, starting from the app's external files folder.
 */
private fun openFolder(context: Context) {
    val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
    chooseFile.setDataAndType(Uri.parse("${context.getExternalFilesDir(null)}" + File.separator), "*/*")
    context.startActivity(chooseFile)
}
