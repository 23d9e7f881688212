/*
 * Models a car-part response for kotlinx.serialization as a code and message pair, which fulfil
 * ErrorDetails, plus one Result. The Result holds the vehicle's identifiers, distance,
 * consumables, terms, insurance and car details. Every property has a default, so a payload that
 * leaves out a key still decodes and gets an empty string, empty list, zero or nested default
 * instead.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name only labels the type's descriptor; JSON property keys still come
 * from property names unless a property overrides them.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse")
data class CarPartResponse(
    override val code: String = "",
    override val message: String = "",
    val result: Result = Result()
) : ErrorDetails {

    /**
     * In the JSON, the consumable list arrives under the key carPart, which the property
     * annotation maps.
     */
    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse.Result")
    data class Result(
        val ctn: String = "",
        val nickname: String = "",
        val blackboxModel: String = "",
        val dist: Long = 0,
        val oilType: String = "",
        val carNumber: String = "",
        @SerialName("carPart")
        val consumable: List<Consumable> = emptyList(),
        val termList: List<Terms> = emptyList(),
        val insuranceInfo: InsuranceInfo = InsuranceInfo(),
        val carInfo: CarInfo = CarInfo()
    ) {
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse.Result.CarInfo")
        data class CarInfo(
            val carCompany: String = "",
            val modelName: String = "",
            val modelYear: String = "",
            val displacement: String = ""
        )

        /**
         * exType is read from the key type. An absent exDistCycle or exDist decodes as -1, which
         * stays distinct from a reported zero distance.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse.Result.Consumable")
        data class Consumable(
            val idx: Int = 0,
            val name: String = "",
            @SerialName("type")
            val exType: String = "",
            val subDist: Long = 0,
            val exDistCycle: Long = -1,
            val exDist: Long = -1,
            val exDt: String = ""
        )

        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse.Result.InsuranceInfo")
        data class InsuranceInfo(
            val company: String = "",
            val contStartDt: String = "",
            val contEndDt: String = "",
            val joinYn: String = ""
        )

        /**
         * subTerms holds nested SubTerm entries and is an empty list when the key is absent.
         */
        @Serializable
        @SerialName("com.pritabex.dartnbiot.network.model.response.CarPartResponse.Result.Terms")
        data class Terms(
            val termsId: String = "",
            val termsVersion: String = "",
            val termsTitle: String = "",
            val termsContent: String = "",
            val termsUrl: String = "",
            val division: String = "",
            val necessaryYn: String = "",
            val termsYn: String = "",
            val subTerms: List<SubTerm> = emptyList()
        )
    }
}
