/*
 * Five quality levels, declared in order from BEST down to WORST.
 */
package com.talrevia.mapsdk

enum class QualityRating {
    BEST, EXCELLENT, GOOD, CAUTION, WORST
}
