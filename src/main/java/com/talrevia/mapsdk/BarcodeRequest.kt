/*
 * Serializable request model holding a single barcode string, serialized under the field name
 * "barcode".
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.BarcodeRequest")
data class BarcodeRequest(
    @SerialName("barcode")
    val barcode: String
)
