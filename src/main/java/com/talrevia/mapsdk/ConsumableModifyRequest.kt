/*
 * Serializable request model with two required strings, uuid and allDel, plus optional distance,
 * oil type, car number, part list, insurance and car details held in nested classes.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null, so callers fill only the sections they need; whether nulls or
 * defaults appear in output depends on the Json configuration used.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableModifyRequest")
data class ConsumableModifyRequest(
    val uuid: String,
    val allDel: String,
    val dist: Long? = null,
    val oilType: String? = null,
    val carNumber: String? = null,
    val carPart: List<CarPart>? = null,
    val insuranceInfo: InsuranceInfo? = null,
    val carInfo: CarInfo? = null
) {
    /**
     * Every property has a default, so a part decodes with keys missing; exType is read and
     * written under the JSON key type.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableModifyRequest.CarPart")
    data class CarPart(
        val idx: Int = 0,
        @SerialName("type")
        val exType: String = "",
        val name: String = "",
        val exDistCycle: Long = 0,
        val exDist: Long = 0,
        val exDt: String = ""
    )

    /**
     * blackboxModel has no default, so it must be supplied when constructing or decoding.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableModifyRequest.InsuranceInfo")
    data class InsuranceInfo(
        val blackboxModel: String,
        val company: String = "",
        val contStartDt: String = ""
    )

    /**
     * All fields default to empty strings, so any subset may be sent.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableModifyRequest.CarInfo")
    data class CarInfo(
        val carCompany: String = "",
        val modelName: String = "",
        val modelYear: String = "",
        val displacement: String = ""
    )
}
