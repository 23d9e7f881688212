/*
 * Sets every existing key of the shared check-state map to the given value, so one checkbox
 * toggles all entries.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.snapshots.SnapshotStateMap

class SelectAllToggle(private val checkStates: SnapshotStateMap<String, Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        for (key in checkStates.keys) {
            checkStates.put(key, checked)
        }
    }
}
