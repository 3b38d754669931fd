// Stand-in for Firebase Storage's FirebaseStorage: the storage server replaced by a folder on this
// machine, named by the system property firebase.storage.dir (default: the folder
// firebase-storage under java.io.tmpdir), read at each getInstance().
package com.google.firebase.storage

import java.io.File

class FirebaseStorage private constructor(internal val root: File) {

    /** The root of the storage: the folder itself. */
    val reference: StorageReference
        get() = StorageReference(this, "")

    companion object {
        private const val DIR_PROPERTY = "firebase.storage.dir"

        @JvmStatic
        fun getInstance(): FirebaseStorage {
            val dir = System.getProperty(DIR_PROPERTY)
                ?: File(System.getProperty("java.io.tmpdir"), "firebase-storage").path
            return FirebaseStorage(File(dir).absoluteFile)
        }
    }
}
