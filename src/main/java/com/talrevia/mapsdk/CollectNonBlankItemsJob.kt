/*
 * Requests terms through the view model and appends every entry with a non-empty termId to the
 * shared Compose list.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.snapshots.SnapshotStateList

/** termsList를 순회하여 termId가 비어 있지 않으면 items 리스트에 추가 */
class CollectNonBlankItemsJob(private val viewModel: SettingsViewModel,
                              private val items: SnapshotStateList<TermsInfo.Terms>)
{
    fun run()
    {
        viewModel.requestTerms { info ->
            for (item in info.termsList)
            {
                // The list is never cleared here, so each run call appends again.
                if (item.termId.isNotEmpty()) items.add(item)
            }
        }
    }
}
