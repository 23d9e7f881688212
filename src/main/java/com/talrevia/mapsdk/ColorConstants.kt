/*
 * Holds a shared color value as bytes, decoded once from hex.
 */
package com.talrevia.mapsdk

import okio.ByteString.Companion.decodeHex

object ColorConstants {
    private const val defaultSpacing = 4

    val defaultColor = "000000ffff".decodeHex()
}
