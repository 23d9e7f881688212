/*
 * Supplies a MyDriveScoreInfo consumer whose invoke body is empty.
 */
package com.talrevia.mapsdk

internal object InnerNoOpDriveScoreConsumer : (MyDriveScoreInfo) -> Unit {

    override fun invoke(info: MyDriveScoreInfo) {
    }
}
