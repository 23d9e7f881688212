package com.talrevia.mapsdk

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One row of the consumable add screen (ConsumableAddScreen): the type's name with a checkbox for flag [index] of [list]; a tap
 * anywhere on the row flips it.
 */
@Composable
fun consumableListItem(type: ConsumableType, list: SnapshotStateList<Boolean>, index: Int) {
    LabeledCheckbox(
        label = type.name,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 20.dp, vertical = 14.dp),
        checked = list[index],
        onCheckedChange = { checked -> list[index] = checked },
    )
}
