/*
 * Supplies a MyDriveScoreInfo consumer that accepts its argument and discards it.
 */
package com.talrevia.mapsdk

internal object NoOpDriveScoreConsumer : (MyDriveScoreInfo) -> Unit {
    override fun invoke(p1: MyDriveScoreInfo) {}
}
