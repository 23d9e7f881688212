/*
 * Serializable record with passDt and passType strings; each has a default, so decoding tolerates
 * missing fields.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.example.app.network.model.response.PassResponse")
@Serializable
data class PassResponse(
    @SerialName("passDt") val passDt: String = "",
    @SerialName("passType") val passType: String = ""
)
