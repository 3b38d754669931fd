// Stand-in for Google sign-in's GoogleSignInClient: its sign-in intent carries this machine's local
// account (user name, user@localhost, an id derived from them, a token for the requested client
// ID); sign-out always succeeds. No Google Play services, no network.
package com.google.android.gms.auth.api.signin

import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {

    /** The intent to start for a result; the result's data is this same intent. */
    val signInIntent: Intent
        get() {
            val user = System.getProperty("user.name")?.takeIf { it.isNotBlank() } ?: "user"
            val email = "$user@localhost"
            val id = java.lang.Long.toUnsignedString(uuidOf(email).mostSignificantBits)
            val token = options.serverClientId?.let { uuidOf("$id:$it").toString() }
            val account = GoogleSignInAccount(
                id, user, if (options.emailRequested) email else null, token)
            val intent = Intent(ACTION_SIGN_IN)
            account.putInto(intent)
            return intent
        }

    fun signOut(): Task<Void> = Tasks.forResult(null)

    private fun uuidOf(text: String): UUID = UUID.nameUUIDFromBytes(text.toByteArray())

    private companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    }
}
