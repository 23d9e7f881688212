package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The result part of the member-info (logout) reply; the app reads only its code and message.
 */
@Serializable
@SerialName("com.example.app.network.model.response.MemberInfoResult")
class MemberInfoResult
