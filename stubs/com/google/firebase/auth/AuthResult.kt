// Stand-in for Firebase auth's AuthResult: the result of a successful sign-in (no members used).
package com.google.firebase.auth

interface AuthResult
