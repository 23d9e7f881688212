package com.talrevia.mapsdk

/**
 * The tabs of the shock-history screen: every shock, or only those recorded while driving.
 */
enum class ShockType {
    ALL,
    DRIVE,
}
