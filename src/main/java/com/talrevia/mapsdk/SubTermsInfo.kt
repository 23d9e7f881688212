package com.talrevia.mapsdk

import java.io.Serializable

/**
 * Serializable data holder. Equality and hashCode cover all five fields, including isTermsAgree.
 */
data class SubTermsInfo(
    val id: String,
    val title: String,
    val content: String,
    val division: String,
    val isTermsAgree: Boolean,
) : Serializable {

    // The names the car registration activity (CarRegActivity) reads these members by.
    fun k() = division
    fun l() = id
}
