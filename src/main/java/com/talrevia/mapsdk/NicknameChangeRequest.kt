package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Renames the dash cam [uuid] to [nickname].
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.NicknameChangeRequest")
data class NicknameChangeRequest(
    val uuid: String,
    val nickname: String,
)
