// Stand-in for Firebase auth's Kotlin extension `Firebase.auth`: the local FirebaseAuth instance.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
