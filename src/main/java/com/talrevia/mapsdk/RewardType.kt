/*
 * Four reward categories; this file attaches no data or behavior.
 */
package com.talrevia.mapsdk

enum class RewardType {
    INAVI_POINT, MEMBERSHIP_SERVICE, RECOMMENDER_CODE, FMS
}
