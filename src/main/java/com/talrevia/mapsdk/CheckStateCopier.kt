package com.talrevia.mapsdk

import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope

/** Copies the agreement state of every sub-term into the check-state map. */
class CheckStateCopier(
    private val subTerms: List<SubTermsInfo>,
    private val checkStates: SnapshotStateMap<String, Boolean>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Later sub-terms with the same divisionName overwrite earlier ones; keys absent from subTerms
     * keep their value.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        for (item in subTerms) {
            checkStates[item.division] = item.isTermsAgree
        }
    }
}
