/*
 * Serializable pass request whose SerialName fixes its serial type name. passType is optional when
 * constructing.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.MembersPassRequest")
data class MembersPassRequest(
    val passNum: String,
    val passDt: String,
    val passType: String = ""
)
