package com.talrevia.mapsdk

/** Why blackbox management reloads the dash cam list: nothing further, after a device change, or after an FMS move. */
enum class DongleListRefreshReason {
    NONE,
    AFTER_CHANGE_DEVICE,
    AFTER_FMS_MOVE,
}
