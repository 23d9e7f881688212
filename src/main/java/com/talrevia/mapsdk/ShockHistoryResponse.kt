/*
 * Models a decoded response with a code and message, required by ErrorDetails, plus a nested
 * Result holding snapshot entries and count, limit and period values kept as strings. Every
 * property has a default, so kotlinx.serialization fills in any field missing from the input
 * instead of failing.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the one derived from this class's fully qualified name.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.ShocksResponse")
data class ShockHistoryResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.ShocksResponse.Result")
    data class Result(
        val snapshots: List<SnapshotResponse> = emptyList(),
        val upReqCntFree: String = "",
        val upReqCntMax: String = "",
        val sosCntLimit: String = "",
        val sosPeriod: String = "",
        val bigCollisionCntLimit: String = "",
        val bigCollisionPeriod: String = "",
        val chargeCode: String = "",
        val downLoadMaxCnt: String = "",
        val imageUploadCnt: String = ""
    ) {
        /**
         * Lists every property in declaration order, and the outer response's toString embeds this
         * text.
         */
        override fun toString(): String {
            return "Result(snapshots=$snapshots, upReqCntFree=$upReqCntFree, upReqCntMax=$upReqCntMax, sosCntLimit=$sosCntLimit, sosPeriod=$sosPeriod, bigCollisionCntLimit=$bigCollisionCntLimit, bigCollisionPeriod=$bigCollisionPeriod, chargeCode=$chargeCode, downLoadMaxCnt=$downLoadMaxCnt, imageUploadCnt=$imageUploadCnt)"
        }
    }

    // Reports the serialized type name rather than the Kotlin class name.
    override fun toString(): String {
        return "ShocksResponse(code=$code, message=$message, result=$result)"
    }
}
