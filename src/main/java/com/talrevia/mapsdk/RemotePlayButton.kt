package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

/**
 * The shock detail's button that asks the dash cam to play the event live: a round primary
 * button labelled with the live text and the live icon.
 */
@Composable
fun RemotePlayButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    primaryRoundButton(
        text = stringResource(R.string.conre_show_live),
        modifier = modifier,
        enabled = enabled,
        content = { EventIconImage(icon = R.drawable.conre_ic_live) },
        onClick = onClick
    )
}
