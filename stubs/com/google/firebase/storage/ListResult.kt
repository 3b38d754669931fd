// Stand-in for Firebase Storage's ListResult: the folders (prefixes) and objects (items) directly
// under a reference.
package com.google.firebase.storage

class ListResult internal constructor(
    val prefixes: List<StorageReference>,
    val items: List<StorageReference>
)
