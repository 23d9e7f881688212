/*
 * Supplies a DriveCardItem-and-two-Strings callback that discards every argument.
 */
package com.talrevia.mapsdk

internal object NoOpTriConsumer : (DriveCardItem, String, String) -> Unit {
    override fun invoke(a: DriveCardItem, b: String, c: String) {
    }
}
