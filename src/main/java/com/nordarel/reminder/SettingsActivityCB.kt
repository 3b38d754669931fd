/*
 * Backs up and restores the reminder data file through Google sign-in, Firebase Auth and Firebase
 * Storage. Sign-in state and summaries live in an activity-scoped ViewModel, and updateUI turns
 * them into enabled or disabled preferences. Sign-in runs signIn, then onSignInActivityResult,
 * then firebaseAuthWithGoogle, then updateLastBackupInfo. Objects are stored at
 * accountID/deviceName/reminder_data.json, optionally encrypted with CryptUtils and
 * Base64-encoded. Restore and delete first list the device folders into the shared companion lists
 * and let the user pick one; the fragment signs out when the activity finishes.
 */
package com.nordarel.reminder

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ListResult
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import java.io.File
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsActivityCB : AppCompatActivity() {

    companion object {

        /**
         * The content type records whether an upload was encrypted; backupInfoString and
         * restoreForDevice branch on it.
         */
        private const val CTY_JSON = "application/json"
        private const val CTY_ENCRYPTED = "application/octet-stream"

        /**
         * Uploads read this file from filesDir and keep the same name in storage.
         */
        private const val STORAGE_DATA_FILE = "reminder_data.json"
        /**
         * Downloads are written under this separate name, so a restore does not write over the
         * local data file itself.
         */
        private const val OUT_DATA_FILE = "reminder_data_fb.json"

        /**
         * With a minimum of 1, any non-empty password is accepted.
         */
        private const val MIN_PWD_LENGTH = 1
        /**
         * A 1 MiB cap for getBytes; a download larger than this fails.
         */
        private const val MAX_FILE_SIZE = 1048576L

        /**
         * SAVE and RESTORE work without a password; the _PWD variants ask for one.
         */
        enum class CBAction { SAVE, SAVE_PWD, RESTORE, RESTORE_PWD }

        /**
         * Used as the storage folder name, so two devices with the same manufacturer and model
         * share one folder.
         */
        private val DEVICE_NAME: String = Build.MANUFACTURER + " " + Build.MODEL
        /**
         * Shared, index-aligned lists: mDeviceList[i] is the folder whose info line is
         * mBackupList[i]; both are cleared before each listing.
         */
        val mDeviceList = ArrayList<String>()
        val mBackupList = ArrayList<String>()

        /**
         * Renders the device name, a newline, the update time as day.month.year hour:minute, the
         * size in Kb with one decimal, and an optional " | AES" suffix.
         */
        private const val BACKUP_INFO_FORMAT = "%1\$s%n%2\$td.%2\$tm.%2\$tY %2\$tR | %3\$.1f Kb%4\$s"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.title_activity_cb)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, SettingsFragment())
            .commit()
    }

    /**
     * Survives configuration changes, so sign-in state and summaries are kept when the fragment
     * and its preferences are recreated.
     */
    class SettingsCBViewModel : ViewModel() {
        var mGoogleSignInClient: GoogleSignInClient? = null
        var mGoogleAccount: GoogleSignInAccount? = null

        var mGoogleSignedIn = false
        var mFirebaseSignedIn = false

        var summarySignIn: String? = null
        var summaryLastBackup: String? = null
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        private var mPrefSignIn: Preference? = null
        private var mPrefSignOut: Preference? = null
        private var mPrefSave: Preference? = null
        internal var mPrefRestore: Preference? = null
        private var mPrefDelete: Preference? = null
        private var mPrefLastBackup: Preference? = null

        private var mViewModel: SettingsCBViewModel? = null

        private var mSignInResultHandler: ActivityResultLauncher<Intent>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Scoped to the activity, so a recreated fragment gets the same ViewModel instance.
            mViewModel = ViewModelProvider(requireActivity()).get(SettingsCBViewModel::class.java)

            mSignInResultHandler = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result -> onSignInActivityResult(result) }
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_cloud_backup)

            mPrefSignIn = findPreference("pref_key_cb_sign_in")
            mPrefSignIn?.setOnPreferenceClickListener { signIn() }

            mPrefSignOut = findPreference("pref_key_cb_sign_out")
            mPrefSignOut?.setOnPreferenceClickListener { signOut() }

            mPrefLastBackup = findPreference("pref_key_cb_last_backup")

            mPrefSave = findPreference("pref_key_cb_save")
            mPrefSave?.setOnPreferenceClickListener { save() }

            mPrefRestore = findPreference("pref_key_cb_restore")
            mPrefRestore?.setOnPreferenceClickListener {
                listDevices(::restoreForDevice)
            }

            mPrefDelete = findPreference("pref_key_cb_delete")
            mPrefDelete?.setOnPreferenceClickListener {
                listDevices(::confirmDeleteDialog)
            }
        }

        /**
         * Signs out only when the activity is really finishing, not on rotation, so each new visit
         * starts signed out.
         */
        override fun onDestroy() {
            if (activity?.isFinishing == true) {
                signOut()
            }

            super.onDestroy()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            updateUI()
        }

        private fun errorDialog(operation: String, e: Exception?) {
            val context = activity ?: return
            // The elvis return means no dialog appears when the exception is null or has no
            // message.
            context.errorDlg(operation + ": " + (e?.message ?: return))
        }

        /**
         * Sign-in and sign-out are mutually enabled by the Google state; save, restore and delete
         * need the Firebase sign-in; last backup also needs a non-empty summary.
         */
        private fun updateUI() {
            mPrefSignIn?.summary = mViewModel?.summarySignIn
            mPrefLastBackup?.summary = mViewModel?.summaryLastBackup

            // The summary is non-empty during the "getting data" message as well as once backup
            // info has arrived.
            val canRestore = mPrefLastBackup?.summary?.isNotEmpty() ?: false
            val signedIn = mViewModel?.mGoogleSignedIn ?: false
            val fbSignedIn = mViewModel?.mFirebaseSignedIn ?: false

            mPrefSignIn?.isEnabled = !signedIn
            mPrefSignOut?.isEnabled = signedIn

            mPrefLastBackup?.isEnabled = fbSignedIn && canRestore
            mPrefSave?.isEnabled = fbSignedIn
            mPrefRestore?.isEnabled = fbSignedIn
            mPrefDelete?.isEnabled = fbSignedIn
        }

        private fun signIn(): Boolean {
            val context = activity ?: return false

            // requestIdToken supplies the token that firebaseAuthWithGoogle turns into a Firebase
            // credential.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

            // The client is kept in the ViewModel so signOut can later use the same client.
            mViewModel?.mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
            val signInIntent = mViewModel?.mGoogleSignInClient?.signInIntent

            val msg = getString(R.string.msg_cb_signing_in)
            mPrefSignIn?.summary = msg

            mSignInResultHandler?.launch(signInIntent)
            return true
        }

        private fun onSignInActivityResult(result: ActivityResult) {
            // Null data or a cancelled sign-in gives a failed task, and getResult then throws
            // ApiException.
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)

            try {
                mViewModel?.mGoogleAccount = task.getResult(ApiException::class.java)

                val account = mViewModel?.mGoogleAccount ?: return

                mViewModel?.mGoogleSignedIn = true
                mViewModel?.summarySignIn = account.displayName + "\n" + account.email

                updateUI()
                // The ID token exists because signIn requested it with requestIdToken.
                firebaseAuthWithGoogle(account.idToken!!)

            } catch (e: ApiException) {
                errorDialog("Google sign in failed", e)

                mViewModel?.mGoogleSignedIn = false
                mViewModel?.summarySignIn = ""
                updateUI()
            }
        }

        private fun firebaseAuthWithGoogle(idToken: String) {
            val credential = GoogleAuthProvider.getCredential(idToken, null)
            Firebase.auth.signInWithCredential(credential)
                .addOnSuccessListener {
                    mViewModel?.mFirebaseSignedIn = true
                    // updateLastBackupInfo ends in updateUI, which refreshes the preferences after
                    // Firebase sign-in.
                    updateLastBackupInfo()
                }
                .addOnFailureListener {
                    errorDialog("Firebase.auth.signInWithCredential", it)
                    mViewModel?.mFirebaseSignedIn = false
                    updateUI()
                }
        }

        /**
         * Firebase is signed out at once; the Google flags are cleared only when the client's
         * sign-out succeeds, and nothing more happens when no client was ever created.
         */
        private fun signOut(): Boolean {
            Firebase.auth.signOut()

            mViewModel?.mFirebaseSignedIn = false

            val msg = getString(R.string.msg_cb_signing_out)
            mPrefSignOut?.summary = msg

            mViewModel?.mGoogleSignInClient?.signOut()?.addOnSuccessListener {
                mViewModel?.mGoogleSignedIn = false
                mViewModel?.summarySignIn = ""
                mPrefSignOut?.summary = ""

                updateUI()
            }?.addOnFailureListener {
                errorDialog("GoogleSignOut", it)
            }
            return true
        }

        internal fun backupInfoString(deviceName: String, md: StorageMetadata): String {
            val updated = Date(md.updatedTimeMillis)
            // Bytes to Kb: 1536 bytes gives 1.5.
            val size    = md.sizeBytes / 1024.0
            val enc     = if (md.contentType == CTY_ENCRYPTED) " | AES" else ""

            return String.format(Locale.getDefault(), BACKUP_INFO_FORMAT,
                deviceName, updated, size, enc)
        }

        /**
         * Builds the object path accountID/deviceName/reminder_data.json, shared by save, restore
         * and the info lookup.
         */
        private fun refForDevice(accountID: String, deviceName: String): StorageReference {
            return Firebase.storage.reference
                .child(accountID)
                .child(deviceName)
                .child(STORAGE_DATA_FILE)
        }

        private fun updateLastBackupInfo() {
            val accountID = mViewModel?.mGoogleAccount?.id ?: return
            val ref = refForDevice(accountID, DEVICE_NAME)

            val msg = getString(R.string.msg_getting_data)
            mPrefLastBackup?.summary = msg
            // The pending message is copied into the ViewModel so a recreated fragment shows it
            // too.
            mViewModel?.summaryLastBackup = mPrefLastBackup?.summary.toString()

            ref.metadata.addOnSuccessListener { md ->
                mViewModel?.summaryLastBackup = backupInfoString(DEVICE_NAME, md)
                updateUI()

            }.addOnFailureListener {
                // A failed metadata read, for example when no backup exists, leaves an empty
                // summary, which disables the last-backup entry.
                mViewModel?.summaryLastBackup = ""
                updateUI()
            }
        }

        /**
         * save() always goes through SAVE_PWD, so the upload always asks for a password.
         */
        private fun save(): Boolean {
            passwordDialog(null, CBAction.SAVE_PWD)
            return true
        }

        private fun doSave(password: String?) {
            val accountID = mViewModel?.mGoogleAccount?.id ?: return

            val fileName = "${context?.filesDir}/$STORAGE_DATA_FILE"
            val ref = refForDevice(accountID, DEVICE_NAME)

            val metadata = StorageMetadata.Builder()
                .setContentType(if (password == null) CTY_JSON else CTY_ENCRYPTED)
                .build()

            mPrefSave?.summary = getString(R.string.msg_cb_uploading)

            // The whole local file is read into memory before the upload.
            val data = File(fileName).readBytes()
            val content = if (password != null)
                // Encrypted bytes are Base64-encoded before upload; doRestore decodes Base64
                // before decrypting, mirroring this order.
                Base64.encode(CryptUtils.encrypt(data, password), Base64.DEFAULT) else data

            ref.putBytes(content, metadata)
                .addOnSuccessListener {
                    mPrefSave?.summary = ""
                    updateLastBackupInfo()
                    context?.toast(R.string.msg_backup_saved)
                }
                .addOnFailureListener {
                    mPrefSave?.summary = ""
                    errorDialog("Firebase.storage.putFile", it)
                }
        }

        /**
         * Lists the account's top-level prefixes, one per device folder; returns false while no
         * Google account is known.
         */
        private fun listDevices(action: (String) -> Unit): Boolean {
            val accountID = mViewModel?.mGoogleAccount?.id ?: return false
            val ref = Firebase.storage.reference.child(accountID)

            ref.listAll()
                .addOnSuccessListener { listResult -> retrieveDevices(listResult, action) }
                .addOnFailureListener {
                    errorDialog("Firebase.storage.listAll", it) }
            return true
        }

        private fun retrieveDevices(listResult: ListResult, action: (String) -> Unit) {
            val context = activity ?: return

            mBackupList.clear()
            mDeviceList.clear()

            listResult.prefixes.forEach {
                // list(1) fetches only the first item of each folder, and checkDatafile reads that
                // item's metadata.
                it.list(1).addOnSuccessListener { result -> checkDatafile(result) }
            }
            val n = listResult.prefixes.size
            // Polls every 100 ms until one entry per folder has been collected, then shows the
            // chooser on the UI thread.
            GlobalScope.launch {
                // Wait until the backup info of every device folder has been collected
                while (mDeviceList.size < n) {
                    delay(100)
                }
                context.runOnUiThread { chooseBackupDialog(action) }
            }
        }

        internal fun checkDatafile(listResult: ListResult) {
            // An empty folder adds nothing to either list.
            if (listResult.items.size == 0) {
                return
            }

            listResult.items[0].metadata.addOnSuccessListener { md ->
                val deviceName = listResult.items[0].parent?.name ?: return@addOnSuccessListener
                mDeviceList.add(deviceName)
                mBackupList.add(backupInfoString(deviceName, md))
            }
        }

        internal fun chooseBackupDialog(action: (String) -> Unit) {
            val context = activity ?: return
            // Preselects this device's backup if listed; an index of -1 leaves nothing selected
            // and OK disabled until the user picks one.
            var index = mDeviceList.indexOf(DEVICE_NAME)
            var btnOk: Button? = null

            val dlg = MaterialAlertDialogBuilder(context)
                .setTitle(R.string.dlg_title_cb_select)
                .setSingleChoiceItems(mBackupList.toTypedArray(), index) { _, which ->
                    index = which
                    btnOk?.isEnabled = true
                }
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    action(mDeviceList[index])
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            btnOk = dlg.getButton(DialogInterface.BUTTON_POSITIVE)
            btnOk?.isEnabled = (index >= 0)
        }

        /**
         * SAVE uploads right away with no dialog; RESTORE shows only the warning with the fields
         * hidden and passes a null password; SAVE_PWD shows password and confirmation; RESTORE_PWD
         * shows only the password.
         */
        private fun passwordDialog(deviceName: String?, action: CBAction) {
            if (action == CBAction.SAVE) {
                doSave(null)
                return
            }

            var password: String? = null

            val context = activity ?: return

            val title = if (action == CBAction.SAVE_PWD)
                R.string.dlg_title_cb_save else R.string.dlg_title_cb_restore

            val msg = if (action == CBAction.SAVE_PWD)
                getString(R.string.msg_cb_save_password)
            else String.format(getString(R.string.msg_cb_replace_wrn), deviceName)

            var etPassword: EditText? = null
            var etConfirm: EditText? = null
            var cbShow: CheckBox? = null

            val dlg = MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(R.layout.dlg_password)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    password = if (action == CBAction.RESTORE) null
                        else etPassword?.text.toString()

                    if (action == CBAction.SAVE_PWD)
                        doSave(password)
                    else
                        doRestore(deviceName ?: DEVICE_NAME, password)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()

            // The views exist only after show(), because setView with a layout id inflates the
            // layout when the dialog is shown.
            dlg.findViewById<TextView>(R.id.tvPwdDlgMsg)?.text = msg
            etPassword = dlg.findViewById(R.id.etPassword)
            etConfirm = dlg.findViewById(R.id.etConfirmation)
            cbShow = dlg.findViewById(R.id.cbShowPassword)

            val haveBoth = (action == CBAction.SAVE_PWD || action == CBAction.RESTORE_PWD)
            etPassword?.visibility = if (haveBoth) View.VISIBLE else View.GONE
            cbShow?.visibility = if (haveBoth) View.VISIBLE else View.GONE
            // The confirmation field appears only when saving.
            etConfirm?.visibility = if (action == CBAction.SAVE_PWD) View.VISIBLE else View.GONE

            etPassword?.requestFocus()
            val okButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE)

            cbShow?.setOnCheckedChangeListener { _, isChecked ->
                etPassword?.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                // The confirmation field follows the password field's show or hide state.
                etConfirm?.transformationMethod = etPassword?.transformationMethod
            }

            // OK is allowed only for a long enough password, confirmed when saving
            val btnOkEnabler: (Editable?) -> Unit = {
                val pwd = etPassword?.text.toString()
                okButton?.isEnabled = when (action) {
                    // "abc" with confirmation "abc" enables OK; "abc" with "abd", or an empty
                    // password, disables it.
                    CBAction.SAVE_PWD -> pwd.length >= MIN_PWD_LENGTH && pwd == etConfirm?.text.toString()
                    CBAction.RESTORE_PWD -> pwd.length >= MIN_PWD_LENGTH
                    else -> true
                }
            }

            etPassword?.doAfterTextChanged { btnOkEnabler(it) }
            etConfirm?.doAfterTextChanged { btnOkEnabler(it) }

            // Called once at the start so OK is disabled before any typing in the password modes.
            btnOkEnabler(etPassword?.text)
        }

        /**
         * The stored content type decides whether the restore dialog asks for a password.
         */
        internal fun restoreForDevice(deviceName: String) {
            val accountID = mViewModel?.mGoogleAccount?.id ?: return
            val ref = refForDevice(accountID, deviceName)

            ref.metadata.addOnSuccessListener { md ->
                val action = if (md.contentType == CTY_ENCRYPTED)
                    CBAction.RESTORE_PWD else CBAction.RESTORE

                passwordDialog(deviceName, action)
            }.addOnFailureListener {
                errorDialog("Firebase.storage.getMetadata", it) }
        }

        /**
         * Downloads at most MAX_FILE_SIZE bytes, decrypts when a password is given, writes
         * OUT_DATA_FILE, and returns RESULT_OK to the settings screen before finishing.
         */
        private fun doRestore(deviceName: String, password: String?) {
            val activity = this.activity ?: return
            val context = this.context ?: return

            val accountID = mViewModel?.mGoogleAccount?.id ?: return

            val ref = refForDevice(accountID, deviceName)

            mPrefRestore?.summary = getString(R.string.msg_cb_downloading)

            ref.getBytes(MAX_FILE_SIZE)
                .addOnSuccessListener { bytes ->
                    mPrefRestore?.summary = ""
                    try {
                        val data = if (password != null)
                            CryptUtils.decrypt(Base64.decode(bytes, Base64.DEFAULT), password) else bytes
                        // A null from decrypt becomes an exception with the wrong-password
                        // message, which the catch below shows.
                        File(context.filesDir, OUT_DATA_FILE).writeBytes(data ?: throw IllegalArgumentException(getString(R.string.msg_err_password)))
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    } catch (e: Exception) {
                        errorDialog(getString(R.string.dlg_title_cb_restore), e)
                    }
                }
                .addOnFailureListener {
                    mPrefRestore?.summary = ""
                    errorDialog("Firebase.storage.getBytes", it)
                }
        }

        /**
         * Deletion runs only after the user confirms the device shown in the message.
         */
        internal fun confirmDeleteDialog(deviceName: String) {
            val context = activity ?: return
            val msg = getString(R.string.msg_cb_delete_wrn)

            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.dlg_title_cb_delete)
                .setMessage(String.format(msg, deviceName))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    deleteForDevice(deviceName)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        /**
         * Removes only the chosen device's data file at the same path refForDevice builds.
         */
        private fun deleteForDevice(deviceName: String) {
            val accountID = mViewModel?.mGoogleAccount?.id ?: return

            val ref = Firebase.storage.reference
                .child(accountID)
                .child(deviceName)
                .child(STORAGE_DATA_FILE)

            ref.delete()
                .addOnSuccessListener {
                    // Refreshes the last-backup info for this device, which may differ from the
                    // device just deleted.
                    updateLastBackupInfo()
                    context?.toast(R.string.msg_backup_deleted)
                }.addOnFailureListener {
                    errorDialog("Firebase.storage.delete", it)
                }
        }
    }
}
