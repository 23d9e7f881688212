package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Saves the car information of a dash cam: its mileage and fuel type, the consumables' history,
 * the insurance and the car spec; with [initYn] "Y" it resets them instead.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableSetRequest")
data class ConsumableSetRequest(
    val uuid: String,
    val assistYn: String = "",
    val jsonUpdateDt: String = "",
    val mileage: String? = null,
    val oilType: String? = null,
    val consumableHistory: List<Consumable> = emptyList(),
    val carNumber: String? = null,
    val insurance: Insurance? = null,
    val carSpec: CarSpec? = null,
    val initYn: String? = null,
) {

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableSetRequest.Consumable")
    data class Consumable(
        val index: Int,
        val exType: String,
        val name: String,
        val exDistCycle: Long,
        val exDist: Long,
        val exDt: String,
    )

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableSetRequest.Insurance")
    data class Insurance(
        val class_name: String,
        val insur_co_name: String,
        val insur_start_dt: String,
    )

    @Serializable
    @SerialName("com.pritabex.dartnbiot.network.model.request.ConsumableSetRequest.CarSpec")
    data class CarSpec(
        val carModel: String,
        val displacement: String,
    )
}
