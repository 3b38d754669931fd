// Stand-in for Firebase auth's FirebaseAuth, working locally: a sign-in with a credential that
// carries a token succeeds at once, sign-out forgets it. No network.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    private var credential: AuthCredential? = null

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        if (credential.idToken.isNullOrEmpty() && credential.accessToken.isNullOrEmpty()) {
            return Tasks.forException(IllegalArgumentException("The credential carries no token"))
        }
        this.credential = credential
        return Tasks.forResult(object : AuthResult {})
    }

    fun signOut() {
        credential = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
