package com.talrevia.mapsdk

/** The car and insurance details the blackbox management list shows under a dash cam. */
sealed interface AdditionalInfo {
    /** The car's number, fuel type and driven distance in km. */
    data class CarInfo(
        val number: String,
        val oilType: OilType,
        val distance: Long,
    ) : AdditionalInfo

    /** The insurer and the contract's end date. */
    data class InsuranceInfo(
        val companyName: String,
        val contractEndDate: String,
    ) : AdditionalInfo
}
