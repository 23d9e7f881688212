package com.talrevia.mapsdk

/**
 * Why MainActivity.changeBlackbox switches the selected blackbox; it decides what runs after the switch.
 */
enum class DongleChangeReason {
    /** Chosen on the Connected tab: the device info is reloaded with a toast */
    USER_CHANGE_CONNECTED,
    /** Chosen on the My blackbox screen: toast, then the main info is refreshed */
    USER_CHANGE_MY_BLACKBOX,
    /** A push for another blackbox: its action runs after the refresh */
    PUSH_FROM_OTHER_BLACKBOX,
}
