/*
 * Supplies a callback, taking a DriveCardItem and two Strings, that ignores all three.
 */
package com.talrevia.mapsdk

internal object InnerNoOpTriConsumer : (DriveCardItem, String, String) -> Unit {
    override fun invoke(a: DriveCardItem, b: String, c: String) {
    }
}
