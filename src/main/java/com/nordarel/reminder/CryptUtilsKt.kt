package com.nordarel.reminder

fun Long.toByteArray(): ByteArray =
    ByteArray(java.lang.Long.BYTES) { i -> (this shr (i * java.lang.Byte.SIZE)).toByte() }

// Little-endian, reads the first 8 bytes
fun ByteArray.toLong(): Long =
    (0 until java.lang.Long.BYTES).map { i -> (this[i].toLong() and 0xFF) shl (8 * i) }
        .reduce(Long::or)
