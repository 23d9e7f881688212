/*
 * Serializable response model whose four fields map to JSON keys of the same names; each field
 * defaults to an empty string when its key is absent.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.FmsResponse")
data class FmsResponse(@SerialName("connectYn") val connectYn: String = "",
                       @SerialName("fmsCnt") val fmsCnt: String = "",
                       @SerialName("url") val url: String = "",
                       @SerialName("fmsIcon") val fmsIcon: String = "")
