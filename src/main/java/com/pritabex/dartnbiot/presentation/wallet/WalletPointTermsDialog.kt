package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.TermsCheckItem
import com.talrevia.mapsdk.TermsCheckPopup
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.body2

/**
 * Asks the member to agree to the wallet point terms before a point can be received: one checkbox
 * row for [terms] with a link to its page ([onTermsClick]); [onResult] gets true on confirm.
 */
@Composable
fun WalletPointTermsDialog(
    terms: TermsInfo.Terms,
    onTermsClick: () -> Unit,
    onResult: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts unchecked each time the popup is shown.
    var isChecked by remember { mutableStateOf(false) }
    val requiredLabel = if (terms.isNecessary) {
        stringResource(R.string.conre_necessary)
    } else {
        stringResource(R.string.conre_optional)
    }

    TermsCheckPopup(
        title = stringResource(R.string.wallet_terms_message),
        items = listOf(
            TermsCheckItem(
                label = "$requiredLabel ${terms.title}",
                labelColor = BlackBoxColors.color18,
                labelStyle = MaterialTheme.typography.body2,
                checked = isChecked,
                hasTermsLink = true,
                isRequired = terms.isNecessary,
                onCheckedChange = { isChecked = it },
                onTermsClick = onTermsClick,
            )
        ),
        description = stringResource(R.string.wallet_terms_sub_message),
        descriptionAlign = TextAlign.Center,
        confirmText = stringResource(R.string.confirm),
        cancelText = stringResource(R.string.cancel),
        onResult = onResult,
        onDismiss = onDismiss,
    )
}
