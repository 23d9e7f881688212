package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer of a call that only reports its result code ("0000" success, "2401" duplicated login, others errors) and message.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.SuccessResponse")
data class SuccessResponse(
    override val code: String = "",
    override val message: String = "",
) : ErrorDetails
