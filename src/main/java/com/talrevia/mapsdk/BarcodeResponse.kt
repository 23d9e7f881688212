package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Whether the dash cam with the scanned barcode can be registered: [Result.type] is the barcode's
 * state (OPEN, BUSY, ALLREADY, ERROR) and [Result.ctn] the dash cam's line number.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.BarcodeResponse")
data class BarcodeResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result(),
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.BarcodeResponse.Result")
    data class Result(
        val type: String = "",
        val ctn: String = "",
    )
}
