/*
 * Lists the three charge modes: EMPTY, OFF and CHARGE_CODE.
 */
package com.talrevia.mapsdk

enum class ChargeMode {
    EMPTY, OFF, CHARGE_CODE
}
