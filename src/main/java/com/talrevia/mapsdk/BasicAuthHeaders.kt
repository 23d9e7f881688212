/*
 * Builds HTTP Basic authorization header values from a username and password, using ISO-8859-1
 * unless the caller supplies another charset.
 */
package com.talrevia.mapsdk

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okio.ByteString.Companion.encode

object BasicAuthHeaders {
    
    @JvmStatic
    fun basicAuth(username: String, password: String): String =
        basicAuthWithCharset(
            username,
            password,
            StandardCharsets.ISO_8859_1
        )

    @JvmStatic
    fun basicAuthWithCharset(username: String, password: String, charset: Charset): String {
        val credentials: String = "$username:$password"
        // Okio encodes the joined text in the given charset and then as Base64, so "a:b" yields
        // "Basic YTpi".
        return "Basic " + credentials.encode(charset).base64()
    }
}
