package com.talrevia.mapsdk

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Keeps the client key the server hands out only in wrapped form: wrap() encrypts it with an AES
 * key held in the Android key store (made on first init), unwrap() gives the client key back for
 * request encryption. Without a key-store key, wrap() gives "" and unwrap() null.
 */
class Yb0 private constructor() {

    private var secretKey: SecretKey? = null

    fun init(context: Context) {
        if (secretKey != null) return
        secretKey = try {
            val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
            (keyStore.getKey(KEY_ALIAS, null) as? SecretKey) ?: KeyGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
                .apply {
                    init(
                        KeyGenParameterSpec.Builder(
                            KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                        )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
                    )
                }
                .generateKey()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** The stored form: Base64 of the IV followed by the encrypted client key. */
    fun wrap(clientKey: String?): String {
        val key = secretKey ?: return ""
        if (clientKey.isNullOrEmpty()) return ""
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
            val encrypted = cipher.doFinal(clientKey.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(cipher.iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun unwrap(storedClientKey: String?): String? {
        val key = secretKey ?: return null
        if (storedClientKey.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(storedClientKey, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION).apply {
                init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, bytes, 0, GCM_IV_BYTES))
            }
            String(cipher.doFinal(bytes, GCM_IV_BYTES, bytes.size - GCM_IV_BYTES), Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val KEY_STORE = "AndroidKeyStore"
        private const val KEY_ALIAS = "client_key_wrap"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val GCM_IV_BYTES = 12
        private const val GCM_TAG_BITS = 128

        private val instance = Yb0()

        @JvmStatic
        fun getInstance(): Yb0 = instance
    }
}
