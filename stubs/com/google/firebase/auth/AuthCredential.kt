// Stand-in for Firebase auth's AuthCredential: the tokens a sign-in hands to FirebaseAuth.
package com.google.firebase.auth

open class AuthCredential internal constructor(
    internal val idToken: String?,
    internal val accessToken: String?
)
