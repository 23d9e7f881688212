/*
 * Lets the user pick which of a fuel type's consumable items to add, offering only those not yet
 * in the given list. ConsumableAddScreen computes the addable types and keeps one Boolean per type
 * in a SnapshotStateList, matched by index. ComposableAddContent shows a row per type and the add
 * button, and b delegates to ConsumableAddScreen unchanged.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/** 추가가능한 소모품 화면 */
@Composable
fun ConsumableAddScreen(
    consumableList: List<ConsumableInfo>,
    oilType: OilType,
    onBack: () -> Unit,
    onClickConfirm: (List<ConsumableInfo>) -> Unit
) {
  Scaffold(
      topBar = {
        TopBar(
            title = stringResource(Screen.ConsumableAdd.titleResId),
            onBackClick = onBack,
        )
      }) { paddings ->
        Box(Modifier.padding(paddings).background(BlackBoxColors.color25)) {
          // types of the oil type that are not registered yet
          val addableList =
              oilType.getMaintenanceItemsWithExtras().filter { type ->
                consumableList.none { it.type == type }
              }
          // Keyed on the list's contents, so the flags survive recomposition but reset to all
          // false when the addable types change; three addable types give [false, false, false].
          val list = remember(addableList) { addableList.map { false }.toMutableStateList() }
          ComposableAddContent(
              addableList,
              list,
              {
                // Relies on list and addableList having the same size and order: flags [true,
                // false, true] yield new ConsumableInfo entries for the first and third types
                // only.
                onClickConfirm(
                    addableList
                        .filterIndexed { index, _ -> list[index] }
                        .map { type -> ConsumableInfo(type = type) })
              },
          )
        }
      }
}

@Composable
private fun ComposableAddContent(
    addableList: List<ConsumableType>,
    list: SnapshotStateList<Boolean>,
    onConfirm: () -> Unit,
) {
  Column(
      modifier = Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
      // indexOf returns the first position of the type, so each row gets the index of its own flag
      // only while the types in addableList are distinct.
      items(addableList) { type ->
        consumableListItem(type, list, addableList.indexOf(type))
      }
    }
    // The weighted spacer takes the leftover height, placing the button box at the bottom of the
    // column.
    Spacer(Modifier.weight(1f))
    Box(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
      // The third argument is true only when at least one flag in list is true.
      primaryButton(
          stringResource(R.string.add),
          Modifier.fillMaxWidth(),
          list.any { isChecked -> isChecked },
          onClick = onConfirm,
      )
    }
  }
}

// The name the consumable edit screen (ConsumableEditActivity) calls this screen by.
/** [ConsumableAddScreen]: the fuel type's items not in the list yet, to pick and add. */
@Composable
fun b(
    consumableList: List<ConsumableInfo>,
    oilType: OilType,
    onBack: () -> Unit,
    onClickConfirm: (List<ConsumableInfo>) -> Unit,
) = ConsumableAddScreen(consumableList, oilType, onBack, onClickConfirm)
