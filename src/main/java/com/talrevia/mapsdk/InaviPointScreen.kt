/*
 * Renders a screen with a top bar, a card, a status message and one button, where the message,
 * button label and button action depend on isInUse. When isInUse is true, the button does not
 * revoke anything itself. It stores a PopupState.RevokeInaviPoint in the view model's popupState,
 * and the content block, which collects that state, then shows the reconfirm popup. Confirming in
 * the popup clears the state and calls onRequestRevoke, while cancelling only clears it. When
 * isInUse is false, the button calls onNavigateWallet directly.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.mymenu.BooleanPreviewProvider

@Composable
fun InaviPointScreen(
    viewModel: MyMenuViewModel,
    isInUse: Boolean,
    currentPoint: Int,
    receivablePoint: Int,
    onBack: () -> Unit,
    onNavigateWallet: () -> Unit,
    onRequestRevoke: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopBar(title = stringResource(id = R.string.conre_inavi_point), onBackClick = onBack)
        },
        content = { padding ->
            val popupEvent = viewModel.popupState.collectAsStateWithLifecycle().value
            if (popupEvent is PopupState.RevokeInaviPoint) {
                // The popup shows whenever the collected state is RevokeInaviPoint, and it takes
                // its figures from that event rather than from this screen's parameters. So it
                // displays the strings built at click time.
                RevokeInaviPointPopup(
                    viewModel = viewModel,
                    currentPoint = popupEvent.currentPoint,
                    receivablePoint = popupEvent.receivablePoint,
                    onComplete = onRequestRevoke
                )
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = BlackBoxColors.color25)
                    .padding(paddingValues = padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives this column all height left over in the outer column, which
                // keeps the button box pinned below it at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(height = 40.dp))

                    Card(
                        modifier = Modifier.size(width = 152.dp, height = 92.dp),
                        shape = RoundedCornerShape(size = 8.dp),
                        colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color14)
                    ) {

                    }

                    Spacer(modifier = Modifier.height(height = 32.dp))

                    // The same isInUse flag drives this message and the button below, so the two
                    // always describe the same mode.
                    Text(
                        text = if (isInUse) {
                            stringResource(R.string.conre_inavi_point_in_use_message)
                        } else {
                            stringResource(R.string.conre_inavi_point_not_use_message)
                        },
                        color = BlackBoxColors.color18,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.body2
                    )
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    primaryButton(
                        text = if (isInUse) {
                            stringResource(id = R.string.conre_use_stop_inavi_point)
                        } else {
                            stringResource(id = R.string.conre_go_wallet)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            if (isInUse) {
                                // Setting the popup state only opens the confirmation;
                                // onRequestRevoke runs later, from the popup's positive button.
                                viewModel.setPopupState(
                                    PopupState.RevokeInaviPoint(
                                        currentPoint = currentPoint.format(),
                                        receivablePoint = receivablePoint.format()
                                    )
                                )
                            } else {
                                onNavigateWallet()
                            }
                        }
                    )
                }
            }
        },
    )
}

@Composable
@Preview
fun InaviPointScreenPreview(@PreviewParameter(BooleanPreviewProvider::class) isInUse: Boolean) {
    // Each Boolean supplied by BooleanPreviewProvider yields one preview, with a view model
    // obtained through viewModel() and fixed sample points.
    InaviPointScreen(
        viewModel = viewModel(),
        isInUse = isInUse,
        currentPoint = 6930,
        receivablePoint = 2338,
        onBack = {},
        onNavigateWallet = {},
        onRequestRevoke = {}
    )
}

/**
 * Only clearPopupState is called on viewModel here, and the popup closes by clearing that state,
 * not by any local flag.
 */
@Composable
private fun RevokeInaviPointPopup(
    viewModel: BaseViewModel2,
    currentPoint: String,
    receivablePoint: String,
    onComplete: (() -> Unit)? = null
) {
    // The main message is formatted with currentPoint and receivablePoint as its two arguments in
    // that order. It is then joined to the sub message with a blank line between them.
    val message = arrayOf(
        String.format(
            format = stringResource(R.string.conre_stop_use_inavi_point_message),
            currentPoint,
            receivablePoint
        ),
        stringResource(R.string.conre_stop_use_inavi_point_message_sub)
    ).joinToString("\n\n").let { msg ->
        val currentPointIdx = msg.indexOf(currentPoint)
        // indexOf finds the first occurrence of the current figure, while lastIndexOf below finds
        // the last occurrence of the receivable figure. So when both strings are equal, as with
        // the preview's "0000" and "0000", the two styles still land on different spans as long as
        // the figure occurs twice in the text.
        val currentPointLen = currentPoint.length
        val receivablePointIdx = msg.lastIndexOf(receivablePoint)
        val receivablePointLen = receivablePoint.length
        buildAnnotatedString {
            append(msg)
            // The end offset is exclusive, so index plus length covers exactly the figure. For
            // example, "6,930" found at 10 is styled from 10 up to 15.
            addStyle(
                style = SpanStyle(color = BlackBoxColors.color19),
                start = currentPointIdx,
                end = currentPointIdx + currentPointLen
            )
            addStyle(
                style = SpanStyle(color = BlackBoxColors.color19),
                start = receivablePointIdx,
                end = receivablePointIdx + receivablePointLen
            )
        }
    }

    // The positive click clears the popup state before invoking onComplete, so the popup is
    // dismissed in either case. Because onComplete is nullable, confirming with no callback only
    // closes the popup.
    CommonPopup(
        title = stringResource(R.string.revoke_inavi_point_reconfirm),
        message = message,
        positiveText = stringResource(R.string.conre_stop_use),
        negativeText = stringResource(R.string.conre_cancel),
        onPositiveClick = {
            viewModel.clearPopupState()
            onComplete?.invoke()
        },
        onNegativeClick = {
            viewModel.clearPopupState()
        },
    )
}

@Composable
@Preview
fun RevokeInaviPointPopupPreview() {
    // Placeholder figures let the highlighting be previewed without a real point source.
    RevokeInaviPointPopup(
        viewModel = viewModel(),
        currentPoint = "0000",
        receivablePoint = "0000",
        onComplete = {}
    )
}
