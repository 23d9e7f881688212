/*
 * Renders a withdrawal confirmation screen: a scrollable body of explanatory text and a membership
 * checkbox, above a fixed row of cancel and confirm buttons. The checkbox value lives only in
 * local Compose state. It reaches the caller only when the confirm button is tapped, through
 * onRequestWithdrawal, while the cancel button calls onBack directly. A preview composable renders
 * the screen with no-op callbacks.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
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
import com.pritabex.dartnbiot.R

@Composable
fun WithdrawalScreen(
    onBack: () -> Unit,
    onRequestWithdrawal: (Boolean) -> Unit,
) {
    // Held with remember, so it survives recomposition but resets to false whenever the screen
    // leaves the composition. Nothing outside this function sees it until the confirm button reads
    // it.
    var withdrawalChecked by remember { mutableStateOf(false) }

    // The body column below takes weight 1F, so it receives whatever height the button row leaves,
    // and the row is laid out at its own measured height beneath it.
    Column(
        modifier =
            Modifier
                .background(BlackBoxColors.color25)
                .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Scrollable content above the fixed bottom buttons
        Column(
            Modifier
                .weight(1F)
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(48.dp))
            Text(
                text = stringResource(R.string.conre_withdrawal),
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.title2_1,
            )
            Text(
                text = stringResource(R.string.conre_withdrawal_message),
                modifier = Modifier.padding(top = 16.dp),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_1,
            )
            // Together with the divider's own 24.dp top and bottom padding, these spacers put
            // 64.dp of space above the divider line and 48.dp below it.
            Spacer(Modifier.height(40.dp))
            HorizontalDivider(
                modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color11,
            )
            Spacer(Modifier.height(24.dp))
            // Font size and style both come from title2_2, and up to four lines are allowed for
            // this text.
            AutoSizeText(
                text = stringResource(R.string.leave_connected_service_new),
                modifier = Modifier.fillMaxWidth(),
                color = BlackBoxColors.color18,
                fontSize = MaterialTheme.typography.title2_2.fontSize,
                maxLines = 4,
                style = MaterialTheme.typography.title2_2,
            )
            Spacer(Modifier.height(16.dp))
            TextFieldHint(
                text = stringResource(R.string.conre_withdrawal_message_sub),
                maxLines = 2,
            )
            Spacer(Modifier.weight(1F))
            // Each toggle writes the new value into withdrawalChecked, which recomposes the
            // checkbox with it. Nothing else reacts to the change until the confirm button is
            // pressed.
            LabeledCheckbox(
                label = stringResource(R.string.conre_withdrawal_with_pritabex_membership),
                checked = withdrawalChecked,
                onCheckedChange = { withdrawalChecked = it },
            )
            Spacer(Modifier.height(16.dp))
            TextFieldHint(
                text = stringResource(R.string.conre_withdrawal_with_pritabex_membership_sub),
                maxLines = 2,
                border = true,
            )
            Spacer(Modifier.height(32.dp))
        }

        // Both buttons get weight 1F, so they split the row width equally, with cancel placed
        // first and confirm second.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            secondaryButton(
                stringResource(R.string.conre_cancel),
                Modifier.weight(1F),
                enabled = true,
                textColor = BlackBoxColors.color11,
                normalColor = BlackBoxColors.color12,
                pressedColor = BlackBoxColors.color01,
                direction = HorizontalAlignment.START,
                onClick = onBack,
            )
            // The lambda reads withdrawalChecked at click time, so the caller gets the value
            // current when confirm is tapped. For example, if the user ticks the box, unticks it
            // and ticks it again, true is passed. Unlike the cancel button, no pressedColor is
            // given here.
            secondaryButton(
                stringResource(R.string.conre_withdrawal_ok),
                Modifier.weight(1.0F),
                enabled = true,
                textColor = BlackBoxColors.color21,
                normalColor = BlackBoxColors.color24,
                direction = HorizontalAlignment.END,
                onClick = { onRequestWithdrawal(withdrawalChecked) },
            )
        }
    }
}



@Preview
@Composable
fun WithdrawalScreenPreview() {

    // With no-op callbacks the preview shows only the initial, unchecked layout, and tapping
    // either button does nothing.
    WithdrawalScreen(
        onBack = {},
        onRequestWithdrawal = {},
    )
}
