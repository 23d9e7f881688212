package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The days with drives, by month (yyyyMM to the days yyyyMMdd).
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.MyDriveFullDateResponse")
data class MyDriveFullDateResponse(
    override val code: String = "",
    override val message: String = "",
    @SerialName("result")
    val resultValue: Map<String, List<String>> = emptyMap(),
) : ErrorDetails
