package com.talrevia.mapsdk

import java.io.Serializable

/**
 * A registered car with its consumables, as car management edits it. [PopupState.ResetConsumable]
 * carries the edited car until the user confirms the consumables reset; no member of it is read
 * there. [updateTime] is in seconds; [mileage] and [oilType] go to the server as strings.
 */
data class CarPartInfo(
    val nickname: String = "",
    val carNumber: String = "",
    val mileage: Long = 0L,
    val oilType: String = "",
    val consumableList: List<ConsumableInfo> = emptyList(),
    val updateTime: Long = 0L,
    val insurance: InsuranceInfo = InsuranceInfo("", "", "", false),
    val carModel: String = "",
    val displacement: String = "",
    val terms: List<TermsInfo.Terms> = emptyList(),
) : Serializable
