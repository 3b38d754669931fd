/*
 * Drives SettingsActivity under Robolectric and reaches it as a user does: MainActivity is started
 * from the launcher, its settings menu item is clicked, and the intent that click started builds
 * the settings screen. Each test finds preferences by key in the screen's single
 * PreferenceFragmentCompat, clicks them, answers any AlertDialog, and checks summaries, enabled
 * states, started intents, toasts and the reminder list. The list lives in ReminderListManager's
 * static state, so setUp empties it before each test. The theme test changes the process-wide
 * night mode, so tearDown sets it back to follow-system.
 */
package com.nordarel.reminder

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Before
    fun setUp() = resetList()

    @After
    fun tearDown() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * Fails at once if the menu click started anything but SettingsActivity. The activity is then
     * built from that same intent and taken through create, start and resume, and idle runs the
     * main looper for a second so posted work is done before the test reads preferences.
     */
    private fun openSettings(): ActivityController<SettingsActivity> {
        val main = startMain()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(SettingsActivity::class.java, started).setup().also { idle() }
    }

    /**
     * single() throws unless exactly one fragment is attached, and !! throws on an unknown key, so
     * a renamed key fails here and not at a later check.
     */
    private fun pref(settings: SettingsActivity, key: String): Preference =
        (settings.supportFragmentManager.fragments.single() as PreferenceFragmentCompat).findPreference(key)!!

    /**
     * Gathers TaskName from every entry asCollection returns for indexes 0 through 6, then sorts
     * the names so the checks don't depend on storage order; !! fails on an entry without
     * TaskName.
     */
    private fun titles() = (0..6).flatMap { ReminderListManager.asCollection(app, it) }.map { it["TaskName"]!! }.sorted()

    @Test
    fun themeAppliesAtOnceAndAtStart() {
        // activities of earlier tests stay registered with AppCompat and would be recreated too
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        val ctl = openSettings()
        // Opens the theme chooser; idle lets the dialog show before ShadowDialog is asked for it.
        pref(ctl.get(), "pref_key_theme").performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        // Picking position 2 must take effect at once: both the global default and the open
        // activity's configuration must be night, without reopening the screen.
        idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val night = ctl.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night)
        assertEquals("Dark", pref(ctl.get(), "pref_key_theme").summary)

        // Resets the global mode and reruns the application's onCreate as at a cold start, so the
        // night mode can only come back from the stored choice, not from memory.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        (app as RApplication).onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun linesShowStateAndOpenTheirScreens() {
        // Gives the shadow media player a clip for the default notification URI (duration 500 ms,
        // no preparation delay) so lookups of that sound work, then points the default
        // notification sound at a file whose name the summaries must show.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
            ShadowMediaPlayer.MediaInfo(500, 0))
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
            Uri.parse("file:///system/media/audio/notifications/Chime.ogg"))
        val ctl = openSettings()
        val settings = ctl.get()
        // Both notification lines get the same checks: the summary names the sound file, and a
        // click opens the system channel settings for that line's channel ID in this package.
        mapOf("pref_key_notif_settings_normal" to "default_channel_id",
            "pref_key_notif_settings_important" to "important_channel_id").forEach { (key, channel) ->
            assertEquals("Sound: Chime.ogg", pref(settings, key).summary)
            pref(settings, key).performClick()
            val opened = shadowOf(settings).nextStartedActivity
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, opened.action)
            assertEquals(channel, opened.getStringExtra(Settings.EXTRA_CHANNEL_ID))
            assertEquals(app.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }

        // As the test starts, the app is not exempt from battery optimization, and the summary
        // says so in text and in the error colour; the span is looked for over the first character
        // only.
        val battery = pref(settings, "pref_key_notif_blocked")
        assertEquals(app.getString(R.string.pref_summary_notif_blocked_no), battery.summary.toString())
        val red = (battery.summary as Spanned).getSpans(0, 1, ForegroundColorSpan::class.java).single()
        assertEquals(app.getColor(R.color.colorError), red.foregroundColor)
        battery.performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(settings).nextStartedActivity.action)
        // After the shadow PowerManager marks the app exempt, pausing and resuming the open screen
        // alone must change the summary.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        ctl.pause().resume()
        assertEquals(app.getString(R.string.pref_summary_notif_blocked_yes), battery.summary)

        // Compared as an exact string, so any change to the build's version must be repeated here.
        assertEquals("0.88 (164) release", pref(settings, "pref_key_version").summary)

        // With no activity for a mailto SENDTO intent, the click must only show a toast. Once an
        // activity with a matching filter exists, the click starts a chooser that wraps the mailto
        // intent with a single recipient.
        val contact = pref(settings, "pref_key_dev_contact")
        contact.performClick()
        assertEquals("Couldn't find an email application", ShadowToast.getTextOfLatestToast())
        val mailApp = ComponentName("org.example.mail", "org.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp,
            IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        contact.performClick()
        val chooser = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto", mail.data?.scheme)
        assertEquals("Developer<developer@example.com>", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        val feedback = pref(settings, "pref_key_feedback")
        // checkActivities(true) makes starting an activity throw when nothing resolves the intent,
        // so the first click must handle that and show the launch error toast. After a
        // market-scheme VIEW handler is added, the click opens this package's store details URI.
        shadowOf(app).checkActivities(true)
        feedback.performClick()
        assertEquals(app.getString(R.string.msg_err_launch_market), ShadowToast.getTextOfLatestToast())
        val store = ComponentName("org.example.store", "org.example.store.Details")
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        feedback.performClick()
        assertEquals("market://details?id=com.nordarel.reminder", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun backupNowThenRestoreBringsTheListBack() {
        val now = System.currentTimeMillis()
        // Two reminders one and two hours ahead, so the list is not empty and backup is allowed.
        addItems(item("Buy milk", now + 3_600_000), item("Call mom", now + 7_200_000))
        val settings = openSettings().get()
        val last = pref(settings, "pref_key_backup_lastbackup")
        val restore = pref(settings, "pref_key_backup_restore")
        // Restore stays disabled until a backup exists. Backup now enables it and the last-backup
        // line, whose summary must read as two digits, a dot, two digits, a dot, four digits, a
        // word, a time, and then the size in Kb with one decimal.
        assertFalse(restore.isEnabled)
        pref(settings, "pref_key_backup_backupnow").performClick()
        assertTrue(restore.isEnabled && last.isEnabled)
        assertTrue(last.summary.toString(), last.summary!!.matches(Regex("\\d\\d\\.\\d\\d\\.\\d{4} \\S+ \\d+:\\d\\d \\| \\d+\\.\\d Kb")))

        // A third item added after the backup shows which list is present after each answer to the
        // restore question.
        addItems(item("Pay the rent", now + 3_600_000))
        restore.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button must leave all three items and keep the screen open.
        idle()
        assertEquals(listOf("Buy milk", "Call mom", "Pay the rent"), titles())
        assertFalse(settings.isFinishing)

        restore.performClick()
        val dlg = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.qry_backup_restore), dlg.findViewById<TextView>(android.R.id.message)!!.text)
        // Confirming brings back only the two backed-up items and finishes the settings screen.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Buy milk", "Call mom"), titles())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun backupNeedsItems() {
        // With an empty list, neither backup nor restore can be used.
        val settings = openSettings().get()
        assertFalse(pref(settings, "pref_key_backup_backupnow").isEnabled)
        assertFalse(pref(settings, "pref_key_backup_restore").isEnabled)
    }
}
