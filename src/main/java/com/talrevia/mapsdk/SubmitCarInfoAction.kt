/*
 * When invoked, builds an updated ConsumableInfo from the date, distance and cycle states and
 * passes it to onCompleted. Nothing happens when infoData is null.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class SubmitCarInfoAction(
    private val infoData: ConsumableInfo?,
    private val onCompleted: (ConsumableInfo) -> Unit,
    private val dateState: MutableState<String>,
    private val distanceState: MutableLongState,
    private val distanceCycleState: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        val current = infoData ?: return

        val date = readStringValue(dateState)
        val distance = readLongValue(distanceState)
        // A missing cycle is stored as -1, so a null cycle state yields an exDistCycle of -1.
        val expireCycle = readIntValue(distanceCycleState)?.toLong() ?: -1L

        val modify = current.copy(
            exDt = date,
            exDist = distance,
            exDistCycle = expireCycle
        )

        onCompleted(modify)
    }
}
