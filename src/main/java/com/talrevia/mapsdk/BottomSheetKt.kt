/*
 * Builds modal bottom sheets and the rows and buttons that go inside them. connectedBottomSheet
 * hands the sheet's dismiss request to hideSheet, wraps everything in a ModalBottomSheet with
 * rounded top corners, and fills it through a shared content layout (top gap, optional title,
 * body, optional footer, navigation-bar inset). hideSheet runs the hide animation on a coroutine
 * and calls back only once the sheet is no longer visible. The single-line rows and the two-button
 * row share the same background colour as the content column, and the previews render each piece
 * alone.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsIgnoringVisibility
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only the two top corners are rounded by radius16; the bottom corners stay square. The content
 * layout is always given a null footer here, so sheets built this way never show a footer.
 */
@Composable
private fun baseBottomSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    title: String? = null,
    content: @Composable () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = radius16,
            topEnd = radius16,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        )
    ) {
        connectedBottomSheetContent(title, content, null)
    }
}

@Composable
fun connectedBottomSheet(
    onDismiss: () -> Unit,
    sheetState: SheetState,
    title: String? = null,
    items: List<WheelItem>,
    enabled: Boolean = true,
    selected: Boolean = false
) {

    // The scope is remembered so it lives as long as this composition, and hideSheet can launch
    // the hide animation from non-composable callbacks.
    val coroutineScope = rememberCoroutineScope()
    // Swipe-down and scrim taps reach onDismiss only through hideSheet. The caller therefore hears
    // about dismissal after the hide animation, not at the moment of the request.
    val dismiss: () -> Unit = {
        hideSheet(coroutineScope, sheetState, onDismiss)
    }

    baseBottomSheet(
        onDismiss = dismiss,
        sheetState =  sheetState,
        title = title,
    ) {

        LazyColumn {
            // The body gets the same scope and sheet state as the outer sheet. It receives the
            // caller's raw onDismiss, not the dismiss wrapper above.
            connectedBottomSheetBody(
                items = items,
                enabled = enabled,
                selected = selected,
                coroutineScope = coroutineScope,
                sheetState = sheetState,
                onDismiss = onDismiss,
            )
        }
    }
}

// Hides the sheet; once it is no longer visible, notifies onDismiss and then onComplete.
internal fun hideSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onComplete: (() -> Unit)? = null,
) {
    // invokeOnCompletion fires when the launched job ends, whether hide() finished normally or was
    // cancelled.
    scope.launch {
        sheetState.hide()
    }.invokeOnCompletion {
        // If the job ends while the sheet is still visible, for example after cancellation,
        // neither callback runs. Otherwise onDismiss always runs before onComplete.
        if (!sheetState.isVisible) {
            onDismiss()
            onComplete?.invoke()
        }
    }
}

@Composable
internal fun connectedBottomSheetButtons(
    confirm: String = stringResource(R.string.confirm),
    cancel: String = stringResource(R.string.cancel),
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {

    // The row has a fixed height of 50dp. Both buttons use weight 1f, so each gets exactly half
    // the width.
    Row(
        modifier = Modifier
            .height(50.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The cancel button sets its pressed and text colours explicitly. The confirm button below
        // sets only normalColor, so its other colours come from secondaryButton's defaults.
        secondaryButton(
            text = cancel,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            enabled = true,
            normalColor = BlackBoxColors.color11,
            pressedColor = BlackBoxColors.color12,
            textColor = BlackBoxColors.color01,
            direction = HorizontalAlignment.START,
            onClick = onCancel,
            )

        secondaryButton(
            text = confirm,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            enabled = true,
            normalColor = BlackBoxColors.color19,
            direction = HorizontalAlignment.END,
            onClick = onConfirm
        )
    }
}

@Composable
@Preview
fun ConnectedBottomSheetButtonsPreview() {
    // With no text given, the labels fall back to the confirm and cancel string resources.
    connectedBottomSheetButtons(
        onConfirm = {},
        onCancel = {}
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun connectedBottomSheetContent(
    title: String?,
    content: @Composable () -> Unit,
    footer: @Composable (() -> Unit)? = null
) {

    // The background matches the one used by annotatedSingleLineItem, so rows blend into the
    // sheet.
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
    ) {

        Spacer(modifier = Modifier.height(16.dp))

        // Null, empty or whitespace-only titles skip the title block entirely. The content then
        // starts right after the 16dp top gap.
        if (title != null && title.isNotBlank())
            connectedBottomSheetTitle(title)

        content()

        Spacer(
            modifier = Modifier.height(20.dp)
        )

        footer?.invoke()

        // This spacer reserves the navigation bar's height even when the bar is hidden, so the
        // last content or footer never sits under it.
        Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBarsIgnoringVisibility))
    }
}

/**
 * The preview tool renders one version of this preview for each footer value from
 * ComposablePreviewProvider.
 */
@Composable
@Preview
fun ConnectedBottomSheetContentPreview(
    @PreviewParameter(ComposablePreviewProvider::class) footer: (@Composable () -> Unit)?
) {
    connectedBottomSheetContent(
        title = "타이틀",
        content = BottomSheetComposables.listSheetPreview,
        footer = footer
    )
}

@Composable
@Preview
fun ConnectedBottomSheetPreview() {
    Scaffold(
        content = BottomSheetComposables.bottomSheetContent
    )
}

@Composable
fun annotatedSingleLineItem(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    onClick: () -> Unit,
) {

    // The interaction source is remembered so the ripple's press state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(bounded = true)

    // The full width, 56dp height and background are applied first, and the caller's modifier is
    // chained after them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(BlackBoxColors.color25)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // clickable comes before padding, so both the touch area and the ripple cover the whole
        // 56dp row, including its 16dp padding. weight(1f) makes the row fill the column's height.
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    enabled = enabled,
                    onClick = onClick
                )
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Row(
                modifier = Modifier
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Spacer(
                    modifier = Modifier.width(4.dp)
                )

                // The icon and its 8dp gap appear only when iconRes is non-null. Otherwise the
                // text starts right after the 4dp spacer.
                if (iconRes != null) {
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )

                    Spacer(modifier = Modifier.width(8.dp))
                }

                Text(
                    text = text,
                    modifier = Modifier
                        .weight(1f),
                    color = when {
                        // Disabled takes priority over selected: a disabled, selected item gets
                        // color12 text, yet the check icon below still shows.
                        !enabled -> BlackBoxColors.color12
                        selected -> BlackBoxColors.color19
                        else -> BlackBoxColors.color18
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.title2_2
                )
            }

            // The trailing check icon depends only on selected, not on enabled.
            if (selected) {
                Icon(
                    painter = painterResource(R.drawable.conre_selection_check_sel),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }
    }
}

@Composable
fun singleLineItem(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    selected: Boolean = false,
    @DrawableRes iconRes: Int? = null,
    onClick: () -> Unit,
) {
    // The plain string becomes an AnnotatedString with no spans, so it renders just like
    // annotatedSingleLineItem with unstyled text.
    annotatedSingleLineItem(
        text = AnnotatedString(text),
        modifier = modifier,
        enabled = enabled,
        selected = selected,
        iconRes = iconRes,
        onClick = onClick,
    )
}

@Composable
@Preview
fun SingleLineItemPreview() {
    singleLineItem(
        text = "TEXT",
        selected = true,
        onClick = {}
    )
}

@Composable
private fun connectedBottomSheetTitle(
    text: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // The 50dp block holds the text box, weighted to fill, and a 1dp divider. The text is
        // therefore centred vertically in the remaining 49dp.
        Column(
            modifier = Modifier
                .height(50.dp)
        ){
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.CenterStart
            ){
                Text(
                    text = text,
                    color = BlackBoxColors.color18,
                    style = MaterialTheme.typography.title3_1
                )
            }

            HorizontalDivider(
                thickness = 1.dp,
                color = BlackBoxColors.color11
            )
        }

        // This 20dp gap separates the title's divider from the first row of content.
        Spacer(modifier = Modifier.height(20.dp))
    }
}
