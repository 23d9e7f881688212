/*
 * Models a serializable response with a code, a message and a nested result holding a toast
 * message; every field defaults to empty, so absent keys still decode.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name keeps the serialized type name fixed even if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.RemoteCommandResponse")
internal data class RemoteCommandResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.RemoteCommandResponse.Result")
    internal data class Result(
        val toastMsg: String = ""
    )
}
