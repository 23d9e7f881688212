/*
 * Supplies a MainDongleInfo consumer whose invoke is an empty block.
 */
package com.talrevia.mapsdk

internal object NoOpDongleInfoConsumer : (MainDongleInfo) -> Unit {
    override fun invoke(p1: MainDongleInfo) {}
}
