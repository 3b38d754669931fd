// Stand-in for Firebase Storage's StorageReference: a path in the local storage folder. An object
// is the file at that path; its content type is kept beside it in "<name>.contentType", which no
// listing shows. Each call does its work on those files at once and returns a finished Task.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class StorageReference internal constructor(
    private val storage: FirebaseStorage,
    private val path: String
) {
    /** The last part of the path; empty for the root. */
    val name: String
        get() = path.substringAfterLast('/')

    /** The reference one level up; null for the root. */
    val parent: StorageReference?
        get() = if (path.isEmpty()) null else StorageReference(storage, path.substringBeforeLast('/', ""))

    val metadata: Task<StorageMetadata>
        get() = task { readMetadata() }

    private val file: File
        get() = File(storage.root, path)

    private val contentTypeFile: File
        get() = File(file.parentFile, file.name + CONTENT_TYPE_SUFFIX)

    fun child(pathString: String): StorageReference {
        val parts = (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }
        require(parts.none { it == "." || it == ".." }) { "Invalid path: $pathString" }
        return StorageReference(storage, parts.joinToString("/"))
    }

    fun putBytes(bytes: ByteArray, metadata: StorageMetadata): Task<StorageMetadata> = task {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        val contentType = metadata.contentType
        if (contentType != null) contentTypeFile.writeText(contentType) else contentTypeFile.delete()
        readMetadata()
    }

    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> = task {
        val size = existingFile().length()
        if (size > maxDownloadSizeBytes) {
            throw IOException("Object $path is $size bytes, more than the $maxDownloadSizeBytes bytes allowed")
        }
        file.readBytes()
    }

    fun delete(): Task<Void> =
        try {
            if (!existingFile().delete()) throw IOException("Could not delete object $path")
            contentTypeFile.delete()
            // Like the server, keep no folder that holds nothing.
            var dir = file.parentFile
            while (dir != null && dir != storage.root && dir.list()?.isEmpty() == true) {
                dir.delete()
                dir = dir.parentFile
            }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    /** At most maxResults folders and objects directly under this reference, by name. */
    fun list(maxResults: Int): Task<ListResult> {
        require(maxResults > 0) { "maxResults must be greater than zero" }
        return task { listEntries(maxResults) }
    }

    fun listAll(): Task<ListResult> = task { listEntries(Int.MAX_VALUE) }

    private fun listEntries(limit: Int): ListResult {
        val entries = file.listFiles().orEmpty()
            .filter { if (it.isDirectory) holdsObjects(it) else isObject(it) }
            .sortedBy { it.name }
            .take(limit)
        return ListResult(
            entries.filter { it.isDirectory }.map { child(it.name) },
            entries.filter { it.isFile }.map { child(it.name) }
        )
    }

    private fun readMetadata(): StorageMetadata {
        val f = existingFile()
        val contentType = contentTypeFile.takeIf { it.isFile }?.readText()
        return StorageMetadata(contentType, f.length(), f.lastModified())
    }

    private fun existingFile(): File {
        val f = file
        if (!f.isFile) throw FileNotFoundException("Object does not exist at location: $path")
        return f
    }

    private fun isObject(f: File): Boolean = f.isFile && !f.name.endsWith(CONTENT_TYPE_SUFFIX)

    /** A folder counts only if an object lies somewhere under it, as on the server. */
    private fun holdsObjects(dir: File): Boolean =
        dir.listFiles().orEmpty().any { if (it.isDirectory) holdsObjects(it) else isObject(it) }

    private fun <T> task(work: () -> T): Task<T> =
        try {
            Tasks.forResult(work())
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    private companion object {
        const val CONTENT_TYPE_SUFFIX = ".contentType"
    }
}
