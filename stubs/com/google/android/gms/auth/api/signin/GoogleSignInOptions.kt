// Stand-in for Google sign-in's GoogleSignInOptions: what a sign-in asks for (an ID token for a
// server client ID, the e-mail address). No Google Play services are involved.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions internal constructor(
    internal val serverClientId: String?,
    internal val emailRequested: Boolean
) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var emailRequested = options.emailRequested

        fun requestIdToken(serverClientId: String): Builder {
            this.serverClientId = serverClientId
            return this
        }

        fun requestEmail(): Builder {
            emailRequested = true
            return this
        }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, emailRequested)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}
