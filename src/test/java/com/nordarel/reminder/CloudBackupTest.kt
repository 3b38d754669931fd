/*
 * Robolectric tests of the cloud backup screen, reached from the main menu through the settings.
 * They sign in, save the list under a password, restore it, and reject both a wrong password and a
 * damaged backup. They also delete the backup, sign out, check that a cancelled sign-in leaves
 * storage off, and decrypt a first-format blob. The storage backend keeps its files in a temporary
 * folder named by a system property, so each test starts with an empty store. Dialogs opened from
 * a background poll are awaited with real sleeps.
 */
package com.nordarel.reminder

import android.app.Activity
import android.content.DialogInterface
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    /**
     * A fresh folder for each test, removed by JUnit afterwards.
     */
    @get:Rule
    val storage = TemporaryFolder()

    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        resetList()
        // tearDown clears the property, so it does not leak into other test classes.
        System.setProperty("firebase.storage.dir", storage.root.path)
    }

    @After
    fun tearDown() {
        System.clearProperty("firebase.storage.dir")
    }

    /**
     * The activities a test drives after reaching the backup screen.
     */
    private class Screens(val main: ActivityController<MainActivity>,
                          val settings: ActivityController<SettingsActivity>, val cb: SettingsActivityCB)

    /**
     * Each screen hosts a single preference fragment, and the key must exist or !! throws.
     */
    private fun pref(activity: FragmentActivity, key: String): Preference =
        (activity.supportFragmentManager.fragments.single() as PreferenceFragmentCompat).findPreference(key)!!

    /**
     * Titles from all seven groups, sorted, so neither order nor grouping affects the comparison.
     */
    private fun titles() = (0..6).flatMap { ReminderListManager.asCollection(app, it) }.map { it["TaskName"]!! }.sorted()

    /**
     * Collects visible text depth first, so hidden views are left out.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The restore and delete lists open from a coroutine that polls every 100 ms. */
    private fun awaitDialog(action: () -> Unit): AlertDialog {
        // Comparing with the dialog that was showing before the action keeps an older dialog from
        // being taken for the new one. After 100 polls of 100 ms, about ten seconds, the test
        // fails.
        val previous = ShadowDialog.getLatestDialog()
        action()
        repeat(100) {
            val dlg = ShadowDialog.getLatestDialog()
            if (dlg !== previous && dlg?.isShowing == true) return dlg as AlertDialog
            Thread.sleep(100)
            idle()
        }
        error("no dialog opened")
    }

    private fun ok(dlg: AlertDialog) {
        // Clicks OK, then calls idle so the click's follow-up work runs.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun openCloudBackup(): Screens {
        // Two future items, so there is something to back up and restore.
        addItems(item("Buy milk", now + 3_600_000), item("Call mom", now + 7_200_000))
        val main = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        idle()
        shadowOf(main.get()).clickMenuItem(R.id.action_settings)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            shadowOf(main.get()).nextStartedActivity).setup()
        idle()
        // The main screen is paused and stopped, as it would be behind settings, so it can be
        // restarted later.
        main.pause().stop()
        pref(settings.get(), "pref_key_backup_cb").performClick()
        return Screens(main, settings, startNext(settings.get(), SettingsActivityCB::class.java))
    }

    private fun signIn(cb: SettingsActivityCB, resultCode: Int = Activity.RESULT_OK) {
        pref(cb, "pref_key_cb_sign_in").performClick()
        val signIn = shadowOf(cb).nextStartedActivity
        // A successful result carries the sign-in intent back as data; a cancelled one carries
        // none.
        shadowOf(cb).receiveResult(signIn, resultCode, signIn.takeIf { resultCode == Activity.RESULT_OK })
        idle()
    }

    private fun signInAndSave(password: String): Screens {
        val screens = openCloudBackup()
        val cb = screens.cb
        signIn(cb)
        val user = System.getProperty("user.name")
        // The summary shows the signed-in name and address, built here from the JVM user name.
        assertEquals("$user\n$user@localhost", pref(cb, "pref_key_cb_sign_in").summary)
        val dlg = awaitDialog { pref(cb, "pref_key_cb_save").performClick() }
        dlg.findViewById<EditText>(R.id.etPassword)!!.setText(password)
        // OK stays disabled while the confirmation is still empty.
        assertFalse(dlg.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        dlg.findViewById<EditText>(R.id.etConfirmation)!!.setText(password)
        ok(dlg)
        // The last-backup summary ends with the encryption marker.
        assertTrue(pref(cb, "pref_key_cb_last_backup").summary!!.endsWith(" | AES"))
        return screens
    }

    private fun restoreDialog(cb: SettingsActivityCB, password: String): AlertDialog {
        val devices = awaitDialog { pref(cb, "pref_key_cb_restore").performClick() }
        // Picks the first device; OK on that list opens the password prompt.
        devices.listView.performItemClick(null, 0, 0)
        val pwd = awaitDialog { ok(devices) }
        pwd.findViewById<EditText>(R.id.etPassword)!!.setText(password)
        return pwd
    }

    @Test
    fun saveAndRestoreReplaceTheList() {
        val s = signInAndSave("secret")
        // Empties the list so the restore has something to bring back.
        ReminderListManager.deleteItemsInfo(app, intArrayOf(0, 1))
        assertEquals(emptyList<String>(), titles())

        ok(restoreDialog(s.cb, "secret"))
        // A successful restore closes the backup screen. Settings stays open with the result until
        // Up is pressed.
        assertTrue(s.cb.isFinishing)
        returnResult(s.cb, s.settings.get())
        idle()
        assertFalse(s.settings.get().isFinishing)
        shadowOf(s.settings.get()).clickMenuItem(android.R.id.home)
        assertTrue(s.settings.get().isFinishing)
        s.settings.pause()
        // Resuming the main screen must load the restored list, show both titles and remove the
        // downloaded file.
        s.main.restart().resume()
        idle()
        s.settings.stop().destroy()
        assertEquals(listOf("Buy milk", "Call mom"), titles())
        assertTrue(texts(s.main.get().window.decorView).containsAll(listOf("Buy milk", "Call mom")))
        assertFalse(File(app.filesDir, "reminder_data_fb.json").exists())
    }

    @Test
    fun wrongPasswordChangesNothingAndDeleteRemovesTheBackup() {
        val cb = signInAndSave("secret").cb
        val data = File(app.filesDir, "reminder_data.json").readText()
        val files = app.filesDir.list()!!.sorted()

        // The first round uses a wrong password; the second uses the right one on a shortened
        // backup. Both must give the same password error and leave the list, the files and the
        // saved data unchanged.
        for (password in listOf("wrong", "secret")) {
            if (password == "secret") {
                // a backup cut short by one byte is damaged
                val backup = storage.root.walk().single { it.name == "reminder_data.json" }
                // The stored backup is Base64 text, so it is decoded, cut and encoded again.
                val blob = Base64.decode(backup.readBytes(), Base64.DEFAULT)
                backup.writeBytes(Base64.encode(blob.copyOf(blob.size - 1), Base64.DEFAULT))
            }
            val pwd = restoreDialog(cb, password)
            val err = awaitDialog { ok(pwd) }
            assertEquals(listOf(app.getString(R.string.dlg_title_error), "Restore from the cloud: " +
                app.getString(R.string.msg_err_password), "OK"), texts(err.window!!.decorView))
            ok(err)
        }
        // A failed restore keeps the backup screen open.
        assertFalse(cb.isFinishing)
        assertEquals(listOf("Buy milk", "Call mom"), titles())
        assertEquals(files, app.filesDir.list()!!.sorted())
        assertEquals(data, File(app.filesDir, "reminder_data.json").readText())

        val devices = awaitDialog { pref(cb, "pref_key_cb_delete").performClick() }
        val confirm = awaitDialog { ok(devices) }
        assertEquals(app.getString(R.string.dlg_title_cb_delete), texts(confirm.window!!.decorView).first())
        ok(confirm)
        // After deletion the last-backup entry is blank and disabled, and the store holds no
        // files.
        assertEquals("", pref(cb, "pref_key_cb_last_backup").summary)
        assertFalse(pref(cb, "pref_key_cb_last_backup").isEnabled)
        assertEquals(emptyList<File>(), storage.root.walk().filter { it.isFile }.toList())

        // After sign-out only sign-in is enabled again.
        pref(cb, "pref_key_cb_sign_out").performClick()
        idle()
        assertTrue(pref(cb, "pref_key_cb_sign_in").isEnabled)
        listOf("pref_key_cb_sign_out", "pref_key_cb_save", "pref_key_cb_restore", "pref_key_cb_delete")
            .forEach { assertFalse(it, pref(cb, it).isEnabled) }
    }

    /** A backup saved in the first format (version 1) still opens. */
    @Test
    fun firstFormatBackupStillDecrypts() {
        // A fixed blob in the first format must still decrypt with its password.
        val blob = java.util.Base64.getDecoder().decode("Aacp5j4EMPMum75p0IYL6YRDZuj6jm62E7prQrS4XBMkcxxW6eAXEyfkSHP3L1z12w3cIywAAAAAZdEDiUL41YiYytXHULdER3ZwDQuXPvU3eWFRRvBM67k=")
        assertEquals("""[{"Title":"Old"}]""", String(CryptUtils.decrypt(blob, "secret")!!))
    }

    @Test
    fun cancelledSignInKeepsStorageOff() {
        val cb = openCloudBackup().cb
        // A cancelled sign-in must show an error and leave save, restore and delete disabled.
        val err = awaitDialog { signIn(cb, Activity.RESULT_CANCELED) }
        assertEquals(app.getString(R.string.dlg_title_error), texts(err.window!!.decorView).first())
        assertTrue(pref(cb, "pref_key_cb_sign_in").isEnabled)
        listOf("pref_key_cb_save", "pref_key_cb_restore", "pref_key_cb_delete")
            .forEach { assertFalse(it, pref(cb, it).isEnabled) }
    }
}
