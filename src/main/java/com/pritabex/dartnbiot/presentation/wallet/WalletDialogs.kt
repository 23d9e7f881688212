package com.pritabex.dartnbiot.presentation.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors

/**
 * The wallet tab's small composables: the two pages of the introduction shown before the wallet
 * service is started (WalletScreenComposableSingletons pages them).
 */
object WalletDialogs {

    /** First introduction page: what the wallet is for. */
    @Composable
    fun WalletFirstPage() {
        IntroPage(
            message = stringResource(R.string.wallet_start_message),
            subMessage = stringResource(R.string.wallet_help_5),
            showImage = true,
        )
    }

    /** Second introduction page: the terms the wallet needs. */
    @Composable
    fun WalletSecondPage() {
        IntroPage(
            message = stringResource(R.string.wallet_terms_message),
            subMessage = stringResource(R.string.wallet_terms_sub_message),
            showImage = false,
        )
    }

    @Composable
    private fun IntroPage(message: String, subMessage: String, showImage: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        ) {
            if (showImage) {
                Image(painter = painterResource(R.drawable.img_wallet), contentDescription = null)
            }
            Text(
                text = message,
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center,
            )
            Text(
                text = subMessage,
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
}
