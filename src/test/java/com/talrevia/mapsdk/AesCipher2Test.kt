/*
 * Checks AesCipher2 as a round trip keyed by a client key string. Encrypting and decrypting with
 * the same key gives back the original, and only the key's first sixteen characters affect the
 * result. Text that cannot be decrypted gives an empty string, and AesCipher's output decrypts
 * with AesCipher2 once the same client key is saved.
 */
package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AesCipher2Test {
    /**
     * The key is longer than sixteen characters, so the truncation test has a tail to change.
     */
    private val clientKey = "test-client-key-for-sos"

    @Test
    fun encryptedNumberDecryptsWithTheSameClientKey() {
        val encrypted = AesCipher2.encrypt(clientKey, "01012345678")
        assertNotEquals("01012345678", encrypted)
        assertEquals("01012345678", AesCipher2.decrypt(clientKey, encrypted))
    }

    @Test
    fun onlyTheFirstSixteenBytesOfTheKeyCount() {
        val encrypted = AesCipher2.encrypt(clientKey, "01012345678")
        // substring gives "test-client-key-" and "other" is appended. Decryption still succeeds,
        // so characters past the sixteenth are ignored.
        assertEquals("01012345678", AesCipher2.decrypt(clientKey.substring(0, 16) + "other", encrypted))
    }

    @Test
    fun undecryptableTextGivesAnEmptyString() {
        // Input that is not valid Base64 gives an empty string rather than an exception.
        assertEquals("", AesCipher2.decrypt(clientKey, "not base64 cipher text"))
        val encrypted = AesCipher2.encrypt(clientKey, "01012345678")
        // With the wrong key, the test only checks that the plaintext does not come back. Whether
        // the result is empty or garbage is left open.
        assertNotEquals("01012345678", AesCipher2.decrypt("another-key-0000", encrypted))
    }

    @Test
    fun memberDataForTheWebPagesIsEncryptedWithTheSavedClientKey() {
        // AesCipher.encrypt takes no key argument, so the key saved in AppPrefs here is what makes
        // both sides match.
        AppPrefs.putString(RuntimeEnvironment.getApplication(), AppPrefs.clientKeyName, clientKey)
        assertEquals("driver@example.com", AesCipher2.decrypt(clientKey, AesCipher.encrypt("driver@example.com")))
    }
}
