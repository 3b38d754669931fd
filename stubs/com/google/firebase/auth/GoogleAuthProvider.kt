// Stand-in for Firebase auth's GoogleAuthProvider: turns a Google sign-in's tokens into a credential.
package com.google.firebase.auth

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential(idToken, accessToken)
}
