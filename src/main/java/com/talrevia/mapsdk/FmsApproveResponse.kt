/*
 * Models an approval reply: ErrorDetails code and message, plus a result wrapping one FmsResponse.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so decoding tolerates absent keys.
 */
@Serializable
@SerialName("com.example.network.model.response.FmsApproveResponse")
data class FmsApproveResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {
    @Serializable
    @SerialName("com.example.network.model.response.FmsApproveResponse.Result")
    data class Result(
        val fmsInfo: FmsResponse = FmsResponse()
    )
}
