/*
 * Password-based AES encryption of byte arrays into a self-describing blob. encrypt derives a
 * 256-bit key from the password and a fresh salt, encrypts under a fresh IV, and prepends version
 * byte, IV, salt and the plaintext's CRC32; decrypt splits that header off, re-derives the key
 * with the iteration count the version byte selects, and accepts the result only if the CRC
 * matches. The extensions at the end carry the CRC through the header little-endian.
 */
package com.nordarel.reminder

import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.zip.CRC32
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object CryptUtils {
    private const val TRANSFORM = "AES/CBC/PKCS5PADDING"
    private const val VERSION_SIZE = 1
    private const val IV_SIZE = 16
    private const val SALT_SIZE = 32
    private const val CRC_SIZE = 8
    private const val MIN_BLOCK_SIZE = 16
    // Header plus at least one cipher block
    private const val MIN_INPUT_SIZE = VERSION_SIZE + IV_SIZE + SALT_SIZE + CRC_SIZE + MIN_BLOCK_SIZE

    /**
     * Written as the first byte of every blob; getKeySpec treats only 1 as the old format, and any
     * other value gets the current iteration count.
     */
    private const val VERSION_CODE: Byte = 2

    private fun getSalt(): ByteArray {
        return ByteArray(SALT_SIZE).also { value ->
            SecureRandom().apply { nextBytes(value) }
        }
    }

    private fun getIV(): ByteArray {
        return ByteArray(IV_SIZE).also { value ->
            SecureRandom().apply { nextBytes(value) }
        }
    }

    // PBKDF2WithHmacSHA1, AES 256: 1,300,000 iterations; files of version 1 were written with 1324
    private fun getKeySpec(password: String, salt: ByteArray, version: Byte = VERSION_CODE): SecretKeySpec {

        val keySpec = PBEKeySpec(password.toCharArray(), salt, if (version == 1.toByte()) 1324 else 1_300_000, 256)
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        return SecretKeySpec(keyFactory.generateSecret(keySpec).encoded, "AES")
    }

    private fun getCRC(input: ByteArray): Long {
        val ops = CRC32()
        ops.update(input)
        return ops.value
    }

    fun encrypt(input: ByteArray, password: String): ByteArray {
        val salt = getSalt()
        val iv = getIV()
        val keySpec = getKeySpec(password, salt)
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance(TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

        // The CRC covers the plaintext, not the ciphertext; with a new salt and IV per call,
        // encrypting the same input twice gives different blobs.
        val header: ByteArray = byteArrayOf(VERSION_CODE) + iv + salt + getCRC(input).toByteArray()

        // PKCS5 always adds 1 to 16 bytes, so an empty or 10-byte input gives one 16-byte block
        // and a 73-byte blob, exactly MIN_INPUT_SIZE.
        return header + cipher.doFinal(input)
    }

    fun decrypt(input: ByteArray, password: String): ByteArray? {
        if (input.size < MIN_INPUT_SIZE) return null

        val version = input.copyOfRange(0, VERSION_SIZE)
        val iv = input.copyOfRange(VERSION_SIZE, VERSION_SIZE + IV_SIZE)
        val salt = input.copyOfRange(VERSION_SIZE + IV_SIZE, VERSION_SIZE + IV_SIZE + SALT_SIZE)
        val crc =
            input.copyOfRange(VERSION_SIZE + IV_SIZE + SALT_SIZE, VERSION_SIZE + IV_SIZE + SALT_SIZE + CRC_SIZE)
        val inputData = input.copyOfRange(VERSION_SIZE + IV_SIZE + SALT_SIZE + CRC_SIZE, input.size)

        // The stored version, not VERSION_CODE, picks the iteration count, so version-1 blobs
        // still derive their original key.
        val keySpec = getKeySpec(password, salt, version[0])
        val cipher = Cipher.getInstance(TRANSFORM)
        val ivSpec = IvParameterSpec(iv)

        // Only doFinal sits in the try; exceptions from key derivation or init propagate rather
        // than becoming null.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        return try {
            val decrypted = cipher.doFinal(inputData)
            // A wrong password usually throws on padding but can by chance leave valid padding;
            // the CRC check rejects that output too.
            if (crc.toLong() == getCRC(decrypted)) decrypted else null
        } catch (e: GeneralSecurityException) {
            null
        }
    }
}

/**
 * Byte i holds bits 8i to 8i+7, so 0x01020304L becomes 04 03 02 01 00 00 00 00, the layout toLong
 * reads back.
 */
fun Long.toByteArray(): ByteArray =
    ByteArray(java.lang.Long.BYTES) { i -> (this shr (i * java.lang.Byte.SIZE)).toByte() }

// Little-endian, reads the first 8 bytes
fun ByteArray.toLong(): Long =
    (0 until java.lang.Long.BYTES).map { i -> (this[i].toLong() and 0xFF) shl (8 * i) }
        .reduce(Long::or)
