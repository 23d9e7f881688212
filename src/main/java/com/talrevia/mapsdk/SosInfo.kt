/*
 * Holds a ctn and a nickname; implementing java.io.Serializable lets instances go through object
 * streams.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class SosInfo(
    val ctn: String,
    val nickname: String
) : Serializable
