package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a deletion of drives.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.DeleteResponse")
data class DeleteResponse(
    override val code: String = "",
    override val message: String = "",
) : ErrorDetails
