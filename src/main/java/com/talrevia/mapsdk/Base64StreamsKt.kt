package com.talrevia.mapsdk

import java.io.InputStream
import java.io.OutputStream

/**
 * Decode the source [InputStream] as an [ue] encoded stream and return the decoded
 * result stream.
 */
@FO
@SinceKotlin("1.8")
public fun InputStream.decodeBase64Stream(base64: ue): InputStream =
    Mz(this, base64)

/**
 * Prepare the [OutputStream] for [base64] encoding.
 */
@FO
@SinceKotlin("1.8")
public fun OutputStream.encodeBase64Stream(base64: ue): OutputStream =
    GK(this, base64)
