/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying the ciphertext as
 * Base64 text. Both methods derive the 16-byte key and IV from the key string in the same way, so
 * a string encrypted with one key string decrypts only with a key string that yields the same 16
 * bytes. Any exception in either method returns an empty string.
 */
package com.talrevia.mapsdk

import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher2 {

    companion object {
        @Throws(Exception::class)
        fun decrypt(sKey: String, encStr: String): String {

            var result = ""
            try {
                val c: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

                val keyBytes = ByteArray(16)
                val b: ByteArray = sKey.toByteArray(StandardCharsets.UTF_8)
                val len = b.size
                // The key string's UTF-8 bytes are copied into the 16-byte array and cut off after
                // 16 bytes, or followed by zero bytes when shorter; for example, a 20-byte key
                // keeps only its first 16 bytes.
                System.arraycopy(b, 0, keyBytes, 0, if (len <= keyBytes.size) len else keyBytes.size)

                val keySpec = SecretKeySpec(keyBytes, "AES")
                val ivSpec = IvParameterSpec(keyBytes)
                c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)


                val byteStr = encStr.toByteArray()
                // Base64 flag 0 is Android's DEFAULT mode, which accepts the line breaks that
                // encrypt's output contains.
                val decodedBytes: ByteArray = c.doFinal(Base64.decode(byteStr, 0))
                result = String(decodedBytes, StandardCharsets.UTF_8)
            } catch (ex: Exception) {
                // a failed decryption yields an empty string
            }
            return result
        }

        fun encrypt(sKey: String, text: String): String {
            var result: String
            return try {
                val c: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val keyBytes = ByteArray(16)
                val b: ByteArray = sKey.toByteArray(Charset.forName("UTF-8"))
                val len = b.size
                System.arraycopy(b, 0, keyBytes, 0, if (len <= keyBytes.size) len else keyBytes.size)

                val keySpec = SecretKeySpec(keyBytes, "AES")
                val ivSpec = IvParameterSpec(keyBytes)
                c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                val encryptedValue = c.doFinal(text.toByteArray(Charset.forName("UTF-8")))
                // DEFAULT encoding adds a newline every 76 characters and at the end, so callers
                // comparing strings must keep them.
                result = Base64.encodeToString(encryptedValue, 0)

                result

            } catch (ex: java.lang.Exception) {
                ""
            }
        }

    }
}
