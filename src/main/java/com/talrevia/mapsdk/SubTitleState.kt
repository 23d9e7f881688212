package com.talrevia.mapsdk

/**
 * How an app-settings list row shows its subtitle; rows start in the normal state.
 */
enum class SubTitleState {
    STATE_NORMAL,
}
