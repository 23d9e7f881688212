/*
 * Response carrying the ErrorDetails code and message plus a result, where every field has a
 * default for absent JSON keys.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.app.network.model.response.MemberInfoResponse")
data class MemberInfoResponse(

    override val code: String = "",
    override val message: String = "",
    val result: MemberInfoResult = MemberInfoResult()

) : ErrorDetails
