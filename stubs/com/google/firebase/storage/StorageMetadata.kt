// Stand-in for Firebase Storage's StorageMetadata: an object's content type, size and time of its
// last change, as the local storage folder keeps them.
package com.google.firebase.storage

class StorageMetadata internal constructor(
    val contentType: String?,
    val sizeBytes: Long,
    val updatedTimeMillis: Long
) {
    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?): Builder {
            this.contentType = contentType
            return this
        }

        fun build(): StorageMetadata = StorageMetadata(contentType, 0L, 0L)
    }
}
