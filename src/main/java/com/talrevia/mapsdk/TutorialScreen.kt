/*
 * Fills the screen with one column on the color25 background, padded by 20 dp, whose only child is
 * a skip button; the button's click goes straight to the caller's onFinish.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * The tutorial shown once per tutorial version ([com.pritabex.dartnbiot.presentation.main.TutorialActivity]):
 * its button leaves the tutorial through [onFinish].
 */
@Composable
fun TutorialScreen(onFinish: () -> Unit) {
    // Arrangement.Bottom with the padding keeps the button 20 dp above the bottom edge and
    // centred; anything added to the column stacks upward from it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BlackBoxColors.color25)
            .padding(20.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The click is handed over unchanged, so leaving the tutorial is entirely up to onFinish.
        primaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.skip),
            onClick = onFinish
        )
    }
}
