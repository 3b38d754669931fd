// Stand-in for Google sign-in's GoogleSignInAccount: the signed-in account (id, name, e-mail,
// ID token). Here it is the local account of this machine, carried in the sign-in intent's extras.
package com.google.android.gms.auth.api.signin

import android.content.Intent

class GoogleSignInAccount internal constructor(
    val id: String?,
    val displayName: String?,
    val email: String?,
    val idToken: String?
) {
    internal fun putInto(intent: Intent) {
        intent.putExtra(EXTRA_ID, id)
            .putExtra(EXTRA_DISPLAY_NAME, displayName)
            .putExtra(EXTRA_EMAIL, email)
            .putExtra(EXTRA_ID_TOKEN, idToken)
    }

    internal companion object {
        private const val EXTRA_ID = "googleSignInAccount.id"
        private const val EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName"
        private const val EXTRA_EMAIL = "googleSignInAccount.email"
        private const val EXTRA_ID_TOKEN = "googleSignInAccount.idToken"

        /** The account an intent carries, or null if it carries none. */
        fun from(intent: Intent?): GoogleSignInAccount? {
            val id = intent?.getStringExtra(EXTRA_ID) ?: return null
            return GoogleSignInAccount(
                id,
                intent.getStringExtra(EXTRA_DISPLAY_NAME),
                intent.getStringExtra(EXTRA_EMAIL),
                intent.getStringExtra(EXTRA_ID_TOKEN)
            )
        }
    }
}
