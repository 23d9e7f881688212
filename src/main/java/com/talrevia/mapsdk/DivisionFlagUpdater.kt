/*
 * Records a term's checkbox value in the shared map, overwriting an existing key or adding a new
 * one.
 */
package com.talrevia.mapsdk

internal class DivisionFlagUpdater(
    private val selectedSubTerms: androidx.compose.runtime.snapshots.SnapshotStateMap<String, Boolean>,
) : Function2<String, Boolean, Unit> {
    override fun invoke(term: String, checked: Boolean) {
        selectedSubTerms[term] = checked
    }
}
