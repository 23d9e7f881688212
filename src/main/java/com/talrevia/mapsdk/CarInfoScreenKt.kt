/*
 * Renders a car details screen: a top bar with back and settings actions, a header built from the
 * car's nickname and number, and a column of label/value rows from the given list. Tapping the
 * settings action flips a remembered boolean, and while it is true a modal bottom sheet offers
 * edit and delete options. Each option first invokes the caller's callback and then clears the
 * flag, and a dismiss gesture only clears it, so the sheet leaves composition on the next
 * recomposition. All navigation and data changes are left to the caller through the lambdas passed
 * in.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

@Composable
private fun CarInfoListItem(
    name: String,
    contents: String,
) {
    // The background is applied before the padding, so the rounded fill covers the padded area
    // too, and the row is at least 38dp tall even with one short line of text.
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = 38.dp)
            .background(
                color = BlackBoxColors.color14,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = name,
            style = MaterialTheme.typography.body2_2,
            color = BlackBoxColors.color18
        )
        // In a Row, a weighted spacer takes all leftover width, pushing the name to the start and
        // the contents to the far end.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = contents,
            style = MaterialTheme.typography.body2_2,
            color = BlackBoxColors.color16
        )
    }
}

@Composable
fun CarInfoScreen(
    carPartInfo: CarPartInfo?,
    carInfoItemList: List<CarInfoItem>,
    onBack: () -> Unit,
    onClickEditCarInfo: () -> Unit,
    onClickDeleteCar: () -> Unit,
) {
    // Kept with remember, not rememberSaveable, so the flag survives recomposition but resets to
    // hidden if the composable is recreated, such as after a configuration change.
    val settingSheetVisible = remember { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopBar(
                stringResource(id = Screen.CarInfo.titleResId),
                onBackClick = onBack,
                actions = listOf(
                    ButtonState.Normal(
                        R.drawable.conre_btn_settings_nor,
                        onClick = {
                            //차량 관리 설정  dialog
                            settingSheetVisible.setDialogVisible(true)
                        })
                )
            )
        },
    ) {
        // Scaffold's inner padding is applied first so the content starts below the top bar, and
        // the background after it so the colour does not extend under the bar.
        Box(
            modifier = Modifier
                .padding(it)
                .background(BlackBoxColors.color25),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null carPartInfo gives two empty strings, which compare equal, so only an
                // empty title is drawn and the subtitle is skipped.
                val mainTitleText = carPartInfo?.nickname ?: ""
                val subTitleText = carPartInfo?.carNumber ?: ""
                Text(text = mainTitleText, style = MaterialTheme.typography.title4_2, color = BlackBoxColors.color18)
                // Example: nickname "Family" and number "AB-123" show "Family" with "(AB-123)"
                // beneath it; if the nickname equals the number, only one line appears.
                if (mainTitleText != subTitleText) {
                    // custom nickname
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(text = "(${subTitleText})", style = MaterialTheme.typography.body2_2, color = BlackBoxColors.color16)
                }
                Spacer(modifier = Modifier.height(32.dp))
                // An empty list draws no rows; otherwise every row, the last included, is followed
                // by an 8dp gap.
                carInfoItemList.forEach {
                    CarInfoListItem(it.name, it.contents)
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
        }
    }
    // The sheet exists only while the flag is true; setting it false removes the sheet from
    // composition instead of animating it closed through sheetState.
    if (settingSheetVisible.isVisible()) {
        SettingCarInfoDialog(
            onEdit = {
                //차량 정보 수정
                onClickEditCarInfo()
                settingSheetVisible.setDialogVisible(false)
            },
            onDelete = {
                //차량 삭제 dialog
                onClickDeleteCar()
                settingSheetVisible.setDialogVisible(false)
            },
            onDismiss = {
                settingSheetVisible.setDialogVisible(false)
            }
        )
    }
}

/**
 * Small wrappers so the visibility flag reads as intent at the call sites; both simply read or
 * write value, which triggers recomposition.
 */
private fun MutableState<Boolean>.isVisible() = value
private fun MutableState<Boolean>.setDialogVisible(state: Boolean) {
    value = state
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun SettingCarInfoDialog(onEdit: () -> Unit, onDelete: () -> Unit, onDismiss: () -> Unit) {
    // With the partial state skipped, the sheet opens straight to fully expanded and a downward
    // drag hides it completely.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Each option has its own interaction source, so pressing one row shows the ripple only on
    // that row; remember keeps them across recompositions.
    val editInteractionSource = remember { MutableInteractionSource() }
    val deleteInteractionSource = remember { MutableInteractionSource() }
    // onDismissRequest fires on a scrim tap, back press or swipe-down, and the passed lambda only
    // clears the caller's flag; with dragHandle null no handle is drawn at the top.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = BlackBoxColors.color25,
        shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
        dragHandle = null
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(id = R.string.conre_car_manage_setting_car_info_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 13.dp, end = 0.dp, bottom = 11.dp),
                style = MaterialTheme.typography.title3,
                color = BlackBoxColors.color18,
            )
            Spacer(modifier = Modifier.height(4.dp))
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color14
            )
            Text(
                text = stringResource(id = R.string.change_car_info),
                modifier = Modifier
                    .clickable(
                        interactionSource = editInteractionSource,
                        indication = ripple(
                            color = BlackBoxColors.color12
                        ),
                        onClick = onEdit
                    )
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                style = MaterialTheme.typography.title2_2,
                color = BlackBoxColors.color18,
            )
            Text(
                text = stringResource(id = R.string.delete_car),
                modifier = Modifier
                    .clickable(
                        interactionSource = deleteInteractionSource,
                        indication = ripple(
                            color = BlackBoxColors.color12
                        ),
                        onClick = onDelete
                    )
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                style = MaterialTheme.typography.title2_2,
                color = BlackBoxColors.color18,
            )
            // Adds space equal to the navigation bar height so the last option is not drawn under
            // it; the IgnoringVisibility variant reserves that space even when the bar is hidden,
            // which is why ExperimentalLayoutApi is opted into.
            Spacer(
                modifier = Modifier.windowInsetsBottomHeight(
                    WindowInsets.navigationBarsIgnoringVisibility
                )
            )
        }
    }
}
