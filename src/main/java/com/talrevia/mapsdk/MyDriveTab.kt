package com.talrevia.mapsdk

/**
 * The two pages of the drive history; index is the tab's position in the tab bar.
 */
enum class MyDriveTab(val index: Int) {
    DAILY(0),
    MONTHLY(1)
}
