package com.talrevia.mapsdk

import java.io.Serializable

/**
 * All fields must stay java.io.Serializable for this to serialize.
 */
data class InsuranceInfo(
    val company: String,
    val contStartDt: String,
    val contEndDt: String,
    val isJoin: Boolean
) : Serializable {

    // The names the car management screen (CarManageScreenKt) reads these members by.
    val companyName get() = company
    val contEndDate get() = contEndDt
}
