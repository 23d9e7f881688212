/*
 * Enumerates three compensation kinds: displacement, insurance company, or none.
 */
package com.talrevia.mapsdk

enum class CompensationType {
    DISPLACEMENT,
    INSURANCE_COMPANY,
    NONE,
}
