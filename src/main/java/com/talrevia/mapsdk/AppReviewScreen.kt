/*
 * Builds a Compose screen for writing an app review, with a top bar, a prompt, a text field and a
 * send button, plus a confirmation popup driven by the view model's popup state. Both the system
 * back press and the top bar's back button call onClickBack. The popup appears only when
 * popupState is ConfirmAppReviewBack, and its OK button clears that state before calling onBack.
 * The typed text lives only inside the content composable and is passed to onClickSend when the
 * button is pressed.
 */
package com.talrevia.mapsdk

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

@Composable
fun AppReviewScreen(
    viewModel: BaseViewModel2,
    onClickBack: () -> Unit,
    onClickSend: (String) -> Unit,
    onBack: () -> Unit
) {
    // Collects popupState only while the lifecycle is at least STARTED, and recomposes this screen
    // whenever the state changes.
    val uiState by viewModel.popupState.collectAsStateWithLifecycle()

    // Any other state shows no popup. Each popup button clears the state first, so the popup does
    // not come back on the next recomposition.
    when (uiState) {
        is PopupState.ConfirmAppReviewBack -> {
            CommonPopup(
                message = stringResource(id = R.string.conre_app_review_confirm_back),
                positiveText = stringResource(id = R.string.conre_ok),
                negativeText = stringResource(id = R.string.conre_cancel),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    onBack()
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                }
            )
        }
        else -> {}
    }

    // System back goes to onClickBack, not onBack, so the caller decides whether to ask for
    // confirmation. onBack runs only from the popup's positive button.
    BackHandler(onBack = onClickBack)

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(id = R.string.conre_write_app_review),
                onBackClick = onClickBack
            )
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(BlackBoxColors.color25)
                    .padding(paddingValues)
            ) {
                AppReviewScreenContent(onClickSend)
            }
        }
    )
}

@Composable
private fun AppReviewScreenContent(
    onClickSend: (String) -> Unit
) {

    // remember keeps the text across recompositions but not across configuration changes.
    var text by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {

        // weight(1f) gives this column all the height left over, which pushes the send button to
        // the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(id = R.string.conre_app_review_message, stringResource(id = R.string.app_name)),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2_2,
            )
            Spacer(modifier = Modifier.height(24.dp))

            AppReviewTextField(
                inputText = text,
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(id = R.string.conre_app_review_content_hint),
                onTextChanged = { text = it }
            )
        }

        Spacer(modifier = Modifier.height(17.dp))

        Box(
            modifier = Modifier.padding(horizontal = 4.dp)
        ) {
            primaryButton(
                text = stringResource(id = R.string.conre_send),
                modifier = Modifier.fillMaxWidth(),
                enabled = text.isNotEmpty(),
                onClick = {
                    onClickSend(text)
                },
            )
        }
    }
}

@Preview
@Composable
private fun AppReviewScreenPreview() {
    // The preview gets a BaseViewModel2 through viewModel() from the nearest ViewModelStoreOwner,
    // and all its callbacks do nothing.
    AppReviewScreen(
        viewModel = viewModel(),
        onClickBack = {},
        onClickSend = {},
        onBack = {},
    )
}
