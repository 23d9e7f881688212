/*
 * Supplies a MainDongleInfo consumer that ignores its argument entirely.
 */
package com.talrevia.mapsdk

internal object SecondNoOpDongleInfoConsumer : (MainDongleInfo) -> Unit {

    override fun invoke(info: MainDongleInfo) {
    }
}
