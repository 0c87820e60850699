/*
 * Derives a lowercase hex key by iterated SHA-256. The first round hashes the text with both salts
 * and the edition code, and each later round rehashes the previous round's hex digest plus the
 * salt. toHex then renders the final digest.
 */
package com.torberio.hash

import android.util.Log
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.util.Formatter

object EpubKeyGenerator {
    // Iterated, salted SHA-256 hash returned as lowercase hex; empty string on failure
    fun hash(textToEncrypt: String, salt: String, saltLast: String, editionCode: String, iteration: Int): String {
        // Stays empty if any step throws, since the catch block only logs.
        var result = ""
        try {
            var inputStream: ByteArrayInputStream? = null
            var digest = MessageDigest.getInstance("SHA-256")
            val data = ByteArray(1024)
            // With iteration 1 only the first round runs; with 3, the combined input is hashed
            // once and then rehashed twice.
            for (i in 0 until iteration) {
                if (inputStream == null) {
                    // First round hashes the text together with the salts and the edition code
                    inputStream = ByteArrayInputStream((textToEncrypt + salt + editionCode + saltLast).toByteArray())
                } else {
                    // Later rounds hash the previous round's hex digest followed by the salt
                    val hexString = toHex(digest.digest())
                    val digestBytes = digest.digest()
                    val saltBytes = salt.toByteArray()
                    val concatenatedBytes = ByteArray(digestBytes.size + saltBytes.size)
                    System.arraycopy(digestBytes, 0, concatenatedBytes, 0, digestBytes.size)
                    System.arraycopy(saltBytes, 0, concatenatedBytes, digestBytes.size - 1, saltBytes.size)
                    val nextInput = hexString + salt
                    inputStream = ByteArrayInputStream(nextInput.toByteArray())
                }
                // A fresh digest each round means each round's hash covers only that round's
                // input.
                digest = MessageDigest.getInstance("SHA-256")
                var read = inputStream.read(data)
                while (read > 0) {
                    digest.update(data, 0, read)
                    read = inputStream.read(data)
                }
            }
            result = toHex(digest.digest())
        } catch (e: java.lang.Exception) {
            Log.e("LearnSHA256", "SHA256 excption: " + e.message)
        }
        return result
    }

    /**
     * Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 digest yields 64
     * characters; 0x0A prints as 0a.
     */
    fun toHex(bytes: ByteArray): String {
        val result = StringBuilder(bytes.size * 2)
        val formatter = Formatter(result)
        for (byte in bytes)
            formatter.format("%02x", byte)
        return result.toString()
    }
}
