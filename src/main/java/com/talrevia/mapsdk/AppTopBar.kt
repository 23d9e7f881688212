/*
 * Draws a 52dp-tall app bar with a centered single-line title, an optional left control, a row of
 * right-side icon buttons and an optional bottom divider. TopBar picks the content by mode: in
 * editing mode both sides become text buttons (select-all on the left, close on the right) and the
 * actions list is ignored; otherwise the left side shows an icon only when onBackClick is given,
 * and the right side renders each ButtonState through the normal or toggle helper. One isSelected
 * flag is passed to every helper and switches the title, text and icon colors together. Toggle
 * buttons keep their own selected state, seeded from the button and optionally cleared by a timer.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrevia.mapsdk.ButtonState.Normal as NormalState
import com.talrevia.mapsdk.ButtonState.Toggle as ToggleState
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay

/**
 * In editing mode onSelectAll and onCloseClick are the only callbacks used; when either is null
 * its button still shows but does nothing.
 */
@Composable
fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    containerColor: Color = BlackBoxColors.color25,
    isSelected: Boolean = false,
    showDivider: Boolean = true,
    isEditing: Boolean = false,
    showCloseIcon: Boolean = false,
    onBackClick: (() -> Unit)? = null,
    onSelectAll: (() -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    actions: List<ButtonState> = emptyList()
) {
    // The caller's modifier is chained after an empty Modifier, and the fixed 52dp height is
    // applied after it, so the height overrides any height the caller passes.
    Column(
        modifier = Modifier
            .then(modifier)
            .height(52.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f, fill = false) lets the bar take at most the Column's remaining space without
        // being forced to fill it, leaving room for the divider below.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = title,
                    color = if (isSelected) {
                        // Selected bars use color25 for the title, the same color the icons are
                        // tinted with, so the whole bar switches palette together.
                        BlackBoxColors.color25
                    } else {
                        BlackBoxColors.color18
                    },
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.title4_1
                )
            },
            modifier = Modifier.weight(1f, fill = false),
            navigationIcon = {
                if (isEditing) {
                    // While editing, the navigation slot always shows the select-all text, whether
                    // or not onBackClick is set.
                    TopBarTextButton(
                        text = stringResource(R.string.all),
                        isSelected = isSelected,
                        onClick = { onSelectAll?.invoke() }
                    )
                } else if (onBackClick != null) {
                    // With onBackClick null and not editing, the navigation slot stays empty.
                    TopBarBackButton(
                        onClick = onBackClick,
                        isSelected = isSelected,
                        showCloseIcon = showCloseIcon
                    )
                }
            },
            actions = {
                if (isEditing) {
                    // While editing, this close text replaces every entry in actions.
                    TopBarTextButton(
                        text = stringResource(R.string.close),
                        isSelected = isSelected,
                        onClick = { onCloseClick?.invoke() }
                    )
                } else {
                    // The negative spacing makes neighbouring icon buttons overlap by 8dp, pulling
                    // their touch areas closer together.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy((-8).dp)
                    ) {
                        // Buttons are drawn left to right in list order; an empty list leaves the
                        // actions slot blank.
                        actions.forEach { button ->
                            when (button) {
                                is NormalState -> {
                                    TopBarNormalButton(
                                        button = button,
                                        isSelected = isSelected
                                    )
                                }

                                is ToggleState -> {
                                    TopBarToggleButton(
                                        button = button,
                                        isSelected = isSelected
                                    )
                                }
                            }
                        }
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = containerColor
            )
        )

        // The divider is a 1dp line drawn below the bar inside the 52dp Column.
        if (showDivider) {
            HorizontalDivider(
                thickness = 1.dp,
                color = BlackBoxColors.color11,
            )
        }
    }
}

/**
 * Draws either a close or a back glyph but always calls the same onClick, so showCloseIcon changes
 * only the icon.
 */
@Composable
private fun TopBarBackButton(
    onClick: () -> Unit,
    isSelected: Boolean,
    showCloseIcon: Boolean,
) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(
                if (showCloseIcon) {
                    R.drawable.conre_btn_close_black_nor
                } else {
                    R.drawable.conre_btn_back_black_nor
                }
            ),
            contentDescription = null,
            modifier = Modifier,
            tint = if (isSelected) {
                // Color.Unspecified in the other branch draws the drawable in its own colors
                // instead of tinting it.
                BlackBoxColors.color25
            } else {
                Color.Unspecified
            }
        )
    }
}

@Composable
private fun TopBarTextButton(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // Zero content padding with a 40x32dp minimum keeps short labels compact while still leaving a
    // tappable area.
    TextButton(
        onClick = onClick,
        modifier = Modifier.defaultMinSize(
            minWidth = 40.dp,
            minHeight = 32.dp
        ),
        contentPadding = PaddingValues(0.dp)
    ) {
        // Unselected text uses color15, unlike the title's color18.
        Text(
            text = text,
            color = if (isSelected) BlackBoxColors.color25 else BlackBoxColors.color15,
            style = MaterialTheme.typography.title2_1
        )
    }
}

@Composable
private fun TopBarNormalButton(
    button: NormalState,
    isSelected: Boolean
) {
    // The click goes straight to the button's own callback; this helper keeps no state.
    IconButton(onClick = button.onClick) {
        Icon(
            painter = painterResource(button.imgRes),
            contentDescription = null,
            modifier = Modifier,
            tint = if (isSelected) {
                BlackBoxColors.color25
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * Toggle state lives here, not in ToggleState, so the caller learns of changes only through
 * onSelectedChange.
 */
@Composable
private fun TopBarToggleButton(
    button: ToggleState,
    isSelected: Boolean
) {
    // Starts false on the first frame; the effect below then copies initialSelected in.
    var toggleSelected by remember { mutableStateOf(false) }
    val onSelectedChange = button.onSelectedChange
    val duration = button.deselectDuration

    // Runs again whenever button.key changes, resetting the toggle to initialSelected without
    // calling onSelectedChange.
    LaunchedEffect(button.key) {
        toggleSelected = button.initialSelected
    }

    // While selected, automatically deselect after the configured duration
    if (toggleSelected && duration != null) {
        // This effect exists only while the toggle is on. Turning it off by click removes it and
        // cancels the pending delay, and each new selection starts a fresh timer. With
        // deselectDuration 5000L, selecting at t=0 clears the icon and reports false at t=5s. A
        // button seeded with initialSelected true starts the timer too.
        LaunchedEffect(button.key) {
            // delay takes milliseconds, so the duration is in ms.
            delay(duration)
            toggleSelected = false
            onSelectedChange(false)
        }
    }

    // Each tap flips the local state first, then reports the new value, so the icon updates even
    // if the callback ignores it.
    IconButton(
        onClick = {
            val newSelected = !toggleSelected
            toggleSelected = newSelected
            onSelectedChange(newSelected)
        }
    ) {
        // The icon swaps between the two resources by toggle state, while the tint follows the
        // bar's isSelected.
        Icon(
            painter = painterResource(
                if (toggleSelected) button.imgResSelected else button.imgResNormal
            ),
            contentDescription = null,
            modifier = Modifier,
            tint = if (isSelected) {
                BlackBoxColors.color25
            } else {
                Color.Unspecified
            }
        )
    }
}

/**
 * Light bar with a back button and two toggles that both start unselected.
 */
@Preview
@Composable
fun TopBarPreview() {
    TopBar(
        title = "TITLE",
        onBackClick = {},
        actions = listOf(
            ToggleState(
                imgResNormal = R.drawable.conre_btn_help_nor,
                imgResSelected = R.drawable.conre_btn_help_sel,
                onSelectedChange = {}
            ),
            ToggleState(
                imgResNormal = R.drawable.conre_btn_calendar_nor,
                imgResSelected = R.drawable.conre_btn_calendar_sel,
                onSelectedChange = {}
            ),
        )
    )
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFF000000
)
@Composable
fun TopBarDarkThemePreview() {
    // Dark variant: isSelected tints every icon and the title with color25 on the color02
    // container, and the divider is hidden.
    TopBar(
        title = "TITLE",
        containerColor = BlackBoxColors.color02,
        isSelected = true,
        showDivider = false,
        onBackClick = {},
        actions = listOf(
            ToggleState(
                imgResNormal = R.drawable.conre_btn_help_nor,
                imgResSelected = R.drawable.conre_btn_help_sel,
                onSelectedChange = {}
            ),
            ToggleState(
                imgResNormal = R.drawable.conre_btn_calendar_nor,
                imgResSelected = R.drawable.conre_btn_calendar_sel,
                onSelectedChange = {}
            ),
        )
    )
}

@Preview
@Composable
fun TopBarDeselectDurationPreview() {
    // Null onBackClick leaves the left slot empty; the single toggle clears itself after its
    // duration.
    TopBar(
        title = "TITLE",
        onBackClick = null,
        actions = listOf(
            ToggleState(
                imgResNormal = R.drawable.conre_btn_help_nor,
                imgResSelected = R.drawable.conre_btn_help_sel,
                onSelectedChange = {},
                deselectDuration = 5000L // 5초 후 자동 해제
            ),
        )
    )
}

@Preview
@Composable
fun TopBarEditModePreview() {
    // Local state lets the preview switch modes interactively: the settings button enters editing
    // and the close text leaves it.
    var isEditing by remember { mutableStateOf(true) }
    
    // While isEditing is true the settings action is hidden, so only close can end editing.
    TopBar(
        title = "TITLE",
        isEditing = isEditing,
        onBackClick = {},
        onCloseClick = { isEditing = false },
        actions = listOf(
            NormalState(
                imgRes = R.drawable.conre_btn_settings_nor,
                onClick = { isEditing = true }
            )
        )
    )
}

// The names MyDriveEditScreen calls TopBar by: in edit mode the action selects all, and the
// navigation (close) goes back.
@Composable
fun TopBar(title: String, onNavigationClick: () -> Unit, showActionButton: Boolean, onActionClick: () -> Unit) =
    TopBar(
        title = title, isEditing = showActionButton, onBackClick = onNavigationClick,
        onSelectAll = onActionClick, onCloseClick = onNavigationClick
    )
