/*
 * Hosts the settings screen as a preference fragment and reloads ReminderListManager settings
 * whenever the screen is paused. The fragment attaches click and change handlers to preference
 * keys: developer email, store page, theme, per-channel notification settings, battery
 * optimization, local backup and restore, and a cloud backup screen launched for a result.
 * onResume recomputes the channel-sound and battery-exemption summaries, because the user can
 * change both in system settings while away. The top-level functions read a channel's ringtone
 * title, query the battery-optimization exemption and open system screens.
 */
package com.nordarel.reminder

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import java.io.File
import java.util.Locale

class SettingsActivity : AppCompatActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_settings)

		val toolbar: Toolbar = findViewById(R.id.toolbar)
		setSupportActionBar(toolbar)
		val actionBar = supportActionBar
		actionBar?.setDisplayHomeAsUpEnabled(true)

		// replace() puts a new SettingsFragment into R.id.content each time the activity is
		// created.
		supportFragmentManager.beginTransaction()
			.replace(R.id.content, SettingsFragment())
			.commit()
	}

	override fun onPause()
	{
		super.onPause()
		// Runs every time the screen is left, including after finish(), so changes made here are
		// loaded by ReminderListManager.
		ReminderListManager.loadSettings(applicationContext)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		// android.R.id.home is the toolbar Up arrow enabled in onCreate.
		if (item.itemId == android.R.id.home)
		{
			finish()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	class SettingsFragment : PreferenceFragmentCompat()
	{
		/**
		 * Registered in onCreate because activity-result launchers must be registered before the
		 * fragment is started; results go to onCBActivityResult.
		 */
		private var mCBResultHandler: ActivityResultLauncher<Intent>? = null

		override fun onCreate(savedInstanceState: Bundle?)
		{
			super.onCreate(savedInstanceState)
			mCBResultHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> onCBActivityResult(result) }
		}

		// Preferences to update summary on resume()
		private var prefNtfNorm: Preference? = null
		/**
		 * Set in onCreatePreferences and read in onResume; they stay null if the key is missing
		 * from the XML.
		 */
		private var prefNtfImpt: Preference? = null
		private var prefBlocked: Preference? = null

		override fun onResume()
		{
			super.onResume()

			// Hidden preferences (channels below API 26, battery below API 23) are skipped, so
			// only visible summaries are refreshed.
			prefNtfImpt?.takeIf {it.isVisible}?.let {showChannelSound(it)}
			prefNtfNorm?.takeIf {it.isVisible}?.let {showChannelSound(it)}
			prefBlocked?.takeIf {it.isVisible}?.let {
				val appWhitelisted = isAppWhitelisted(it.context)
				// The takeIf pair acts as if/else: when whitelisted, setSummary returns Unit
				// (non-null) and the elvis branch is skipped; otherwise the first takeIf yields
				// null and the red message is built.
				it.takeIf {appWhitelisted}?.setSummary(R.string.pref_summary_notif_blocked_yes)
				?:  it.takeIf {!appWhitelisted}?.let {
					// if not in whitelist, add red message
					val summary = SpannableString(it.context.getString(R.string.pref_summary_notif_blocked_no))
					val color = ContextCompat.getColor(it.context, R.color.colorError)
					val color_span = ForegroundColorSpan(color)
					// The span covers index 0 to the full length, so the whole summary is
					// coloured.
					summary.setSpan(color_span, 0 , summary.length, 0)
					it.summary = summary
				}
			}
		}

		private fun onCBActivityResult(result: ActivityResult)
		{
			// Any other code, including the RESULT_OK the cloud screen sets after a restore,
			// leaves this screen open.
			if (result.resultCode == RESULT_FINISH)
			{
				// the cloud backup screen asked to close the settings
				activity?.finish()
			}
		}

		override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
		{
			addPreferencesFromResource(R.xml.pref_general)

			// ----------- VERSION INFO --------------
			findPreference<Preference>("pref_key_version")?.let {version_pref ->

				val version = String.format(Locale.getDefault(), "%s (%d) %s",
					"0.88", 164, "release")

				version_pref.summary = version
				// The summary is set before checkForUpdate because that check appends to it
				// asynchronously.
				checkForUpdate(version_pref)
			}

			// ----------- CONTACT DEV ----------
			findPreference<Preference>("pref_key_dev_contact")?.let {contact_pref ->
				contact_pref.onPreferenceClickListener = Preference.OnPreferenceClickListener(this::emailToDeveloper)
			}

			// ----------- FEEDBACK --------------
			findPreference<Preference>("pref_key_feedback")?.let {feedback_pref ->
				feedback_pref.onPreferenceClickListener = Preference.OnPreferenceClickListener(this::launchMarket)
			}

			// -------------------- THEME --------------------
			findPreference<Preference>("pref_key_theme")?.let {theme_pref ->
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					theme_pref.isVisible = false // disable for API 22 and below
				else
					theme_pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener(this::setTheme)
			}

			// -------------------- NOTIFICATION SETTINGS --------------------
			prefNtfNorm = findPreference("pref_key_notif_settings_normal")
			prefNtfImpt = findPreference("pref_key_notif_settings_important")
			// From API 26, each channel preference stores its channel id in its extras bundle,
			// where showChannelSound and showAppNotificationSettings read it back.
			listOf(prefNtfNorm, prefNtfImpt).forEach {ntf_pref ->
				ntf_pref?.let {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						it.isVisible = false
					}
					else
					{
						val extras = it.extras
						extras.putString("channel_id",
						                 if (it == prefNtfImpt) mChannelId_H else mChannelId_D)
						showChannelSound(it)
						it.onPreferenceClickListener = Preference.OnPreferenceClickListener(this::showAppNotificationSettings)
					}
				}
			}
			// When the normal-channel preference is hidden (below API 26), its parent category is
			// hidden as well.
			prefNtfNorm?.let {pref ->
				pref.parent?.takeIf {!pref.isVisible}?.isVisible = false
			}

			// BACKUP main category
			updateBackupCategory()

			// Notification blocked
			prefBlocked = findPreference("pref_key_notif_blocked")
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				// The system battery optimization list opens; the new exemption state appears on
				// return, through onResume.
				prefBlocked?.setOnPreferenceClickListener {
					openBatteryOptimizationSettings(it.context)
					true
				}
			}
			else
			{
				// only for API 23+
				prefBlocked?.isVisible = false
			}

			// ------------------------- BACKUP ---------------------------
			findPreference<Preference>("pref_key_backup_backupnow")?.let {backup_new ->
				backup_new.onPreferenceClickListener = Preference.OnPreferenceClickListener {
					// Refreshing after the backup enables restore and last-backup once
					// getBackupFileInfo returns info.
					ReminderListManager.backupInfo(it.context)
					updateBackupCategory()
					true
				}
			}

			// RESTORE
			findPreference<Preference>("pref_key_backup_restore")?.let {restorePref ->
				restorePref.setOnPreferenceClickListener {pref ->
					MaterialAlertDialogBuilder(pref.context)
						.setMessage(getString(R.string.qry_backup_restore))
						.setPositiveButton(android.R.string.ok, dlgRestoreButtonClickListener)
						.setNegativeButton(android.R.string.cancel, dlgRestoreButtonClickListener)
						.show()
					// Returning true marks the click as handled; the restore runs only from the
					// dialog's positive button.
					true
				}
			}

			// CLOUD BACKUP
			findPreference<Preference>("pref_key_backup_cb")?.let {pref_cb ->
				pref_cb.onPreferenceClickListener = Preference.OnPreferenceClickListener {
					val cbIntent = Intent(activity, SettingsActivityCB::class.java)
					// The result of the cloud backup screen comes back through onCBActivityResult.
					mCBResultHandler?.launch(cbIntent)
					true
				}
			}
		}

		/**
		 * Enables backup-now from canBackup(); restore and last-backup are enabled only when
		 * getBackupFileInfo returns non-null, and that text becomes the last-backup summary. When
		 * it returns null, the previous summary stays as it is.
		 */
		private fun updateBackupCategory()
		{
			findPreference<Preference>("pref_key_backup_backupnow")?.let {backup_new ->
				backup_new.isEnabled = ReminderListManager.canBackup()
			}

			val context = context ?: return
			val lastBackupPref = findPreference<Preference>("pref_key_backup_lastbackup")
			val restorePref = findPreference<Preference>("pref_key_backup_restore")

			val backupInfo = ReminderListManager.getBackupFileInfo(context)

			restorePref?.isEnabled = (backupInfo != null)
			lastBackupPref?.let {
				it.isEnabled = (backupInfo != null)
				if (backupInfo != null)
					it.summary = backupInfo
			}
		}

		/**
		 * Only BUTTON_POSITIVE restores; finishing the activity then triggers onPause, which
		 * reloads settings.
		 */
		private val dlgRestoreButtonClickListener = DialogInterface.OnClickListener {_, which ->
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				ReminderListManager.restoreFromBackupInfo(requireContext())
				activity?.finish()
			}
		}

		/**
		 * Returns false only when the fragment has no context; otherwise it returns true even when
		 * no mail app starts, after showing a toast.
		 */
		private fun emailToDeveloper(@Suppress("UNUSED_PARAMETER") p: Preference) : Boolean
		{
			val context = context ?: return false
			val devName: String = context.getString(R.string.pref_summary_developer)
			val devEmail: String = context.getString(R.string.pref_summary_dev_email)
			val devMail = "<$devEmail>"
			val subject: String = context.getString(R.string.app_name)

			// The body carries the app version literals, manufacturer, model, Android release and
			// SDK level.
			val version = String.format(Locale.getDefault(), "App version: %s (%d)\nDevice model: %s %s\nAndroid version: %s API-%s\n", "0.88", 164, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)

			// ACTION_SENDTO with a bare mailto: URI matches only email handlers; the recipient
			// goes in EXTRA_EMAIL as "name<address>".
			val intent = Intent(Intent.ACTION_SENDTO)
				.setData(Uri.Builder().scheme("mailto").build())
				.putExtra(Intent.EXTRA_EMAIL, arrayOf("$devName$devMail"))
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, version)

			// Try to find an actual handler
			val resolved = intent.resolveActivity(context.packageManager)
			val fallback = ComponentName.unflattenFromString("com.android.fallback/.Fallback")
			// Skip the system fallback handler
			if (resolved != null && resolved != fallback)
			{
				// If a handler resolves but cannot be started, the exception falls through to the
				// toast below.
				try
				{
					startActivity(Intent.createChooser(intent, null))
					return true
				}
				catch (ignored: ActivityNotFoundException)
				{ }
			}
			val not_found = "Couldn't find an email application"
			Toast.makeText(context, not_found, Toast.LENGTH_LONG).show()
			return true
		}

		/**
		 * Opens this package's store page through a market: URI, or shows a toast when no app
		 * handles it; checkForUpdate also calls it.
		 */
		fun launchMarket(@Suppress("UNUSED_PARAMETER") p: Preference) : Boolean
		{
			val context = context ?: return false
			val goMarket = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))

			try
			{
				startActivity(goMarket)
			}
			catch (e: ActivityNotFoundException)
			{
				val err = context.getString(R.string.msg_err_launch_market)
				Toast.makeText(context, err, Toast.LENGTH_LONG).show()
			}

			return true
		}

		/**
		 * Queries Play for an update asynchronously; only UPDATE_AVAILABLE changes anything, and
		 * no failure listener is attached.
		 */
		private fun checkForUpdate(version_pref: Preference)
		{
			val context = context ?: return
			// check version for update options
			val updateManager = AppUpdateManagerFactory.create(context)
			val appUpdateInfoTask = updateManager.appUpdateInfo
			appUpdateInfoTask.addOnSuccessListener {appUpdateInfo ->
				if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
				{
					// Show the new version and open the market on click
					val msg_new_ver = context.getString(R.string.msg_new_version)
					val new_version = String.format(Locale.getDefault(), msg_new_ver, appUpdateInfo.availableVersionCode())

					// Appends to the version summary already set, and makes clicking the version
					// preference open the store page.
					version_pref.summary = version_pref.summary.toString() + new_version
					version_pref.onPreferenceClickListener = Preference.OnPreferenceClickListener { launchMarket(version_pref) }
				}
			}
		}

		private fun setTheme(@Suppress("UNUSED_PARAMETER") preference:Preference, newValue: Any?) : Boolean
		{
			// The preference value arrives as a string: "2" becomes 2 and is passed on as is,
			// while a non-numeric value falls back to MODE_NIGHT_FOLLOW_SYSTEM.
			val theme = (newValue as String).toIntOrNull() ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
			AppCompatDelegate.setDefaultNightMode(theme)
			return true
		}

		private fun showChannelSound(p:Preference?)
		{
			if (p == null) return
			// The summary is cleared first, so when the context or channel id is missing the
			// preference shows no summary.
			p.summary = null
			val context = context ?: return
			val extras = p.peekExtras()
			val key = extras?.getString("channel_id") ?: return
			val summary = context.getString(R.string.pref_summary_notification)
			// The localized pattern is filled with the channel's ringtone title from
			// getRingtoneTitle.
			p.summary = String.format(Locale.getDefault(), summary, getRingtoneTitle(context, key))
		}

		/**
		 * Attached only on API 26 and up, matching the RequiresApi; opens the system page for the
		 * one channel stored in the preference extras.
		 */
		@RequiresApi(Build.VERSION_CODES.O)
		private fun showAppNotificationSettings(p: Preference):Boolean
		{
			val context = context ?: return false
			val extras = p.peekExtras()
			val key = extras?.getString("channel_id") ?: return false
			val intent = Intent()
			intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
			intent.putExtra(Settings.EXTRA_CHANNEL_ID, key)
			context.startActivity(intent)
			return true
		}
	}

	companion object
	{
		// Value 2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so SettingsFragment can
		// tell a close request apart.
		const val RESULT_FINISH = 2
	}
}

/**
 * Returns null when either argument is null, the channel has no sound, or the ringtone or its
 * title is null.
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
                // Keeps only the text between the first "(" and the first ")" when "(" is not at
                // index 0: "Default (Chime)" gives "Chime", but "(Chime)" stays unchanged.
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
 * True when the system exempts this package from battery optimizations; PowerManager offers this
 * check from API 23.
 */
fun isAppWhitelisted(context: Context): Boolean {
    val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return pm.isIgnoringBatteryOptimizations(context.packageName)
}

fun openBatteryOptimizationSettings(context: Context?) {
    val intent = Intent()
    intent.action = android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
    // Does nothing when the context is null.
    context?.startActivity(intent)
}

private fun openFolder(context: Context) {
    val chooseFile = Intent(Intent.ACTION_GET_CONTENT)
    // Starts a content picker for any MIME type, with the app's external files directory path,
    // plus a separator, as the data URI.
    chooseFile.setDataAndType(Uri.parse("${context.getExternalFilesDir(null)}" + File.separator), "*/*")
    context.startActivity(chooseFile)
}
