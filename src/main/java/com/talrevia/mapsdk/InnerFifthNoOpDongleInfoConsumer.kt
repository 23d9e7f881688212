/*
 * Supplies a function object that accepts a MainDongleInfo and does nothing.
 */
package com.talrevia.mapsdk

internal object InnerFifthNoOpDongleInfoConsumer : (MainDongleInfo) -> Unit {

    override fun invoke(info: MainDongleInfo) {
    }
}
